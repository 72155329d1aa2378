/*
 * Shows a driver-assigned message with the driver's name and photo. When OK is pressed, it reports
 * the notification as read and moves on. Dashboard starts it with the extras of the service
 * broadcast (Name, Message, Url), while system_user_id and the logout flag come from shared
 * preferences. DriverNotification_Read calls the server in the background and then routes to
 * Customer_login when the logout flag is set, or to Dashboard otherwise, whether or not the call
 * succeeded.
 */
package com.zalvarel.prompto_customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverAssignNotification_Activity extends Activity{
public static final String MyPREFERENCES = "MyPrefs" ;
public static final String MyLogout = "MyLogout" ;
    String system_user_id,Driver_name,LogStatus,Message,Image_url;
       ImageView Driver_photo;
    TextView tvDriverName,tvMessage;
    Button ok;
    /**
     * Dashboard's receiver compares the broadcast Type against this value to decide whether to
     * open this screen.
     */
    static final String Type = "2";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // The id comes from preferences rather than from the intent; it is "" if it was never
        // stored.
        system_user_id = sharedpreferences.getString("system_user_id", "");

        setContentView(R.layout.driverassignnotification_activity);
        tvDriverName = (TextView) findViewById(R.id.mTvCapital);
        tvMessage = (TextView) findViewById(R.id.mTvCapital1);
        Driver_photo = (ImageView)findViewById(R.id.Driver_photo);
        SharedPreferences logout_pref = getSharedPreferences(MyLogout, Context.MODE_PRIVATE);
        LogStatus = logout_pref.getString("Logout", "");

        ok=(Button)findViewById(R.id.btnnotifydriver_ok);
        // getExtras() must be non-null; Dashboard supplies it by forwarding all of the broadcast's
        // extras.
        Driver_name = getIntent().getExtras().getString("Name");
        Message= getIntent().getExtras().getString("Message");
         Image_url= getIntent().getExtras().getString("Url");
        // Picasso loads the image asynchronously, so the photo may appear after the text.
        Picasso.with(this).load(Image_url).into(Driver_photo);
        tvDriverName.setText(Driver_name);
        tvMessage.setText(Message);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DriverNotification_Read().execute();
            }
        });
    }


    /**
     * Its Message field shadows the activity's field; after the loop it holds the message of the
     * last array element and is not displayed.
     */
    class DriverNotification_Read extends AsyncTask<String, Void, String> {
        JSONArray jArray=null;
        String Message;

        @Override
        protected String doInBackground(String... params) {
            try {
                String url1 = "http://203.0.113.20/PROMPTO_MOBILE/UpdateDriverAssignedCustomerNotificationsServ?system_user_id="+system_user_id;
                // Spaces in the URL are replaced with %20; the id itself is not otherwise encoded.
                url1 = url1.replace(" ", "%20");
                URL url = new URL(url1);
                HttpURLConnection  urlConnection = (HttpURLConnection)url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String result;
                // Each line replaces jArray, so only the last line is parsed; any exception leaves
                // jArray null.
                while ((result=bufferedReader.readLine())!=null){
                    jArray = new JSONArray(result);
                }
                bufferedReader.close();
                urlConnection.disconnect();
            } catch (Exception e) {
            }
            return null;
        }

        protected void onPostExecute(String bResponse) {
            super.onPostExecute(bResponse);
            try {
                // A null jArray (failed or empty response) throws NullPointerException and shows
                // the "No Internet Connection" toast, while a JSONException is ignored.
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jo = (JSONObject) jArray.get(i);
                    Message = jo.getString("message");

                }
            }  catch (JSONException e1)
            {
            }catch (NullPointerException mp_error) {
                Toast.makeText(DriverAssignNotification_Activity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }

            // Routing happens whatever the outcome above. LogStatus is "" when no flag exists,
            // which leads to Dashboard; Dashboard's sign-out writes "Logout".
            if(LogStatus.equalsIgnoreCase("Logout")){

                Intent intent = new Intent(getApplicationContext(), Customer_login.class);
                startActivity(intent);
                finish();
            }else {

                Intent intent = new Intent(getApplicationContext(), Dashboard.class);
                intent.putExtra("system_user_id",  system_user_id);
                startActivity(intent);
                finish();
            }

        }

    }

}
