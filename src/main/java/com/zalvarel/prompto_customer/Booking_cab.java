/*
 * Runs a booking form where a customer enters pickup and delivery addresses, chooses Package or
 * Passenger, and for packages adds date, time, contact and payment, then sends the request to a
 * remote server. onCreate calls finding_id to bind the views, stores the current date and time as
 * strings, and wires listeners. The current-location buttons reverse-geocode the GPS fix through
 * GpsAddressNotFound. The favourite and estimate buttons start other activities whose replies come
 * back in onActivityResult under request codes 2 and 4. Submit checks connectivity and the inputs,
 * then starts a Booking task, which builds a GET URL with encodeQueryValue, reads a JSON array
 * reply and opens Dashboard on success. The fields Click_oncurrent_showcity, city, value and
 * Estimation_cost carry state between these listeners and the task.
 */
package com.zalvarel.prompto_customer;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single activity holds all form state in fields, so listeners, onActivityResult and the Booking
 * task read and write the same values.
 */
public class Booking_cab extends Activity {

	ImageView Drawer, addfav_pickup,addfav_delivery;
	private ImageView calender, clock;
	Spinner Requst_type;
	Button submit, Estimate_Cost, Modify_Address;
	AutoCompleteTextView Location, DeliveryAddress;
	EditText  Pickupdate, Pickuptime, PFname, PLname, PContact, PDeliveryaddress;
	EditText NewCity;
	TextView Tvrequest_type;
	RadioButton Payed_by_Sender, Payed_by_Receiver, Pay_online,
			cur_location_pick_up, getCur_location_delivery;
	RadioButton PickupClear,DeliveryClear;
	ArrayAdapter<CharSequence> adapter;
	RadioGroup Payment_Radiogroup;
	LinearLayout lllarge, llmedium, llsmall, llSubmiButton, llvisibilty;
	private LinearLayout llTake_pin, Package, Passenger;
	public static final String MyLogout = "MyLogout";
	ActionBar actionBar;
	private Calendar cal;
	private int day;
	private int month;
	private int year;
	private int hour;
	private int min;
	private LinearLayout mainlayout;
	String system_user_id;
	boolean internet;
	SharedPreferences sharedpreferences;
	Context ctx;
	private boolean isConnected = false;
	/**
	 * Set true when a geocoded address fills either field and reset by either clear button. While
	 * it is true, submit does not ask for a typed city.
	 */
	private boolean Click_oncurrent_showcity = false;
	/**
	 * Stays empty until the estimate activity returns RESULT_OK for request code 4. Booking sends
	 * whatever value it holds at that moment.
	 */
	String Estimation_cost = "";
	String check = "";
	String name = "";
	/**
	 * Date and Time are taken from the clock when the screen opens, not when the request is sent.
	 * Booking uses them only for Passenger requests.
	 */
	String Date = "";
	String Time = "";
	String Pick_up_id;
	String Fav_id = "";
	String strNewCity = "";
	String city_from_favlist = "";
	/**
	 * Locality from the most recent successful geocode. Booking falls back to it when the typed
	 * city is empty.
	 */
	String city = "";
	/**
	 * Assigned only in Booking.onPreExecute, just before the URL is built.
	 */
	String Selected_Payment_Options="";
	String Request_selected;
	/**
	 * Payment code from the radio group: "0", "1" or "2". It stays empty until a button is
	 * checked.
	 */
	String value = "";
	Boolean flag = false;
	Boolean First_Clickon_pickupradiobutton = false;
	Boolean First_Clickon_Deliveryradiobutton = false;
	Boolean radio_Current_Location = false;
	Boolean Doubleclick = false;
	Location_service gps;
	String dist = "";
	String xyz = "";
	String GpsAddress = "";
	Geocoder geocoder;
	/**
	 * Read once in onCreate. If no location can be obtained they keep Java's default of 0.0, and
	 * the geocoder is queried with those values.
	 */
	double latitude, longitude;
	EditText Pickup_pin, Delivery_pin;
	private GoogleMap googleMap;
	List<Address> addresses;
	String address;
	String country;
	String state;
	String postalCode;
	/**
	 * Holds the array parsed from the last line of the server reply. It lives on the activity, so
	 * it outlasts a single Booking task.
	 */
	JSONArray ja = null;
	String Contact_no;
	String Fname;
	String Lname;
	/**
	 * Message text from the server reply. onPostExecute compares it against the success text.
	 */
	String Message;
	String Pickup_deivery_address;
	String tem;
	

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		// Dims whatever lies behind this window to half strength while the window itself stays
		// fully opaque (alpha 1.0).
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 1.0f;
		params.dimAmount = 0.5f;
		getWindow().setAttributes(params);
		setContentView(R.layout.booking);

		ctx = getApplicationContext();

		gps = new Location_service(this);
		Intent i = getIntent();
		Bundle gotBasket = i.getExtras();
		// The starting intent must carry extras with system_user_id. Without any extras, getExtras
		// returns null and this line throws.
		system_user_id = gotBasket.getString("system_user_id");

		// get Longitude and Latitude
		// if gps location service is ON then getting the Latitude and Longitude
		if (gps.canGetLocation()) {

			latitude = gps.getLatitude();
			longitude = gps.getLongitude();

		} else {
			// can't get location
			// GPS or Network is not enabled ask the user to enabled the one
			gps.showSettingsAlert();
		}
		// Every view used by the listeners below is assigned here, so this call must come before
		// any setOnClickListener on those fields.
		finding_id();



		 // Both address fields share one adapter instance, so they also share its single result
		 // list.
		 PlacesAutoCompleteAdapter placesAutoCompleteAdapter=new PlacesAutoCompleteAdapter(this, R.layout.autocomplete_list_item);
		 
		 Location.setAdapter(placesAutoCompleteAdapter);
		 DeliveryAddress.setAdapter(placesAutoCompleteAdapter);
		 

		try {

			cal = Calendar.getInstance();
			day = cal.get(Calendar.DAY_OF_MONTH);
			month = cal.get(Calendar.MONTH);
			year = cal.get(Calendar.YEAR);

			hour = cal.get(Calendar.HOUR_OF_DAY);
			min = cal.get(Calendar.MINUTE);
			// Converts to 12-hour form: hour 0 becomes 12 AM, 12 stays 12 PM and 14 becomes 2 PM.
			// Minutes are not zero-padded, so 14:05 is stored as "2:5PM".
			int hour1 = hour == 0 ? 12 : hour;
			String am_pm = "AM";
			if (hour >= 12) {
				hour1 = hour == 12 ? 12 : hour - 12;
				am_pm = "PM";
			}

			// Calendar months count from 0, hence the +1. Day 7 of month index 2 becomes "7/3/"
			// followed by the year.
			Date = day + "/" + (month + 1) + "/" + year;
			Time = hour1 + ":" + min + am_pm;

			calender.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Ids 0 and 1 are matched in onCreateDialog: 0 opens the date picker and
					// anything else opens the time picker.
					showDialog(0);
				}
			});

			clock.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDialog(1);
				}
			});
		} catch (Exception e) {

		}
		addfav_pickup = (ImageView) findViewById(R.id.imagepickup);
		addfav_delivery = (ImageView) findViewById(R.id.imagedelivery);

		// Both favourite buttons open Addto_Favourit with request code 2. The "1"/"0" flags tell
		// onActivityResult which field the chosen address goes into.
		addfav_pickup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				internet = isNetworkAvailable(ctx);

				if (!internet) {

					Toast.makeText(getApplicationContext(),"Please Connect to Internet..",Toast.LENGTH_LONG).show();

				} else {

					Intent i = new Intent(getApplicationContext(),Addto_Favourit.class);
					i.putExtra("system_user_id", system_user_id);
					i.putExtra("Pickupaddress", "1");
					i.putExtra("DeliveryAddress", "0");

					startActivityForResult(i, 2);

				}
			}
		});

		addfav_delivery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				internet = isNetworkAvailable(ctx);

				if (!internet) {

					Toast.makeText(getApplicationContext(),"Please Connect to Internet..",Toast.LENGTH_LONG).show();

				} else {

					Intent i = new Intent(getApplicationContext(),Addto_Favourit.class);
					i.putExtra("system_user_id", system_user_id);
					i.putExtra("Pickupaddress", "0");
					i.putExtra("DeliveryAddress", "1");

					startActivityForResult(i, 2);

				}
			}
		});

		/************************************************** Current Location*************************************************************************/
		cur_location_pick_up.setOnClickListener(new View.OnClickListener() {

			@Override
		public void onClick(View v) {

				// A new geocoder is built on each click, using the device's default locale.
				geocoder = new Geocoder(Booking_cab.this,Locale.getDefault());

				try {
					First_Clickon_pickupradiobutton = true;

					// Asks for at most one address at the stored coordinates. An IOException or
					// any other failure is caught below, and the field is left unchanged.
					addresses = geocoder.getFromLocation(latitude, longitude, 1);

					// Returns an empty string, after showing a dialog and hiding both GPS buttons,
					// when no address is found.
					GpsAddress = GpsAddressNotFound(addresses);

					if (!GpsAddress.equals("")) {

					NewCity.setVisibility(View.GONE);
					
					Location.setText(GpsAddress);

					 // Hides the delivery GPS button so the geocoded address fills only one field
					 // at a time. PickupClear brings both buttons back.
					 getCur_location_delivery.setVisibility(View.INVISIBLE);
					 PickupClear.setVisibility(View.VISIBLE);
					 cur_location_pick_up.setVisibility(View.GONE);
					 
					Click_oncurrent_showcity = true;
					First_Clickon_pickupradiobutton = true;
					
					

					}

				} catch (Exception e) {

				}
			}
		});
		
				
		getCur_location_delivery.setOnClickListener(new View.OnClickListener() {

			@Override
		public void onClick(View v) {

				First_Clickon_Deliveryradiobutton = true;

			 geocoder = new Geocoder(Booking_cab.this,Locale.getDefault());

				try {

					addresses = geocoder.getFromLocation(latitude, longitude,1);

					GpsAddress = GpsAddressNotFound(addresses);

					if (!GpsAddress.equals("")) {
						
						// The INVISIBLE call below overrides this one, so the pickup GPS button
						// ends up invisible after a delivery geocode.
						cur_location_pick_up.setVisibility(View.VISIBLE);
						

						DeliveryAddress.setText(GpsAddress);
                        cur_location_pick_up.setVisibility(View.INVISIBLE);
                        getCur_location_delivery.setVisibility(View.GONE);
					    NewCity.setVisibility(View.GONE);

						Click_oncurrent_showcity = true;

					 DeliveryClear.setVisibility(View.VISIBLE);


					}

				} catch (Exception e) {

				}
			}
		});
		// Undoes a delivery fill: empties the field, restores both GPS buttons and shows the city
		// input again. With the flag reset, submit again requires a typed city.
		DeliveryClear.setOnClickListener(new View.OnClickListener() {

			@Override
		public void onClick(View v) {

				First_Clickon_Deliveryradiobutton=false;
				
				DeliveryAddress.setText("");
				
				getCur_location_delivery.setVisibility(View.VISIBLE);
				
				cur_location_pick_up.setVisibility(View.VISIBLE);
				
				DeliveryClear.setVisibility(View.GONE);
				NewCity.setVisibility(View.VISIBLE);

				Click_oncurrent_showcity = false;
			}
		});
		
		// The pickup counterpart of DeliveryClear, with the same reset of the flag and the city
		// input.
		PickupClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				First_Clickon_pickupradiobutton =false;
				
				Location.setText("");
				
				getCur_location_delivery.setVisibility(View.VISIBLE);
				
				cur_location_pick_up.setVisibility(View.VISIBLE);
				
				PickupClear.setVisibility(View.GONE);
				Click_oncurrent_showcity = false;
				NewCity.setVisibility(View.VISIBLE);
		
	}
		});

		/**********************************************************************
		 * Create an ArrayAdapter using the string array and a default spinner
		 * layout
		 *********************************************************************/
		adapter = ArrayAdapter.createFromResource(this, R.array.requst_type,
				android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		Requst_type.setAdapter(adapter);
		Requst_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// The selected text decides which panel shows. Any entry other than Package or
				// Passenger leaves the panels unchanged.
				Request_selected = adapter.getItem(position).toString();

				if (Request_selected.equals("Package")) {

					Package.setVisibility(View.VISIBLE);
					Tvrequest_type.setText("Delivery Address");

				}
				else if (Request_selected.equals("Passenger")) {

					// Passenger hides the package panel and relabels the second address field as a
					// drop location.
					Package.setVisibility(View.GONE);
					Passenger.setVisibility(View.VISIBLE);
					Tvrequest_type.setText("Drop Location");
				}

			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Package Size selection
		llsmall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The chosen size exists only in the tile colours (yellow for selected, black for
				// the rest). Booking sends no size parameter.
				llsmall.setBackgroundColor(Color.parseColor("#f2c920"));
				llmedium.setBackgroundColor(Color.parseColor("#000000"));
				lllarge.setBackgroundColor(Color.parseColor("#000000"));

			}
		});
		llmedium.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				llsmall.setBackgroundColor(Color.parseColor("#000000"));
				llmedium.setBackgroundColor(Color.parseColor("#f2c920"));
				lllarge.setBackgroundColor(Color.parseColor("#000000"));

			}
		});
		lllarge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				llsmall.setBackgroundColor(Color.parseColor("#000000"));
				llmedium.setBackgroundColor(Color.parseColor("#000000"));
				lllarge.setBackgroundColor(Color.parseColor("#f2c920"));

			}
		});

		Payment_Radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						
						// Turns the checked radio id into the payment code stored in value. An
						// unmatched id keeps the previous code.
						if (checkedId == R.id.sender_radio) {
							value = "0";
						}
						if (checkedId == R.id.chkb_Payment_onDelivery) {
							value = "1";
						}
						if (checkedId == R.id.Pay_online) {
							value = "2";
						}

					}
				});

		// Submit button
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// get Internet status
					internet = isNetworkAvailable(ctx);

					if (!internet) {

						Toast.makeText(getApplicationContext(),
								"Please Connect to Internet..",
								Toast.LENGTH_LONG).show();

					} else {
						// Looks up the same view ids that finding_id already assigned.
						PFname = (EditText) findViewById(R.id.editfirstpfname);
						PLname = (EditText) findViewById(R.id.editTextplastname);
						PContact = (EditText) findViewById(R.id.editTextpcontact);

						System.out
								.println("............Submit Click................");

						String submitLocation = Location.getText().toString();
						String submitDeliveryAdress = DeliveryAddress.getText()
								.toString();
						String submitPickupdate = Pickupdate.getText()
								.toString();
						String submitPickuptime = Pickuptime.getText()
								.toString();
						String submitRequst_type = Requst_type
								.getSelectedItem().toString();
						String submitPFname = PFname.getText().toString();
						String submitPLname = PLname.getText().toString();
						String submitPContact = PContact.getText().toString();

						int length = PContact.getText().length();

					   strNewCity = NewCity.getText().toString();
				

						// Passenger needs only both addresses, plus a city unless the geocoder
						// supplied one. Date and time come from the screen-open values.
						if (submitRequst_type.equals("Passenger")) {
							if (submitLocation.equals("")|| submitDeliveryAdress.equals("")) {
								Toast.makeText(getApplicationContext(),"Please Enter Pickup and Delivery Address ",Toast.LENGTH_LONG).show();
							}
							else {
								// When a geocoded address was used, its locality serves as the
								// city, so the typed city is not checked.
								if(Click_oncurrent_showcity){
									
									 new Booking().execute();
									
								}else{
									
									if(strNewCity.equals("")){
								    	 
								    	 Toast.makeText(getApplicationContext(),"Please Enter City",Toast.LENGTH_LONG).show();
								     }else{
								System.out.println("............BookingAsynchronuous...............");

								new Booking().execute();
								
								  }
								}
							}
						}
						// Package request
						else {

							// This branch fires only when the contact length is not 10 and some
							// field equals exactly one space. Otherwise validation() makes the
							// checks. For example, a 9-digit contact with all other fields filled
							// skips this branch and gets the phone toast from validation().
							if (length != 10
									&& (submitLocation.equals(" ")
									|| submitPickupdate.equals(" ")
									|| submitPickuptime.equals(" ")
									|| submitRequst_type.equals("Select")
									|| submitDeliveryAdress.equals(" ")
									|| submitPFname.equals(" ")
									|| submitPLname.equals(" ")
									|| submitPContact.equals(" "))) {
								Toast.makeText(
												getApplicationContext(),
												"All Fileds are compulsory...\nPlease check Phone no ",
												Toast.LENGTH_LONG).show();
								System.out
										.println("............Phone Number Vallidation................");

							} else if (validation()) {

									 // Applies the same city rule as the Passenger path before
									 // starting Booking.
									 if(Click_oncurrent_showcity){
										 
										 new Booking().execute();
										 
									 }else{
								     
								     if(strNewCity.equals("")){
								    	 
								    	 Toast.makeText(getApplicationContext(),"Please Enter City",Toast.LENGTH_LONG).show();
								     }else{

									System.out.println("............BookingAsynchronuous...............");

									new Booking().execute();
								 }
									 }

							}

						}

					}

				} catch (Exception e) {

				}

			}
		});

		// The estimate needs a request type other than "Select" and both addresses. It starts
		// Calculate_Estimate_Cost under request code 4, and a successful reply locks the address
		// inputs.
		Estimate_Cost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			String submitLocation = Location.getText().toString();
			String submitDeliveryAdress = DeliveryAddress.getText().toString();

			String Requst_type_to_pass = Requst_type.getSelectedItem().toString();

			// get Internet status
			internet = isNetworkAvailable(ctx);

			if (!internet) {

				Toast.makeText(getApplicationContext(),"Please Connect to Internet..",Toast.LENGTH_LONG).show();

			} else {
				
				// "Select" is treated as the spinner's entry meaning no type has been chosen yet.
				if(Requst_type_to_pass.equals("Select")){
		
					Toast.makeText(getApplicationContext(),"Please Select Request Type ",Toast.LENGTH_LONG).show();
					
				}else {
				if (submitLocation.equals("") || submitDeliveryAdress.equals("")) {
					
					Toast.makeText(getApplicationContext(),"Please Enter Pickup and Delivery Address ",Toast.LENGTH_LONG).show();
					
				} else {

					Intent i = new Intent(getApplicationContext(),Calculate_Estimate_Cost.class);

					i.putExtra("pickup", submitLocation);
					i.putExtra("destination", submitDeliveryAdress);
					i.putExtra("Requst_type_to_pass", Requst_type_to_pass);

					startActivityForResult(i, 4);

				}
			}

			}
			}
		});

		// Reverses the locking applied after an estimate: it re-enables address and type inputs,
		// shows the passenger panel and hides the submit row. Estimation_cost keeps its earlier
		// value until a new estimate returns.
		Modify_Address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Passenger.setVisibility(View.VISIBLE);
				llSubmiButton.setVisibility(View.GONE);

				cur_location_pick_up.setEnabled(true);
				getCur_location_delivery.setEnabled(true);
				Location.setEnabled(true);
				DeliveryAddress.setEnabled(true);
				DeliveryClear.setEnabled(true);
				PickupClear.setEnabled(true);
				
				Requst_type.setEnabled(true);

			}
		});
	}

	/**
	 * Binds every view field to its layout id. llvisibilty and Package both use
	 * R.id.llPackgeDestils, so they refer to the same view.
	 */
	public void finding_id() {
		mainlayout = (LinearLayout) findViewById(R.id.linerbooking);
		Tvrequest_type = (TextView) findViewById(R.id.request_type);

		Location = (AutoCompleteTextView) findViewById(R.id.editlocation);
		Pickupdate = (EditText) findViewById(R.id.editpick_up_date);
		Pickuptime = (EditText) findViewById(R.id.editpickuptime);
		PFname = (EditText) findViewById(R.id.editfirstpfname);
		PLname = (EditText) findViewById(R.id.editTextplastname);
		PContact = (EditText) findViewById(R.id.editTextpcontact);
		PDeliveryaddress = (EditText) findViewById(R.id.editTextpDeliveryAddress);
		DeliveryAddress = (AutoCompleteTextView) findViewById(R.id.editTextdeliveryaddressbooking);

		NewCity = (EditText) findViewById(R.id.newcity);

		Requst_type = (Spinner) findViewById(R.id.spinner);

		submit = (Button) findViewById(R.id.buttonPSave);
		Modify_Address = (Button)findViewById(R.id.EditAddress);

		Estimate_Cost = (Button) findViewById(R.id.Estimate);

		llsmall = (LinearLayout) findViewById(R.id.llsmall);
		llmedium = (LinearLayout) findViewById(R.id.llmedium);
		lllarge = (LinearLayout) findViewById(R.id.lllarge);

		llSubmiButton = (LinearLayout) findViewById(R.id.llsubmibutton);

		calender = (ImageView) findViewById(R.id.imgcalender);

		Drawer = (ImageView) findViewById(R.id.imgdrawer);
		clock = (ImageView) findViewById(R.id.imgclock);
		llvisibilty = (LinearLayout) findViewById(R.id.llPackgeDestils);

		Payed_by_Sender = (RadioButton) findViewById(R.id.sender_radio);
		Payed_by_Receiver = (RadioButton) findViewById(R.id.chkb_Payment_onDelivery);

		Pay_online = (RadioButton) findViewById(R.id.Pay_online);

		Payment_Radiogroup = (RadioGroup) findViewById(R.id.rgpaymentoption);

		llTake_pin = (LinearLayout) findViewById(R.id.llCAddress);

		Package = (LinearLayout) findViewById(R.id.llPackgeDestils);
		Passenger = (LinearLayout) findViewById(R.id.Passengerdeatails);

		Pickup_pin = (EditText) findViewById(R.id.edtpickupAddress);
		Delivery_pin = (EditText) findViewById(R.id.edtDeliveryAddress1);

		cur_location_pick_up = (RadioButton) findViewById(R.id.radiopick_up_address);
		getCur_location_delivery = (RadioButton) findViewById(R.id.radioDelivery_address);
		PickupClear=(RadioButton)findViewById(R.id.pickupclear);
		DeliveryClear=(RadioButton)findViewById(R.id.deliveryclear);
		

	}

	/**
	 * On a non-empty list, stores address line, locality, admin area, country and postal code from
	 * the first entry in fields, then joins them with spaces. The postal code is added only when
	 * it is non-null. Concatenation turns any other null part into the text "null". An empty list
	 * shows a dialog, hides both GPS buttons and returns "".
	 */
	public String GpsAddressNotFound(List<Address> addresse) {

		String Return_adddress = "";
		if (addresse.isEmpty()) {

			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setMessage(
					"We're sorry - We are not being able to locate your location. Please type Address in the box provided")
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder1.create();
			alert.show();
			
			// Once no address is found, both current-location buttons stay hidden until a clear
			// button shows them again.
			cur_location_pick_up.setVisibility(View.GONE);
			getCur_location_delivery.setVisibility(View.GONE);


		} else {

			address = addresse.get(0).getAddressLine(0);
			city = addresse.get(0).getLocality();
			state = addresse.get(0).getAdminArea();
			country = addresse.get(0).getCountryName();
			postalCode = addresse.get(0).getPostalCode();

			if (postalCode == null) {

				Return_adddress = address + " " + city + " " + state + " "
						+ country;

			} else {
				Return_adddress = address + " " + city + " " + state + " "
						+ country + " " + postalCode;
			}

		}

		return Return_adddress;

	}

	/**
	 * String.valueOf turns null into "null", and newlines become spaces. Form encoding writes
	 * spaces as "+", which is then rewritten to "%20". A literal plus was already encoded as %2B,
	 * so it is not affected. For example, "12 Main\nSt" becomes "12%20Main%20St".
	 */
	static String encodeQueryValue(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value).replace("\n", " "), "UTF-8")
				.replace("+", "%20");
	}

	// Connect to internet
	private boolean isNetworkAvailable(Context context) {

		// Returns true at the first network in the CONNECTED state and false when there is none.
		// isConnected mirrors the latest result.
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity != null) {

			NetworkInfo[] info = connectivity.getAllNetworkInfo();

			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						if (!isConnected) {
							isConnected = true;

						}

						return true;
					}
				}

			}

		}

		isConnected = false;

		return false;

	}

	// ---**********************Dialog box **********************--

	@Deprecated
	protected Dialog onCreateDialog(int id) {

		// The date dialog opens on the day stored at screen open. The time dialog uses the stored
		// hour and minute, with false selecting 12-hour mode.
		if (id == 0) {
			return new DatePickerDialog(this, datePickerListener, year, month,
					day);
		}

		else
			return new TimePickerDialog(this, timePickerListener, hour, min,
					false);
	}

	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int selectedHour, int selectedMin) {

			// store the data in one string and set it to text
			String am_pm = "";

			// Formats as "h : m AM/PM" without padding: 0:07 gives "12 : 7 AM", 12:30 gives "12 :
			// 30 PM" and 23:45 gives "11 : 45 PM".
			int hour_to_be_shown = selectedHour == 0 ? 12 : selectedHour;

			if (selectedHour >= 12) {
				hour_to_be_shown = selectedHour == 12 ? 12 : (selectedHour - 12);
				am_pm = "PM";
			} else
				am_pm = "AM";

			Pickuptime.setText(hour_to_be_shown + " : " + selectedMin + " "
					+ am_pm);

		}
	};

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {

			// The picker's month counts from 0, so it is shifted by one to match the d/m/yyyy text
			// used in onCreate.
			Pickupdate.setText(selectedDay + "/" + (selectedMonth + 1) + "/"
					+ selectedYear);

		}
	};

	// **********************Popup Menu
	// *******************************************
	// Create popup menu
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Calls the menu's hidden setOptionalIconsVisible by reflection so overflow items show
		// their icons. If the method is missing, it is ignored. Any other reflection failure is
		// rethrown unchecked.
		if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				try {
					Method m = menu.getClass()
							.getDeclaredMethod("setOptionalIconsVisible",
									Boolean.TYPE);
					m.setAccessible(true);
					m.invoke(menu, true);
				} catch (NoSuchMethodException e) {

				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
		return super.onMenuOpened(featureId, menu);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.pop_up_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each navigation item first checks connectivity. On success it starts its target with
		// system_user_id and finishes this activity, and when offline it only shows a toast.
		switch (item.getItemId()) {
		case R.id.Dashbaord:
			// Dashboard
			// get Internet status
			internet = isNetworkAvailable(ctx);

			// check for Internet status
			if (!internet) {

				Toast.makeText(getApplicationContext(),
						"No internet Connection", Toast.LENGTH_SHORT).show();
			} else {

				Intent i = new Intent(getBaseContext(), Dashboard.class);
				i.putExtra("system_user_id", system_user_id);
				startActivity(i);
				finish();

			}

			break;
		case R.id.Change_password:

			internet = isNetworkAvailable(ctx);

			// check for Internet status
			if (!internet) {

				Toast.makeText(getApplicationContext(),
						"No internet Connection", Toast.LENGTH_SHORT).show();
			} else {
				Intent in = new Intent(getBaseContext(),
						Profile_setting.class);
				in.putExtra("system_user_id", system_user_id);

				startActivity(in);
				finish();

			}

			break;
		case R.id.Refresh:
			// Refresh

			internet = isNetworkAvailable(ctx);

			// check for Internet status
			if (!internet) {

				Toast.makeText(getApplicationContext(),
						"No internet Connection", Toast.LENGTH_SHORT).show();
			} else {
				// Refresh restarts this activity with a new instance, so every field goes back to
				// its initial value.
				Intent refresh = new Intent(getBaseContext(), Booking_cab.class);
				refresh.putExtra("system_user_id", system_user_id);
				startActivity(refresh);
				finish();
			}

			break;
		case R.id.Sign_out:

			// The Logout marker is written before the connectivity check, so it is saved even when
			// the offline branch keeps the user on this screen.
			sharedpreferences = getSharedPreferences(MyLogout,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedpreferences.edit();
			editor.putString("Logout", "Logout");
			editor.commit();
			internet = isNetworkAvailable(ctx);

			// check for Internet status
			if (!internet) {

				Toast.makeText(getApplicationContext(),
						"No internet Connection", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(getApplicationContext(),
						Customer_login.class);

				startActivity(intent);

				finish();
			}

			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		// Back leads to the login screen, and this activity is finished.
		Intent intent = new Intent(this, Customer_login.class);
		startActivity(intent);

		finish();
		super.onBackPressed();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Favourite address selected
		if (requestCode == 2 && resultCode == RESULT_OK) {

			// The favourite screen returns the address text, the Pickupaddress flag it was given,
			// a city and an id. A Pickupaddress of "1" fills pickup, and anything else fills
			// delivery.
			String Locationstr = data.getStringExtra("location");
			String Request_from_pickup = data.getStringExtra("Pickupaddress");
			String Request_from_Delivery = data
					.getStringExtra("DeliveryAddress");
			city_from_favlist = data.getStringExtra("city");
			Fav_id = data.getStringExtra("Fav_id");
			flag = true;

             if (Request_from_pickup.equals("1")) {
				Location.setText(Locationstr);

		   }
             else {
			DeliveryAddress.setText(Locationstr);
		   }
		}
		
	    //Estimate cost
		
				if (requestCode == 4 && resultCode == RESULT_OK) {
					// After an estimate, the passenger panel is hidden and the submit row shown.
					// The address inputs and request type are disabled so the booking is sent with
					// the estimated addresses.
					Passenger.setVisibility(View.GONE);
					llSubmiButton.setVisibility(View.VISIBLE);
					
					
					
					Estimation_cost = data.getStringExtra("Estimation_cost");
					
				cur_location_pick_up.setEnabled(false);
				getCur_location_delivery.setEnabled(false);
				Location.setEnabled(false);
				DeliveryAddress.setEnabled(false);
				DeliveryClear.setEnabled(false);
				PickupClear.setEnabled(false);
				Requst_type.setEnabled(false);

	}
	}

	/**
	 * Checks in a fixed order, and the first failure shows a toast and returns false. The order
	 * is: contact length exactly 10, a payment option checked (-1 means none), then the required
	 * fields. For example, contact "12345" fails before the payment option is even looked at.
	 */
	public boolean validation() {

		// Validation on Edit text value.

		String submitLocation = Location.getText().toString();
		String submitDeliveryAdress = DeliveryAddress.getText().toString();
		String submitPickupdate = Pickupdate.getText().toString();
		String submitPickuptime = Pickuptime.getText().toString();
		String submitRequst_type = Requst_type.getSelectedItem().toString();
		String submitPFname = PFname.getText().toString();
		String submitPLname = PLname.getText().toString();
		String submitPContact = PContact.getText().toString();

		int paymentoption = Payment_Radiogroup.getCheckedRadioButtonId();

		int length = PContact.getText().length();

		String condition = "";

		if (length != 10) {
			Toast.makeText(this, "Phone No Should have Alteast 10 Digit",
					Toast.LENGTH_LONG).show();
			return false;
		} else if (paymentoption == -1) {
			Toast.makeText(this, "Please Select Payment Option",
					Toast.LENGTH_LONG).show();
			return false;
		} else if (condition.equals(submitLocation)) {
			Toast.makeText(this, "Please Enter Pickup Address",
					Toast.LENGTH_LONG).show();
			return false;
		}
		
		else if (submitDeliveryAdress.equals(condition)) {
			Toast.makeText(this, "Please Enter Delivery Address",
					Toast.LENGTH_LONG).show();
			return false;
		} else if (submitPickupdate.equals(condition)) {
			Toast.makeText(this, "Please Enter Date", Toast.LENGTH_LONG).show();
			return false;
		}

		else if (submitPickuptime.equals(condition)) {
			Toast.makeText(this, "Please Enter Time", Toast.LENGTH_LONG).show();
			return false;
		}

		else if (submitRequst_type.equals("Select")) {
			Toast.makeText(this, "Please Select Request_Type",
					Toast.LENGTH_LONG).show();
			return false;
		}

		else if (submitPFname.equals(condition)) {
			Toast.makeText(this, "Please Enter Name", Toast.LENGTH_LONG).show();
			return false;
		}

		else if (submitPLname.equals(condition)) {
			Toast.makeText(this, "Please Enter Last name", Toast.LENGTH_LONG)
					.show();
			return false;
		}

		else if (submitPContact.equals(condition)) {
			Toast.makeText(this, "Please Enter Contact no", Toast.LENGTH_LONG)
					.show();
			if (submitPContact.length() <10) {
				Toast.makeText(this, "Phone No Should Have Atleast 10 Digits",
						Toast.LENGTH_LONG).show();
			}
			return false;
		}

		return true;

	}


	/**
	 * Field initialisers run when new Booking() is called on the UI thread, so input values are
	 * captured before any background work. The task passes its results back through the activity
	 * fields Message and Pick_up_id rather than through its return value.
	 */
	class Booking extends
			AsyncTask<String, Void, String> {

		int j;
		Notification myNotication;
		String sLocation = Location.getText().toString();
		String sPickupdate = Pickupdate.getText().toString();
		String sPickuptime = Pickuptime.getText().toString();
		String sDeliveryAdress = DeliveryAddress.getText().toString();
		String sRequst_type = Requst_type.getSelectedItem().toString();
		String sFname = PFname.getText().toString();
		String sLname = PLname.getText().toString();
		String sContact = PContact.getText().toString();
		String NewCity1=NewCity.getText().toString();
		String Notification_message="";
		String database_save_city="";
		
		String Date_to_database = "";
		String Time_to_database = "";
		ProgressDialog progressDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = new ProgressDialog(
					Booking_cab.this);
			progressDialog.setMessage("Please  wait ....");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			
			// Package uses the picker text and the radio payment code. Passenger uses the
			// screen-open Date and Time with payment code "1". Any other type leaves date and time
			// empty.
			if (sRequst_type.equals("Package")) {
				Date_to_database=sPickupdate;
				Time_to_database=sPickuptime;
				Selected_Payment_Options=value;
				
			   }else if(sRequst_type.equals("Passenger")){
				   
				   Date_to_database=Date;
				   Time_to_database=Time;
				   Selected_Payment_Options="1";
			   }
			
			// A typed city takes precedence over the geocoded locality.
			if(!NewCity1.equals("")){
				
				database_save_city=NewCity1;
			}else{
				
				database_save_city=city;
			}

		}

		@Override
		protected String doInBackground(String... params) {

			try {
			
				// Every value goes through encodeQueryValue, so spaces, ampersands and newlines in
				// user text cannot break the query string.
				String url_select = "http://203.0.113.10/PROMPTO_MOBILE/PickupRequestServ?system_user_id="
						+ encodeQueryValue(system_user_id) + "&city=" + encodeQueryValue(database_save_city)
						 + "&location=" + encodeQueryValue(sLocation)
						+ "&request_type=" + encodeQueryValue(sRequst_type) + "&first_name="
						+ encodeQueryValue(sFname) + "&last_name=" + encodeQueryValue(sLname) + "&contact_no="
						+ encodeQueryValue(sContact) + "&deivery_address=" + encodeQueryValue(sDeliveryAdress)
						+ "&pickup_date=" + encodeQueryValue(Date_to_database) + "&pickup_time="
						+ encodeQueryValue(Time_to_database) + "&payment_option="
						+ encodeQueryValue(Selected_Payment_Options) + "&estimation_cost="
						+ encodeQueryValue(Estimation_cost);

				URL url = new URL(url_select);

				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.connect();

				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(urlConnection.getInputStream()));

				String next;
				while ((next = bufferedReader.readLine()) != null) {

					// Each line is parsed as a JSON array, and only the last line's array is kept.
					ja = new JSONArray(next);

				}
				bufferedReader.close();
				urlConnection.disconnect();
				try {

					// If the reply had no lines and ja was never set, the NullPointerException is
					// caught, Message is set to a no-connection text and j stays 0.
					j = ja.length();

				} catch (NullPointerException e) {
					Message = "No Internet Connection";
				}

				// Only the last object's message, pickup_id and message1 remain. A missing key
				// throws JSONException, which ends the loop with the values read so far.
				for (int i = 0; i < j; i++) {
					JSONObject jo = (JSONObject) ja.get(i);

					Message = jo.getString("message");
					Pick_up_id=jo.getString("pickup_id");
					Notification_message=jo.getString("message1");
				}

			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {

			}
			// Always returns null, because the reply is carried in activity fields instead.
			return null;
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		protected void onPostExecute(String s) {

			progressDialog.dismiss();
			try {
				// Success requires this exact text, ignoring case. Any other Message, including
				// null, shows the error toast and leaves the form open.
				if ("Successfully Booked Request.".equalsIgnoreCase(Message)) {

					Toast.makeText(getApplicationContext(), Message,
							Toast.LENGTH_LONG).show();

					Intent i = new Intent(getApplicationContext(),
							Dashboard.class);
					i.putExtra("system_user_id", system_user_id);
					startActivity(i);
					finish();
					
			} else {

				Toast.makeText(getApplicationContext(),
						"Error !! Occured While Booking\nTry Again",
						Toast.LENGTH_LONG).show();

			}

		} catch (NullPointerException e) {
		}
			

			super.onPostExecute(s);

		}

		
	}
	
	/**
	 * Supplies address suggestions to both autocomplete fields. Its filter calls
	 * mPlaceAPI.autocomplete on the Filter's worker thread and stores the list that getCount and
	 * getItem read.
	 */
	class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {

		   ArrayList<String> resultList;
		   PlaceAPI mPlaceAPI=new PlaceAPI();
		   Context mContext;
		   int mResource;

		   public PlacesAutoCompleteAdapter(Context context, int resource) {
		     super(context, resource);
		     mContext=context;
		     mResource=resource;
		   } 

		   @Override
		   public int getCount() {
		     // Reports 0 items before the first filter result arrives.
		     return resultList == null ? 0 : resultList.size();
		   }

		   @Override
		   public String getItem(int position) {
		     return resultList.get(position);
		   }

		   @Override
		   public Filter getFilter() {
		     Filter filter = new Filter() {
		        @Override
		        protected FilterResults performFiltering(CharSequence constraint) {
		           FilterResults filterResults = new FilterResults();
		           // A null constraint yields empty results with a count of 0.
		           if (constraint != null) {
		             ArrayList<String> places = mPlaceAPI.autocomplete(constraint.toString());
		             // Assign the data to the FilterResults
		             filterResults.values = places;
		             filterResults.count = places.size();
		           }
		           return filterResults;
		        }

		        @Override
		        protected void publishResults(CharSequence constraint, FilterResults results) {
		          resultList = (ArrayList<String>) results.values;
		          // Any results refresh the dropdown. With none, the data is marked invalid
		          // instead.
		          if (results != null && results.count > 0) {
		            notifyDataSetChanged();
		          } else {
		            notifyDataSetInvalidated();
		          }
		        }};
		     return filter;
		   }  
	}

}
