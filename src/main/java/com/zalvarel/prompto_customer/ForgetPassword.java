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

import org.json.JSONArray;
import org.json.JSONException;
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
		JSONArray ja = null;
		String email = Email.getText().toString();
		String Message = "";
		String system_user_id = "";

		@Override
		protected String doInBackground(String... params) {
			try {
				ja = Constants.getJsonArray("ForgotPasswordServ?emailid=" + Constants.encode(email));
			} catch (Exception e) {
			}
			return null;
		}

		protected void onPostExecute(String result) {
			try {
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = (JSONObject) ja.get(i);
					Message = jo.getString("message");
					system_user_id = jo.optString("system_user_id");
				}
			} catch (JSONException e) {
			} catch (NullPointerException ne) {
				Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
				return;
			}
			Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_LONG).show();
			if (Message.equals("OTP sent to your registered mobile number.")) {
				Intent i = new Intent(getApplicationContext(), ResetPassword.class);
				i.putExtra("system_user_id", system_user_id);
				startActivity(i);
				finish();
			}
		}
	}
}
