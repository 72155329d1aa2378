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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Calculate_Estimate_Cost extends Activity {
	TextView Estimate;
	Button Ok;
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

		new Estimate_task().execute();
	}

	class Estimate_task extends AsyncTask<String, Void, String> {
		JSONArray ja = null;
		String Message = "";

		@Override
		protected String doInBackground(String... params) {
			try {
				ja = Constants.getJsonArray("EstimateCostServ?pickup=" + Constants.encode(pickup)
						+ "&destination=" + Constants.encode(destination)
						+ "&request_type=" + Constants.encode(Requst_type));
			} catch (Exception e) {
			}
			return null;
		}

		protected void onPostExecute(String result) {
			try {
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = (JSONObject) ja.get(i);
					Message = jo.getString("message");
					Estimation_cost = jo.optString("estimation_cost");
				}
			} catch (JSONException e) {
			} catch (NullPointerException ne) {
				Message = "No Internet Connection";
			}
			if (Message.equals("Estimate calculated successfully.")) {
				Estimate.setText("Estimated cost: " + Estimation_cost);
				Ok.setEnabled(true);
			} else {
				Estimate.setText(Message);
				Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_LONG).show();
			}
		}
	}
}
