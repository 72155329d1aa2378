/*
 * Starts a password reset. After checking for a network and a non-empty email, Forget_password
 * sends the email to ForgotPasswordServ and toasts the reply in every case. Only on "OTP sent to
 * your registered mobile number." does it open ResetPassword with the system_user_id taken from
 * the answer. Back returns to Customer_login.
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

public class ForgetPassword extends Activity {
	EditText Email;
	Button Submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forget_password);

		Email = (EditText) findViewById(R.id.edtForgetEmail);
		Submit = (Button) findViewById(R.id.btnForgetSubmit);

		Submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Constants.isNetworkAvailable(getApplicationContext())) {
					Toast.makeText(getApplicationContext(), "Please Connect to Internet..", Toast.LENGTH_LONG).show();
				} else if (Email.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "Please Enter Email id", Toast.LENGTH_LONG).show();
				} else {
					new Forget_password().execute();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		startActivity(new Intent(getApplicationContext(), Customer_login.class));
		finish();
	}

	class Forget_password extends AsyncTask<String, Void, String> {
		JSONObject answer;
		/**
		 * The email is captured when the task is built, on the UI thread.
		 */
		String email = Email.getText().toString();

		@Override
		protected String doInBackground(String... params) {
			answer = Constants.getAnswer("ForgotPasswordServ", "emailid", email);
			return null;
		}

		protected void onPostExecute(String result) {
			// A null answer becomes "No Internet Connection", and the message is shown whether or
			// not it means success.
			String Message = answer == null ? "No Internet Connection" : answer.optString("message");
			Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_LONG).show();
			// answer is non-null here, because the fallback text never equals the success message.
			if (Message.equals("OTP sent to your registered mobile number.")) {
				Intent i = new Intent(getApplicationContext(), ResetPassword.class);
				i.putExtra("system_user_id", answer.optString("system_user_id"));
				startActivity(i);
				finish();
			}
		}
	}
}
