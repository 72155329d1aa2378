/*
 * Changes the signed-in customer's password. A request is sent only when there is a network, the
 * old and new passwords are non-empty, and the new one equals the confirmation.
 * Change_password_task sends both passwords with the system_user_id from the intent to
 * ChangePasswordServ and toasts the reply. Only "Password changed successfully." leaves the screen
 * through open_dashboard, which back also uses.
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

public class Profile_setting extends Activity {
	EditText OldPassword, NewPassword, ConfirmPassword;
	Button Change_password;
	String system_user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.profile_setting);

		system_user_id = getIntent().getExtras().getString("system_user_id");
		OldPassword = (EditText) findViewById(R.id.edtOldPassword);
		NewPassword = (EditText) findViewById(R.id.edtNewPassword);
		ConfirmPassword = (EditText) findViewById(R.id.edtConfirmNewPassword);
		Change_password = (Button) findViewById(R.id.btnChangePassword);

		Change_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newpassword = NewPassword.getText().toString();
				if (!Constants.isNetworkAvailable(getApplicationContext())) {
					Toast.makeText(getApplicationContext(), "Please Connect to Internet..", Toast.LENGTH_LONG).show();
				} else if (OldPassword.getText().toString().equals("") || newpassword.equals("")) {
					Toast.makeText(getApplicationContext(), "Please Enter Password", Toast.LENGTH_LONG).show();
				} else if (!newpassword.equals(ConfirmPassword.getText().toString())) {
					Toast.makeText(getApplicationContext(), "Please Check Confrim Password", Toast.LENGTH_LONG).show();
				} else {
					new Change_password_task().execute();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		open_dashboard();
	}

	/**
	 * Both back and a successful change come here. finish() keeps this screen from staying under
	 * Dashboard.
	 */
	void open_dashboard() {
		Intent i = new Intent(getApplicationContext(), Dashboard.class);
		i.putExtra("system_user_id", system_user_id);
		startActivity(i);
		finish();
	}

	class Change_password_task extends AsyncTask<String, Void, String> {
		JSONObject answer;
		/**
		 * Both passwords are read when the task is built, after onClick has validated them.
		 */
		String old_password = OldPassword.getText().toString();
		String new_password = NewPassword.getText().toString();

		@Override
		protected String doInBackground(String... params) {
			answer = Constants.getAnswer("ChangePasswordServ", "system_user_id", system_user_id,
					"old_password", old_password, "new_password", new_password);
			return null;
		}

		protected void onPostExecute(String result) {
			String Message = answer == null ? "No Internet Connection" : answer.optString("message");
			Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_LONG).show();
			if (Message.equals("Password changed successfully.")) {
				open_dashboard();
			}
		}
	}
}
