/*
 * Fills one list row per ServerBeanDriver with the details of a booking: reference number, request
 * type, pickup date, time, location and city, delivery location and recipient. getView reads every
 * value from the list passed in by View_history_showdetails and writes it into a freshly inflated
 * row. The row's rate button is hidden once the status is "Rated". Otherwise a tap opens
 * Rating_Screen with the reference number and closes the hosting activity.
 */
package com.zalvarel.prompto_customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class View_history_showdetail_adapter extends ArrayAdapter<ServerBeanDriver> {

    TextView Booking_detatils;
	Activity myActivity;
	String sRequesttype;
	String sLocatition;
	String sDelivery_Location;
	String sDeliver_to;
	String sCity;
	String sReference_no;
	String sPickup_date;
	String sPickup_time;
	int myposition;
    public static final String MyPREFERENCES = "MyPrefs";
    private LayoutInflater inflater;
	private boolean isConnected = false;
	private ArrayList<ServerBeanDriver> arslt_ids = new ArrayList<ServerBeanDriver>();
	boolean internet;
	String name;
    String Ref_No,sPayment_on_Delivery,sStatus;
    Button Rateus;

	Context ctx;
	int myLayout;
    /**
     * The activity is kept so the rate button can start Rating_Screen from it and then finish it.
     * The list is also handed to ArrayAdapter, which uses it for the row count.
     */
    public View_history_showdetail_adapter(View_history_showdetails myActivity,
                                           int adapter_viewhistory_showdetails, ArrayList<ServerBeanDriver> arltDriver) {
		super(myActivity, adapter_viewhistory_showdetails, arltDriver);
		this.myActivity = myActivity;
		this.myLayout = adapter_viewhistory_showdetails;
		this.arslt_ids = arltDriver;

		inflater = LayoutInflater.from(myActivity);
		this.ctx = myActivity;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		myposition =position;

		// A new row is inflated on every call and convertView is not reused, so no state carries
		// over from an earlier row, such as a hidden button or field. With a null root, the
		// layout's root layout params are not applied.
		View view = inflater.inflate(R.layout.adapter_viewhistory_showdetails,
				null);
		TextView Location = (TextView) view.findViewById(R.id.edtPickUpLocation2);
		TextView City = (TextView) view.findViewById(R.id.edtCity2);
        TextView Request_type = (TextView) view.findViewById(R.id.edtRequestType2);
        TextView PickUpDate = (TextView) view.findViewById(R.id.edtPickUpDate2);
        TextView Pick_up_time=(TextView) view.findViewById(R.id.edtPickUpTime2);
        TextView DeliveryLoaction=(TextView) view.findViewById(R.id.edtDeliveryLoactionTwo2);
        TextView DeliverTo=(TextView) view.findViewById(R.id.edtDeliverTOtwo2);
        Rateus=(Button) view.findViewById(R.id.btnRateus);
		Booking_detatils =(TextView) view.findViewById(R.id.tvBookingNumbertwo2);
		TextView tvDroppoint=(TextView) view.findViewById(R.id.tvDroppoint1);
		TextView tvdelverto=(TextView) view.findViewById(R.id.tvdelverto);
		// Only the exact status "Rated" hides the button; any other status, such as "Completed",
		// leaves it visible.
		sStatus =arslt_ids.get(myposition).getStatus();
		if (sStatus.equals("Rated"))
		{
			Rateus.setVisibility(View.GONE);
		}


		sReference_no =arslt_ids.get(myposition).getReferenceNo();
		Booking_detatils.setText(sReference_no);

		Rateus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

					Intent i=new Intent(myActivity,Rating_Screen.class);
					// The extra key "Refrence_no" must match the key the receiving screen reads;
					// View_history_showdetails reads the same spelling.
					i.putExtra("Refrence_no",sReference_no);
					myActivity.startActivity(i);
					myActivity.finish();

			}
		});


        sPickup_date =arslt_ids.get(myposition).getpickUpDate();
        PickUpDate.setText(sPickup_date);

        sRequesttype =arslt_ids.get(myposition).getrequestType();
        Request_type.setText(sRequesttype);

		// Only the exact value "Passenger" labels the field DROP POINT; any other request type,
		// including different casing, shows DELIVERY LOCATION.
		if (sRequesttype.equals("Passenger"))
		{
			tvDroppoint.setText("DROP POINT");
		}else {
			tvDroppoint.setText("DELIVERY LOCATION");
		}

        sLocatition =arslt_ids.get(myposition).getpickUpLocation();
        Location.setText(sLocatition);


		sDelivery_Location =arslt_ids.get(myposition).getdeliveryLocation();
		DeliveryLoaction.setText(sDelivery_Location);



		sDeliver_to =arslt_ids.get(myposition).getdeliverTo();
		// "null null" means no recipient name was given
		if (sDeliver_to.equals("null null"))
		{
			// Both the value and its caption are hidden, so the row shows no recipient line at
			// all.
			DeliverTo.setVisibility(View.GONE);
			tvdelverto.setVisibility(View.GONE);
		}else {
			DeliverTo.setText(sDeliver_to);
		}


        sPickup_time =arslt_ids.get(myposition).getpickUpTime();
        Pick_up_time.setText(sPickup_time);

        sCity =arslt_ids.get(myposition).getcity();
        City.setText(sCity);

		return view;
	}
}
