/*
 * Completes a password reset for the user id passed in by the previous screen. Submit checks
 * connectivity, then validation(), which needs an OTP and an 8-character password with an
 * upper-case letter and a digit that matches its confirmation. Only then does resetPassword send
 * the request as an HTTP GET. Resend asks the verification service for another code through
 * Resend_Passwordclass. Both tasks only fetch in doInBackground and parse the JSON in
 * onPostExecute on the UI thread, where a null reply shows "No Internet Connection".
 */
package com.zalvarel.prompto_customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResetPassword extends Activity {

	Button Resend_Password, submit;
	Context ctx;
	EditText Otp, NewPassword, ConfirmPassword;
	boolean internet;
	/**
	 * system_user_id starts as the intent extra and is overwritten by the id in a reset reply;
	 * Message holds the last reset reply's text.
	 */
	String strOTP, strconfirmpass, strnewPassword,Message,system_user_id;
	private boolean isConnected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.resetpassword);

		Bundle extras = getIntent().getExtras();
		system_user_id	= extras.getString("system_user_id");

		Otp = (EditText) findViewById(R.id.edtotp);
		NewPassword = (EditText) findViewById(R.id.edtnewpassword);
		ConfirmPassword = (EditText) findViewById(R.id.edtConfirmpassword);
		Resend_Password = (Button) findViewById(R.id.forgetpass_resendpassword);

		Resend_Password.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ctx = getApplicationContext();
				internet = isNetworkAvailable(ctx);
				if (!internet) {
					Toast.makeText(getApplicationContext(),
							"Please Connect to Internet..", Toast.LENGTH_LONG)
							.show();
				} else {
					new Resend_Passwordclass().execute();
				}
			}
		});

		submit = (Button) findViewById(R.id.btnresetpasssubmit);
		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				strOTP = Otp.getText().toString();
				strconfirmpass = ConfirmPassword.getText().toString();
				strnewPassword = NewPassword.getText().toString();
				ctx = getApplicationContext();
				internet = isNetworkAvailable(ctx);
				if (internet == true) {
					if (validation()) {
						new resetPassword().execute();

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
	 * Returns true at the first network in the CONNECTED state, otherwise false; isConnected
	 * records the latest result.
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

	/**
	 * Checks run in this order, and the first failure shows one toast and leaves valid false:
	 * empty OTP, empty password, under 8 characters, no upper-case letter, no digit, then a
	 * confirmation that differs. condition is the literal "" used for the blank tests.
	 */
	public boolean validation() {
		String condition = "";
		String otp = Otp.getText().toString();
		boolean valid = false;
		if (condition.equals(otp)) {
			Toast.makeText(this, "Please Enter OTP", Toast.LENGTH_LONG).show();
		} else {
			String newpassword1 = NewPassword.getText().toString();
			String conformpass = ConfirmPassword.getText().toString();
			if (newpassword1.equals(condition)) {
				Toast.makeText(this, "Please Enter Password", Toast.LENGTH_LONG)
						.show();
			} else if (newpassword1.length() < 8) {
				Toast.makeText(
						this,
						"New Password must contain at least 8 characters And atleast 1 Number And 1 alphabet in CAPS.",
						Toast.LENGTH_LONG).show();
			} else {
				int numOfSpecial = 0;
				int numOfLetters = 0;
				int numOfUpperLetters = 0;
				int numOfLowerLetters = 0;
				int numOfDigits = 0;
				// Counts are taken per byte of the default-charset encoding, each cast to a char;
				// for ASCII text that is one count per character. For example, "Secret12" gives
				// one upper-case letter and two digits, so it goes on to the confirmation check.
				final byte[] bytes = newpassword1.getBytes();
				for (byte tempByte : bytes) {
					if (tempByte >= 33 && tempByte <= 47) {
						numOfSpecial++;
					}
					final char tempChar = (char) tempByte;
					if (Character.isDigit(tempChar)) {
						numOfDigits++;
					}
					if (Character.isLetter(tempChar)) {
						numOfLetters++;
					}
					if (Character.isUpperCase(tempChar)) {
						numOfUpperLetters++;
					}
					if (Character.isLowerCase(tempChar)) {
						numOfLowerLetters++;
					}
				}

				// Only the upper-case and digit counts decide here, and both failures reuse the
				// length message.
				if (numOfUpperLetters == 0) {
					Toast.makeText(
							this,
							"New Password must contain at least 8 characters And atleast 1 Number And 1 alphabet in CAPS.",
							Toast.LENGTH_LONG).show();
				} else if (numOfDigits == 0) {
					Toast.makeText(
							this,
							"New Password must contain at least 8 characters And atleast 1 Number And 1 alphabet in CAPS.",
							Toast.LENGTH_LONG).show();
				} else {
					if (newpassword1.equals(conformpass)) {
						valid = true;
					} else {
						Toast.makeText(this, "Please Check Confrim Password",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		return valid;
	}

	@Override
	public void onBackPressed() {
		Intent i = new Intent(getApplicationContext(), ForgetPassword.class);
		startActivity(i);
		finish();
		super.onBackPressed();
	}

	/**
	 * The confirmation field is sent as new_password; validation() has already required it to
	 * equal the new password.
	 */
	class resetPassword extends AsyncTask<String, Void, String> {
		JSONArray ja = null;
		JSONObject jsonObj;

		protected void onPreExecute() {
			super.onPreExecute();
			strOTP = Otp.getText().toString();
			strconfirmpass = ConfirmPassword.getText().toString();
			strnewPassword = NewPassword.getText().toString();					
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String myurl = "http://203.0.113.10/PROMPTO_MOBILE/ResetPasswordServ?system_user_id="+Booking_cab.encodeQueryValue(system_user_id)+"&otp="
						+ Booking_cab.encodeQueryValue(strOTP) + "&new_password=" + Booking_cab.encodeQueryValue(strconfirmpass);
				// Line breaks become spaces, and then every space becomes %20 before URL parsing.
				myurl = myurl.replaceAll("\n", " ");
				myurl = myurl.replaceAll(" ", "%20");
				
				URL url = new URL(myurl);
				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.connect();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(urlConnection.getInputStream()));
				String next;
				// Each line replaces ja, so only the last one is kept. Failures are only logged
				// and leave ja null if nothing was read, so the reply is judged in onPostExecute.
				while ((next = reader.readLine()) != null) {
					ja = new JSONArray(next);
				}
				reader.close();
				urlConnection.disconnect();

			} catch (Exception e) {
				Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
			}
			return null;
		}

		protected void onPostExecute(String result) {
			try {
				// A null ja throws NullPointerException here, and the user sees the no-connection
				// toast. Otherwise the last object's message and system_user_id are kept.
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = (JSONObject) ja.get(i);
					Message = jo.getString("message");
					system_user_id = jo.getString("system_user_id");
				}

				// This is an exact, case-sensitive match, and only it opens Customer_login and
				// finishes the screen. Any other text is shown and the form stays open.
				if (Message.equals("Password reset successfully.")) {
					Toast.makeText(ResetPassword.this, Message,Toast.LENGTH_LONG).show();
					Intent i= new Intent(ResetPassword.this,Customer_login.class);
					ResetPassword.this.startActivity(i);
					finish();
				}
				else
				{
					Toast.makeText(ResetPassword.this, Message,Toast.LENGTH_LONG).show();
				}

			} catch (JSONException je) {
					
			}catch (NullPointerException ne) {
				Toast.makeText(getApplicationContext(), "No Internet Connection",
						Toast.LENGTH_LONG).show();
			} 
			super.onPostExecute(result);
			
		}
	}

	/**
	 * Requests a new code for the same user id, which is appended without encoding. Its own
	 * Message shadows the activity's field and starts empty. It takes the last object's "message",
	 * and the toast shows that text whatever it says.
	 */
	class Resend_Passwordclass extends AsyncTask<String, Void, String> {
		JSONArray ja = null;
		JSONObject jsonObj;
		String Message = "";

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String myurl = "http://203.0.113.10/PROMPTO_MOBILE/VerifyMobileNoServ?system_user_id="+system_user_id;
				URL url = new URL(myurl);
				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();
				urlConnection.setRequestMethod("GET");
				
				urlConnection.connect();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(urlConnection.getInputStream()));
				String next;
				while ((next = reader.readLine()) != null) {
					ja = new JSONArray(next);
				}
				reader.close();
				urlConnection.disconnect();
			} catch (Exception e) {
				Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
			}
			return null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = (JSONObject) ja.get(i);
				    Message	= jo.getString("message");
				}
					Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_LONG).show();

			} catch (JSONException je) {

			} catch (NullPointerException ne) {
				Toast.makeText(getApplicationContext(), "No Internet Connection",
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
