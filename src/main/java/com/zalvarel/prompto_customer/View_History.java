/*
 * Lists a user's completed pickup requests. onCreate reads the user id from the launching Intent
 * and starts viewhistory_data. That task downloads a JSON array for the user and, on the main
 * thread, turns each entry into a ServerBeanDriver in reverse array order. An entry whose
 * referenceNo is "0" produces a Toast and no row. The adapter is then built over the collected
 * list, whether or not the download or parsing succeeded. Back navigation opens Dashboard with the
 * same user id and finishes this screen.
 */
package com.zalvarel.prompto_customer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class View_History extends Activity {
	ViewHistory_Adapter adapter;
	ListView ViewHistory;
	JSONArray ja;
    String system_user_id;
	ArrayList<ServerBeanDriver> arltDriver = new ArrayList<ServerBeanDriver>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Requires extras on the Intent. The id is then sent in the query string and passed on to
		// Dashboard.
		system_user_id = intent.getExtras().getString("system_user_id");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Lets the device lock while this window keeps the screen on.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		setContentView(R.layout.view_history);
		ViewHistory = (ListView) findViewById(R.id.Listview_ViewHistory);
	
		new viewhistory_data().execute();
	}
	
	class viewhistory_data extends AsyncTask<String, String, String> {
		ProgressDialog progressDialog = null;

		String Refrenceno = "";
		JSONArray jArray = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			try {

				// Only spaces are percent-encoded before the URL is built.
				String url = "http://203.0.113.10/PROMPTO_MOBILE/GetCompletedPickupRequestsServ?system_user_id="+system_user_id;
				url = url.replace(" ", "%20");
				URL url1 = new URL(url);
				HttpURLConnection urlConnection = (HttpURLConnection) url1
						.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.connect();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(urlConnection.getInputStream()));
				String line;
				// Each line overwrites jArray, so only the last line is parsed. On any failure,
				// jArray stays null.
				while ((line = reader.readLine()) != null) {
					jArray = new JSONArray(line);
				}
				reader.close();
				urlConnection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("connection errar", "connection  not start>>>>>>>>>");

			}
			return null;

		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			try {

				// A null jArray throws NullPointerException here. The catch below turns it into a
				// "No Internet Connection" Toast, and an empty list is shown.
				int j = jArray.length();
				System.out.println("iiiiiiiiiiiiiiiiiiii" + j);
				// Walking from j - 1 down to 0 puts the last array element at the top of the list.
				// For j = 3, the order is 2, 1, 0.
				for (int i = j - 1; i >= 0; i--) {
					JSONObject jo = (JSONObject) jArray.get(i);
					Refrenceno = jo.getString("referenceNo");
					// A referenceNo of "0" means there is no history for this user, so a message
					// is shown instead of a row.
					if (Refrenceno.equals("0")) {
						Toast.makeText(
								View_History.this,
								" Oops!!! \n Our records indicate that we haven't served your before. \n Please make a booking request so we can impress you with our service",
								Toast.LENGTH_LONG)
								.show();
					} else {

						ServerBeanDriver beanDriver = new ServerBeanDriver();
						// getString throws JSONException if a key is missing. That stops the loop,
						// but rows added before it stay in the list.
						beanDriver.setPickUpDate(jo.getString("pickup_date"));
						beanDriver.setStatus(jo.getString("status"));
						beanDriver.setRequestType(jo.getString("request_type"));
						beanDriver.setPickUpLocation(jo.getString("location"));
						beanDriver.setDeliveryLocation(jo.getString("delivery_address"));
						beanDriver.setDeliverTo(jo.getString("name"));
						beanDriver.setReferenceNo(jo.getString("referenceNo"));
						beanDriver.setPayment_on_delivery(jo.getString("payment_option"));
						beanDriver.setPickUpTime(jo.getString("pickup_time"));
						beanDriver.setCity(jo.getString("city"));
						beanDriver.setInvoice_status(jo.getString("invoice_status"));
						beanDriver.setEstimateAmount(jo.getString("estimate_amount"));
						arltDriver.add(beanDriver);
					}
				}

			} catch (JSONException e) {

			} catch (NullPointerException e) {
				Toast.makeText(getApplicationContext(),
						"No Internet Connection", Toast.LENGTH_LONG).show();
			}

			// Runs even after an exception, so the list shows whatever rows were collected,
			// possibly none.
			adapter = new ViewHistory_Adapter(View_History.this,
					R.layout.adapter_view_history, arltDriver);

			ViewHistory.setAdapter(adapter);

		}
	}
	@Override
	public void onBackPressed() {
		// The default back handling finishes this screen first, and the remaining lines still run
		// in the same call.
		super.onBackPressed();
		final ProgressDialog progressDialog = new ProgressDialog(this);

		progressDialog.setMessage("Please  wait ....");
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.show();
		Intent i = new Intent(View_History.this,Dashboard.class);
		i.putExtra("system_user_id", system_user_id);
		startActivity(i);
		finish();

		// The dialog is dismissed right after it is shown, in the same call, so it is visible at
		// most briefly.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

	}


}
