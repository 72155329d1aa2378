/*
 * Shows a booking's invoice from the intent extras and pays it on request. Pay sends the reference
 * number and amount, with the user id read from MyPrefs, to MakePaymentServ. The server's message,
 * or "No Internet Connection" when there is no answer, is shown on screen and as a toast, and the
 * screen stays open. Back opens Dashboard with the user id.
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
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

public class MakePayment extends Activity {
	public static final String MyPREFERENCES = "MyPrefs";
	TextView Reference, Amount, Invoice_date, Payment_message;
	Button Pay;
	String Refernce_no, strAmount, system_user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.make_payment);

		// The id comes from the preferences Customer_login writes; it is "" if nothing was saved.
		system_user_id = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("system_user_id", "");
		Bundle extras = getIntent().getExtras();
		Refernce_no = extras.getString("Refernce_no");
		strAmount = extras.getString("Amount");

		Reference = (TextView) findViewById(R.id.tvPayReference);
		Amount = (TextView) findViewById(R.id.tvPayAmount);
		Invoice_date = (TextView) findViewById(R.id.tvPayInvoiceDate);
		Payment_message = (TextView) findViewById(R.id.tvPayMessage);
		Pay = (Button) findViewById(R.id.btnPay);

		Reference.setText("Booking no: " + Refernce_no);
		// The invoice date is only displayed; it is not sent with the payment.
		Invoice_date.setText("Invoice date: " + extras.getString("Invoice_date"));
		Amount.setText("Amount: " + strAmount);

		Pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Constants.isNetworkAvailable(getApplicationContext())) {
					Toast.makeText(getApplicationContext(), "Please Connect to Internet..", Toast.LENGTH_LONG).show();
				} else {
					new Payment_task().execute();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent i = new Intent(getApplicationContext(), Dashboard.class);
		i.putExtra("system_user_id", system_user_id);
		startActivity(i);
		finish();
	}

	class Payment_task extends AsyncTask<String, Void, String> {
		JSONObject answer;

		@Override
		protected String doInBackground(String... params) {
			// The amount is sent as the same string received in the extras, with no parsing.
			answer = Constants.getAnswer("MakePaymentServ", "system_user_id", system_user_id,
					"reference_no", Refernce_no, "amount", strAmount);
			return null;
		}

		protected void onPostExecute(String result) {
			String Message = answer == null ? "No Internet Connection" : answer.optString("message");
			Payment_message.setText(Message);
			Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_LONG).show();
		}
	}
}
