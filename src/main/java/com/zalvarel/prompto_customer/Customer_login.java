/*
 * Signs the customer in. After checking for a network and non-empty fields, Login_task sends the
 * email and password to CustomerLoginServ. Only on the exact message "Login successful." does it
 * do three things: save system_user_id in MyPrefs, write "Login" under Logout in MyLogout, and
 * open Booking_cab with the id. Other messages are shown as toasts. Back returns to
 * Menu_Login_Signup, and Forgot password opens ForgetPassword.
 */
package com.zalvarel.prompto_customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

public class Customer_login extends Activity {
	/**
	 * Other screens and the tests read these same file names. MakePayment takes system_user_id
	 * from MyPrefs, and sign-out leaves "Logout" in MyLogout.
	 */
	public static final String MyPREFERENCES = "MyPrefs";
	public static final String MyLogout = "MyLogout";
	EditText Email, Password;
	Button Login, Forgot_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customer_login);

		Email = (EditText) findViewById(R.id.edtLoginEmail);
		Password = (EditText) findViewById(R.id.edtLoginPassword);
		Login = (Button) findViewById(R.id.btnLogin);
		Forgot_password = (Button) findViewById(R.id.btnForgotPassword);

		Login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Constants.isNetworkAvailable(getApplicationContext())) {
					Toast.makeText(getApplicationContext(), "Please Connect to Internet..", Toast.LENGTH_LONG).show();
				} else if (Email.getText().toString().equals("") || Password.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "Please Enter Email id and Password", Toast.LENGTH_LONG).show();
				} else {
					new Login_task().execute();
				}
			}
		});

		Forgot_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), ForgetPassword.class));
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back also reopens the start menu explicitly before finishing.
		super.onBackPressed();
		startActivity(new Intent(getApplicationContext(), Menu_Login_Signup.class));
		finish();
	}

	class Login_task extends AsyncTask<String, Void, String> {
		JSONObject answer;
		/**
		 * These initialisers read the fields when the task is built on the UI thread, so
		 * doInBackground never touches views.
		 */
		String email = Email.getText().toString();
		String password = Password.getText().toString();

		@Override
		protected String doInBackground(String... params) {
			answer = Constants.getAnswer("CustomerLoginServ", "emailid", email, "password", password);
			return null;
		}

		protected void onPostExecute(String result) {
			if (answer == null) {
				Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
			} else if (answer.optString("message").equals("Login successful.")) {
				String system_user_id = answer.optString("system_user_id");
				// commit() writes at once, so the screens opened next can read the new id.
				getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit()
						.putString("system_user_id", system_user_id).commit();
				// "Login" replaces a "Logout" value left by an earlier sign-out.
				getSharedPreferences(MyLogout, Context.MODE_PRIVATE).edit()
						.putString("Logout", "Login").commit();
				Intent i = new Intent(getApplicationContext(), Booking_cab.class);
				i.putExtra("system_user_id", system_user_id);
				startActivity(i);
				finish();
			} else {
				// Refusals come from the server as text, for example "Invalid email id or
				// password.", and the screen stays open.
				Toast.makeText(getApplicationContext(), answer.optString("message"), Toast.LENGTH_LONG).show();
			}
		}
	}
}
