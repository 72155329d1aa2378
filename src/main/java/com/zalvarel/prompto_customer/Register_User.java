/*
 * Registers a new customer from a four-field form. The fields are checked on the UI thread, then
 * Registration_senddata sends them as an HTTP GET and reads a JSON reply carrying a message and a
 * system user id. Only a message matching the expected success text moves on to One_time_password
 * with that id. Any other outcome shows the message and reopens this screen. isNetworkAvailable
 * gates the request, and Message is shared between the task and the activity.
 */
package com.zalvarel.prompto_customer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Register_User extends Activity {
	Button Newresistration;
	EditText FName, Lname, Phone, Email;
	boolean internet;
	Context ctx;
	String fname, lname, phone, email;
	/**
	 * Written by the background task and read in onPostExecute; it starts empty, so a reply array
	 * with no objects leaves it "" and counts as failure.
	 */
	String Message = "";
	private boolean isConnected = false;
	String check="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		setContentView(R.layout.register_user);

		FName = (EditText) findViewById(R.id.editTextname);
		Lname = (EditText) findViewById(R.id.editTextlname);
		Phone = (EditText) findViewById(R.id.editTextphone);
		Email = (EditText) findViewById(R.id.editTextemail_id);
		Newresistration = (Button) findViewById(R.id.newregistrationbtn);
		Newresistration.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ctx = getApplicationContext();
				internet = isNetworkAvailable(ctx);
				if (internet == true) {
					lname = Lname.getText().toString();
					phone = Phone.getText().toString();
					email = Email.getText().toString();
					fname = FName.getText().toString();
					// This toast does not stop the flow; only the branch below sends, and it needs
					// all four fields filled and exactly 10 characters. An empty phone field shows
					// both toasts, while a 9-digit number with the other fields filled shows only
					// this one.
					if (Phone.getText().length() != 10) {
						Toast.makeText(Register_User.this,
								"Phone no should have atleast 10 digits",
								Toast.LENGTH_SHORT).show();
					}

					if (fname.equals("") || phone.equals("") || email.equals("")
							|| lname.equals("")) {
						Toast.makeText(
							getApplicationContext(),
							"All fields are compulsory\n fill complete details",
							Toast.LENGTH_LONG).show();
					} else if (Phone.getText().length() == 10) {
						try {
							new Registration_senddata().execute();
						} catch (Exception e) {
						}
					}
				} else {
					Toast.makeText(getApplicationContext(),
						"Please Connect to Internet..", Toast.LENGTH_LONG)
						.show();
				}
			}
		});

	}

	/**
	 * Returns true at the first network whose state is CONNECTED and false when there is none or
	 * no manager; isConnected records the latest result.
	 */
	private boolean isNetworkAvailable(final Context context) {
		final ConnectivityManager connectivityManager = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		if (connectivityManager != null) {
			final NetworkInfo[] netInfoArray = connectivityManager
					.getAllNetworkInfo();
			if (netInfoArray != null) {
				for (int idx = 0; idx < netInfoArray.length; idx++)
					if (netInfoArray[idx].getState() == NetworkInfo.State.CONNECTED) {
						if (!isConnected) {
							isConnected = true;
						}
						return true;
					}
			}
		}
		isConnected = false;
		return false;
	}

	@Override
	public void onBackPressed() {
		// super finishes this activity, then Menu_Login_Signup is started in its place.
		super.onBackPressed();
		Intent i = new Intent(getApplicationContext(), Menu_Login_Signup.class);
		startActivity(i);
		finish();
	}

	class Registration_senddata extends AsyncTask<String, Void, String> {
		JSONArray ja = null;
		JSONObject jsonObj;
		/**
		 * These initializers run when the task is built inside onClick on the UI thread, so the
		 * request uses the field values from that moment.
		 */
		String fname = FName.getText().toString();
		String system_user_id;
		String lname = Lname.getText().toString();
		String phone = Phone.getText().toString();
		String email = Email.getText().toString();
		ProgressDialog pd;

		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(Register_User.this);
			pd.setMessage("Please wait ..You  Will Receive OTP....");
			pd.setCanceledOnTouchOutside(false);
			pd.show();

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String myurl = "http://203.0.113.10/PROMPTO_MOBILE/RegisterServ?emailid="
						+ Booking_cab.encodeQueryValue(email)
						+ "&firstname="
						+ Booking_cab.encodeQueryValue(fname)
						+ "&lastname="
						+ Booking_cab.encodeQueryValue(lname)
						+ "&contactno=" + Booking_cab.encodeQueryValue(phone);
				// Spaces left after encoding become %20 before the string is parsed as a URL.
				myurl = myurl.replaceAll(" ", "%20");
				URL url = new URL(myurl);
				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.connect();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(urlConnection.getInputStream()));
				String next;
				// Only the last line of the reply survives as ja. If there are no lines, ja stays
				// null, ja.length() throws NullPointerException, and the user sees "No Internet
				// Connection".
				while ((next = reader.readLine()) != null) {
					ja = new JSONArray(next);
				}
				reader.close();
				urlConnection.disconnect();
				// With several objects in the array, the last one's message and system_user_id are
				// kept.
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = (JSONObject) ja.get(i);
					Message	= jo.getString("message");
					system_user_id	= jo.getString("system_user_id");
				}

			} catch (IOException e) {
				e.printStackTrace();
				Message = "No Internet Connection";
			} catch (JSONException j) {
				Message = "Error !! Occured While Registering\nTry Again";
			} catch (NullPointerException ne) {
				Message = "No Internet Connection";
			} 
			return null;
		}

		protected void onPostExecute(String result) {
			// The dialog is closed before either branch leaves. Success is a case-insensitive
			// match on the full server text. Any other message reopens the form as a new
			// Register_User, so the entered values are cleared.
			pd.dismiss();
				if(Message.equalsIgnoreCase("Successful registration. Please check you email inbox for login details."))
				{
					Intent i = new Intent(getApplicationContext(),
						One_time_password.class);
					i.putExtra("system_user_id", system_user_id);
					startActivity(i);
					finish();
				}
				else
				{
					Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_LONG).show();
					Intent i = new Intent(getApplicationContext(),
						Register_User.class);
					startActivity(i);
					finish();
				}
			}
	}
}
