/*
 * Asks the server for a trip estimate as soon as the screen opens, using the pickup, destination
 * and request type from the starting intent. Ok returns Estimation_cost with RESULT_OK. The
 * estimate is filled in only when the server's message is exactly "Estimate calculated
 * successfully."; any other message is shown in its place and as a toast.
 */
package com.zalvarel.prompto_customer;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

public class Calculate_Estimate_Cost extends Activity {
	TextView Estimate;
	Button Ok;
	/**
	 * Estimation_cost starts as "", so pressing Ok before a successful answer returns an empty
	 * string.
	 */
	String pickup, destination, Requst_type, Estimation_cost = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calculate_estimate_cost);

		Bundle extras = getIntent().getExtras();
		pickup = extras.getString("pickup");
		destination = extras.getString("destination");
		Requst_type = extras.getString("Requst_type_to_pass");
		Estimate = (TextView) findViewById(R.id.tvEstimateCost);
		Ok = (Button) findViewById(R.id.btnEstimateOk);

		Ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("Estimation_cost", Estimation_cost);
				setResult(RESULT_OK, data);
				finish();
			}
		});

		// The request starts on opening, with no user action.
		new Estimate_task().execute();
	}

	class Estimate_task extends AsyncTask<String, Void, String> {
		JSONObject answer;

		@Override
		protected String doInBackground(String... params) {
			answer = Constants.getAnswer("EstimateCostServ", "pickup", pickup, "destination", destination,
					"request_type", Requst_type);
			return null;
		}

		protected void onPostExecute(String result) {
			// A null answer, from a failed request or a parse failure, becomes "No Internet
			// Connection". Success is recognised only by the exact message text, so any other
			// wording takes the else branch.
			String Message = answer == null ? "No Internet Connection" : answer.optString("message");
			if (Message.equals("Estimate calculated successfully.")) {
				Estimation_cost = answer.optString("estimation_cost");
				Estimate.setText("Estimated cost: " + Estimation_cost);
				// Ok is enabled here, once a cost has been stored.
				Ok.setEnabled(true);
			} else {
				Estimate.setText(Message);
				Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_LONG).show();
			}
		}
	}
}
