/*
 * Shows the full details of one completed request picked from the history list. onCreate reads the
 * reference number from the launching intent and the user id from the "MyPrefs" preferences, then
 * starts a background task. That task downloads all completed pickup requests for the user as a
 * JSON array. On the UI thread, it keeps only the entries whose referenceNo matches, turns them
 * into ServerBeanDriver objects and shows them through View_history_showdetail_adapter. Both
 * Refe_no and system_user_id must be set before the task runs, because the task reads these
 * fields.
 */
package com.zalvarel.prompto_customer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class View_history_showdetails extends Activity {


    JSONArray ja;
    ListView ViewHistory;

    View_history_showdetail_adapter adapter;

    String system_user_id;
    ArrayList<ServerBeanDriver> arltDriver = new ArrayList<ServerBeanDriver>();
    public static final String MyPREFERENCES = "MyPrefs";
    String Refe_no = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // The key "Refrence_no" is the one the history screen and the adapter's rate button use
        // when they start this screen.
        Refe_no =bundle.getString("Refrence_no");
        SharedPreferences spv = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        system_user_id = spv.getString("system_user_id", "");
        // requestWindowFeature must come before setContentView, or the platform throws, so this
        // order has to stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        setContentView(R.layout.view_history_showdetail);
        ViewHistory=(ListView) findViewById(R.id.Listview_ViewHistory_showdetails);
        new viewhistoryshowdetails_data().execute();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity; View_History is then started again
        // with the user id it expects.
        super.onBackPressed();
            Intent intent = new Intent(View_history_showdetails.this, View_History.class);
            intent.putExtra("system_user_id", system_user_id);
            startActivity(intent);
            finish();
    }


    /**
     * The task's return value is unused. doInBackground stores the parsed response in jArray, and
     * onPostExecute reads it after the download ends.
     */
    class viewhistoryshowdetails_data extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog = null;
        String Refrenceno="";
        JSONArray jArray = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String urld = "http://203.0.113.10/PROMPTO_MOBILE/GetCompletedPickupRequestsServ?system_user_id="
                        + system_user_id;
                // The user id is appended to the query unencoded, so spaces are turned into %20 to
                // keep the URL valid.
                String url = urld.replace(" ", "%20");

                URL urlnew = new URL(url);

                HttpURLConnection urlConnection = (HttpURLConnection) urlnew
                        .openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                BufferedReader streamReader = new BufferedReader(
                        new InputStreamReader(urlConnection.getInputStream()));
                String responseString = "";

                // each line is parsed as a JSON array; the last one is kept
                while ((responseString = streamReader.readLine()) != null) {
                    jArray = new JSONArray(responseString);
                }
                streamReader.close();
                urlConnection.disconnect();

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("connection errar", "connection  not start>>>>>>>>>");

            }

            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            JSONObject jo;
            try {
                // If the download failed, jArray is null and length() throws NullPointerException.
                // That exception is caught below and shows the no-connection toast.
                int j = jArray.length();
                System.out.println("iiiiiiiiiiiiiiiiiiii" + j);
                // Walks the array from last to first, so matches are added in reverse response
                // order; with 3 entries, i runs 2, 1, 0.
                for (int i=j-1; i >=0; i--) {
                    jo = (JSONObject) jArray.get(i);
                    Refrenceno =jo.getString("referenceNo");
                    if (Refe_no.equals(Refrenceno)) {
                        ServerBeanDriver sbd = new ServerBeanDriver();
                        sbd.setPickUpDate(jo.getString("pickup_date"));
                        sbd.setStatus(jo.getString("status"));
                        sbd.setRequestType(jo.getString("request_type"));
                        sbd.setPickUpLocation(jo.getString("location"));
                        sbd.setDeliveryLocation(jo.getString("delivery_address"));
                        // The "name" value becomes deliverTo, which the adapter hides when it
                        // equals "null null".
                        sbd.setDeliverTo(jo.getString("name"));
                        sbd.setReferenceNo(jo.getString("referenceNo"));
                        sbd.setPayment_on_delivery(jo.getString("payment_option"));
                        sbd.setPickUpTime(jo.getString("pickup_time"));
                        sbd.setCity(jo.getString("city"));
                        sbd.setInvoice_status(jo.getString("invoice_status"));
                        sbd.setEstimateAmount(jo.getString("estimate_amount"));
                        arltDriver.add(sbd);
                    }
                }
            } catch (JSONException e) {

            } catch (NullPointerException e) {
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
            // The adapter is built even after a failure, so an empty list simply shows no rows.
            adapter = new View_history_showdetail_adapter(View_history_showdetails.this, R.layout.adapter_viewhistory_showdetails, arltDriver);
            ViewHistory.setAdapter(adapter);
            }
        }
    }
