/*
 * Binds booking records from a list of ServerBeanDriver to rows that show the reference number,
 * pickup date, pickup location and delivery location. Each getView call inflates a fresh row,
 * copies the four values from the item at that position, and attaches a click listener to the
 * reference-number text. A click reads the stored user id from shared preferences, opens
 * View_history_showdetails with that booking's reference number and the user id, and finishes the
 * hosting activity. The adapter keeps the same list reference that its caller passed in.
 */
package com.zalvarel.prompto_customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ViewHistory_Adapter extends ArrayAdapter<ServerBeanDriver> {
	private LayoutInflater inflater;
	Activity myActivity;
	int myLayout;
	int myposition;
	Context ctx;
	TextView Booking_detatils;
	boolean internet;
	TextView Pickupdate;
	TextView Location;
	TextView delivery;
	private boolean isConnected = false;
	/**
	 * Replaced in the constructor by the caller's list, so both the adapter and View_History refer
	 * to one list.
	 */
	private ArrayList<ServerBeanDriver> arslt_ids = new ArrayList<ServerBeanDriver>();

	String sReference_no;
	String sPickup_date;
	String sPickup_time;
	String sLocatition;
	String sStatus;
	String sCity;
	String sPayment_on_Delivery;
	String sDeliver_to;
	String sRequesttype;
	String sDelivery_Location;
	String Ref_No;
	String name;
	public static final String MyPREFERENCES = "MyPrefs";
	/**
	 * Only a View_History can be passed in, and it serves as the Activity used to start the
	 * details screen and as the Context.
	 */
	public ViewHistory_Adapter(View_History myActivity,
			int adapter_view_history, ArrayList<ServerBeanDriver> arltDriver) {
		super(myActivity, adapter_view_history, arltDriver);
		this.myActivity = myActivity;
		this.myLayout = adapter_view_history;
		this.arslt_ids = arltDriver;
		this.inflater = LayoutInflater.from(myActivity);
		this.ctx = myActivity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// myposition is overwritten on every call. The click listener uses the position parameter
		// it captured, so each row opens its own booking.
		this.myposition = position;

		// A new row is inflated on each call, so the four TextView fields always point at the
		// views of the row built last.
		View v = inflater.inflate(R.layout.adapter_view_history, null);
		Booking_detatils = (TextView) v.findViewById(R.id.tvBookingNumbertwo1);
		Pickupdate= (TextView) v.findViewById(R.id.tvBookingNumbertwo2);
		Location= (TextView) v.findViewById(R.id.tvBookingNumbertwo3);
		delivery= (TextView) v.findViewById(R.id.tvBookingNumbertwo4);



		// The four texts come from the item at this position: reference number, pickup date,
		// pickup location and delivery location, in that order.
		sReference_no = arslt_ids.get(myposition).getReferenceNo();

		Booking_detatils.setText(sReference_no);
		sPickup_date = arslt_ids.get(myposition).getpickUpDate();

		Pickupdate.setText(sPickup_date);
		sLocatition = arslt_ids.get(myposition).getpickUpLocation();

		Location.setText(sLocatition);

		sDelivery_Location = arslt_ids.get(myposition).getdeliveryLocation();


		delivery.setText(sDelivery_Location);

		
		/*---------------------------------------------------------- Opens the details of the clicked booking ------------------------------------------------------------------*/

		Booking_detatils.setOnClickListener  (new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final SharedPreferences sharedPreferences = myActivity.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
				final String system_user_id = sharedPreferences.getString("system_user_id", "");
				// The reference number is read from the list when the row is clicked, not when the
				// row is built.
				final String  Ref_No= arslt_ids.get(position).getReferenceNo();

				Intent i = new Intent(myActivity , View_history_showdetails.class);
				// The extra key is spelled "Refrence_no", so the details screen must read that
				// exact key.
				i.putExtra("Refrence_no", Ref_No);
				i.putExtra("system_user_id",system_user_id);
				myActivity.startActivity(i);
				// Finishing the list means back from the details screen does not return here.
				myActivity.finish();



			}
		});

		return v;

	}
}
