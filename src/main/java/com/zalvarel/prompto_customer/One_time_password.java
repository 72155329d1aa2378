/*
 * Verifies a mobile number with the OTP the customer received. After checking for a network and a
 * non-empty code, Verify_otp sends it with the system_user_id from the intent to VerifyOTPServ and
 * toasts the reply. Only "Mobile number verified successfully." moves on to Customer_login.
 */
package com.zalvarel.prompto_customer;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

public class One_time_password extends Activity {
	EditText Otp;
	Button Verify;
	String system_user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.one_time_password);

		system_user_id = getIntent().getExtras().getString("system_user_id");
		Otp = (EditText) findViewById(R.id.edtOtpCode);
		Verify = (Button) findViewById(R.id.btnVerifyOtp);

		Verify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Constants.isNetworkAvailable(getApplicationContext())) {
					Toast.makeText(getApplicationContext(), "Please Connect to Internet..", Toast.LENGTH_LONG).show();
				} else if (Otp.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "Please Enter OTP", Toast.LENGTH_LONG).show();
				} else {
					new Verify_otp().execute();
				}
			}
		});
	}

	class Verify_otp extends AsyncTask<String, Void, String> {
		JSONObject answer;
		/**
		 * The code is captured when the task is built, on the UI thread.
		 */
		String otp = Otp.getText().toString();

		@Override
		protected String doInBackground(String... params) {
			answer = Constants.getAnswer("VerifyOTPServ", "system_user_id", system_user_id, "otp", otp);
			return null;
		}

		protected void onPostExecute(String result) {
			String Message = answer == null ? "No Internet Connection" : answer.optString("message");
			Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_LONG).show();
			// Any other reply, such as "Invalid OTP.", keeps this screen open so the customer can
			// retry.
			if (Message.equals("Mobile number verified successfully.")) {
				startActivity(new Intent(getApplicationContext(), Customer_login.class));
				finish();
			}
		}
	}
}
