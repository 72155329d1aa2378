/*
 * Shows the customer's pickup requests in a list and keeps that list current. onCreate reads
 * system_user_id from the launching intent, schedules DeliveryCompleted_Service through
 * AlarmManager, and registers a local receiver for that service's broadcasts. It also starts a
 * one-off dasboard_data fetch and a Timer that repeats the fetch on the main thread every minute.
 * dasboard_data downloads a JSON array, turns each object into a ServerBeanDriver in arltDriver
 * and binds the list through DashBoard_Adapter. Every path that leaves the screen first removes
 * the posted Refresh runnable and cancels the timer task, then starts the next activity and
 * finishes this one.
 */
package com.zalvarel.prompto_customer;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.ListActivity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dashboard extends Activity {
Button Book_NOW,View_History;
ListView lstApplication;
    Context ctx;
    /**
     * Holds the beans built by dasboard_data; the same list is handed to DashBoard_Adapter and to
     * refresAdapter on each timer tick.
     */
    ArrayList<ServerBeanDriver> arltDriver = new ArrayList<ServerBeanDriver>();
    DashBoard_Adapter adapter;
    JSONArray ja;

    boolean internet;
    /**
     * Filled in onCreate from the "system_user_id" extra and passed on to the screens launched
     * from here.
     */
    String system_user_id;
    ListActivity lv;
    public Dashboard() {
        Constants Conn=new Constants();
        Conn.system_user_id=system_user_id;
    }
    /**
     * Runs doAsynchronousTask on its own thread; onDestroy cancels it so no more ticks arrive
     * after the activity is gone.
     */
    Timer timer = new Timer();
    TimerTask doAsynchronousTask;
    final Handler handler = new Handler();
    /**
     * Holds the most recently posted runnable, so the leaving paths can remove a tick that is
     * still queued on handler.
     */
    Runnable Refresh;
    SharedPreferences sharedpreferences;
    String LogStatus;
    public static final String MyLogout = "MyLogout";
    Intent DriverNotification;
    Intent OtherNotification;
    IntentFilter mFilter;
    NotificationReceiver mReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1.0f;
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);
        setContentView(R.layout.dashboard);
        ctx = this.getApplicationContext();
        // getExtras() must be non-null here, so every launcher of this activity has to put the
        // "system_user_id" extra.
        system_user_id = getIntent().getExtras().getString("system_user_id");
        lstApplication=(ListView)findViewById(R.id.Listview_dashboard);
        Book_NOW=(Button)findViewById(R.id.btnRefresh);

        OtherNotification = new Intent(getApplicationContext(), DeliveryCompleted_Service.class);
        // Request code 0 and this same intent let sign-out rebuild a matching PendingIntent, which
        // AlarmManager treats as the same one when cancelling the alarm.
        PendingIntent pi1 = PendingIntent.getService(this, 0,
                OtherNotification, 0);
        AlarmManager am1 = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        // The first alarm fires 120000 ms (2 minutes) from now and then every 120000 ms;
        // RTC_WAKEUP wakes the device for it. The startService call below runs one check right
        // away instead of waiting for that first alarm.
        long initial = 120000;
        long frequency = 120000; // 2 minutes
        am1.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + initial, frequency, pi1);
        startService(OtherNotification);

        mReceiver = new NotificationReceiver();
        // The action string must match the one DeliveryCompleted_Service broadcasts. Because it is
        // registered with LocalBroadcastManager, only broadcasts sent inside this app reach it.
        mFilter   = new IntentFilter("com.example.zalvarel.myapplication1.BROADCAST");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mReceiver, mFilter);

        // Initial fetch. The timer below also fires at once because its delay is 0, so two fetches
        // start when the screen opens.
        new dasboard_data().execute();
        callAsynchronousTask();
        View_History=(Button)findViewById(R.id.btnViewHistory);
          View_History.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  // Without a connection the user stays here with only a toast, and the refresh
                  // timer keeps running.
                  internet = isNetworkAvailable(ctx);
                  if(  internet==false){
                      Toast.makeText(getApplicationContext(), "Please Connect to Internet..", Toast.LENGTH_LONG).show();
                  }else {
                      // Removing the queued Refresh and cancelling the TimerTask stops further
                      // fetches from an activity that is about to finish.
                      handler.removeCallbacks(Refresh);
                      doAsynchronousTask.cancel();
                      Intent view_history=new Intent(Dashboard.this,View_History.class);
                      view_history.putExtra("system_user_id", system_user_id);
                      startActivity(view_history);
                      finish();
                  }
              }
          });
        Book_NOW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button uses the btnRefresh id but opens Booking_cab, and it leaves without
                // any network check.
                handler.removeCallbacks( Refresh);
                doAsynchronousTask.cancel();
                Intent i=new Intent(getApplicationContext(),Booking_cab.class);
                i.putExtra("system_user_id", system_user_id);
                startActivity(i);
                 finish();
            }
        });

    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                // Show icons in the overflow menu via the hidden MenuBuilder method
                try {
                    // If the method is missing, the NoSuchMethodException is ignored and the menu
                    // opens without icons; any other reflection failure is rethrown unchecked.
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (NoSuchMethodException e) {

                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pop_up_dasboard, menu);
        return super.onCreateOptionsMenu(menu);
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Refresh restarts the screen by launching a fresh Dashboard and finishing this one.
            // The old timer is cancelled first because the new instance schedules its own.
            case R.id.DRefresh:
                handler.removeCallbacks(Refresh);
                doAsynchronousTask.cancel();
                internet = isNetworkAvailable(ctx);
                if (internet == false) {
                    Toast.makeText(getApplicationContext(), "No internet Connection", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent i = new Intent(getApplicationContext(), Dashboard.class);
                i.putExtra("system_user_id", system_user_id);
                startActivity(i);
                finish();
                break;
            case R.id.dChange_password:
                handler.removeCallbacks( Refresh);
                doAsynchronousTask.cancel();
                internet = isNetworkAvailable(ctx);
                if(  internet==false){
                    Toast.makeText(getApplicationContext(), "No internet Connection", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent in=new Intent(getBaseContext(),Profile_setting.class);
                in.putExtra("system_user_id", system_user_id);
                startActivity(in);
                finish();
                break;
            case R.id.dSign_out:
                handler.removeCallbacks( Refresh);
                doAsynchronousTask.cancel();
                // The "Logout" flag is committed before the network check, so it is stored even
                // when no connection keeps the user here; DriverAssignNotification_Activity reads
                // it to choose between the login screen and Dashboard. After the commit, the
                // repeating alarm is cancelled with a PendingIntent built the same way as in
                // onCreate.
                sharedpreferences =getSharedPreferences(MyLogout, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("Logout", "Logout");
                editor.commit();
                ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getService(this, 0, OtherNotification, 0));
                internet = isNetworkAvailable(ctx);
                if(  internet==false){
                    Toast.makeText(getApplicationContext(), "No internet Connection", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent = new Intent(getApplicationContext(), Customer_login.class);
                startActivity(intent);
                finish();
                break;


        }return true;
    }

    /**
     * Fetches the user's pickup requests off the main thread and fills the list in onPostExecute.
     * doInBackground returns null, so the parsed response reaches onPostExecute only through the
     * jArray field.
     */
    class dasboard_data extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        JSONArray jArray=null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Log.d("connection start", "connection start>>>>>>>>>");
            System.out.println("ggggggggggggglastName");
            try {
                // The user id goes through Booking_cab.encodeQueryValue, and any spaces left in
                // the whole URL are then replaced with %20.
                String url1 = ("http://203.0.113.10/PROMPTO_MOBILE/GetPickupRequestsServ?system_user_id="+Booking_cab.encodeQueryValue(system_user_id)).replace(" ", "%20");

                URL url = new URL(url1);

                HttpURLConnection  urlConnection = (HttpURLConnection)url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                BufferedReader
                        bufferedReader=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String result;
                // Each line read replaces jArray, so the response is expected to be one line
                // holding the array; with several lines only the last is kept.
                while ((result=bufferedReader.readLine())!=null){
                    jArray = new JSONArray(result);
                }
                bufferedReader.close();
                urlConnection.disconnect();
            } catch (Exception  e) {
                // On any failure jArray stays null and onPostExecute adds nothing.
                e.printStackTrace();
                Log.d("connection errar", "connection  not start>>>>>>>>>");
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The existing adapter is cleared before new items are added, so one refresh does not
            // show old rows next to new ones.
            if (adapter != null) {
                adapter.clear();
            }
            try {
                int j = 0 ;

                // A null jArray makes length() throw; the exception is swallowed, j stays 0 and
                // the loop below is skipped.
                try {
                    j = jArray.length();
                } catch (NullPointerException e) {
                }
                System.out.println("j length"+j);
                // Walks the array from last to first, so the list shows the server order reversed;
                // with j = 3 the indexes visited are 2, 1 and 0.
                for (int i = j-1; i >= 0; i--)  {
                    System.out.println("iiiiiiiiiiiiiiiiiiii"+i);
                        JSONObject jo = (JSONObject) jArray.get(i);
                        ServerBeanDriver beanDriver = new ServerBeanDriver();

                    // getString throws JSONException when a key is missing. The catch below then
                    // ends the loop, keeping the beans already added.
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
                    beanDriver.setDriverContact(jo.getString("driver_contact_no"));


              arltDriver.add(beanDriver);

                }} catch (JSONException | NullPointerException e) {
            }
            try {
                int siz = arltDriver.size();
                // An adapter is created only when arltDriver has entries, and each such fetch
                // binds a new adapter to the same list.
                if (siz != 0) {
                    adapter = new DashBoard_Adapter(Dashboard.this,R.layout.adapter_dashboard, arltDriver);
                    lstApplication.setAdapter(adapter);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Schedules doAsynchronousTask on the Timer thread with no delay and a 60000 ms period. Each
     * tick posts Refresh to handler, so the network check, the Toast and the AsyncTask start run
     * on the main thread, where handler was created during construction.
     */
    public void callAsynchronousTask() {
        doAsynchronousTask = new TimerTask() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                // Refresh is reassigned on every tick, so removeCallbacks always targets the
                // latest posted runnable.
                handler.post( Refresh= new Runnable() {
                    @SuppressWarnings("unchecked")
                    public void run() {
                        try {

                            internet = isNetworkAvailable(ctx);
                            if (internet == false) {
                                Toast.makeText(getApplicationContext(), "No internet Connection", Toast.LENGTH_SHORT).show();
                                return;
                            }else {
                                // Pushes the current list into the adapter before starting the
                                // next fetch, which replaces the rows when it completes.
                                if (adapter != null) {
                                    adapter.refresAdapter(arltDriver);
                                    adapter.notifyDataSetChanged();
                                }
                                new dasboard_data().execute();
                            }

                        } catch (Exception e) {
                        }
                    }
                });
            }
        };
        timer.schedule(doAsynchronousTask, 0, 60000);//execute in every 60000 ms
    }
    private boolean isConnected = false;
    /**
     * Returns true as soon as any network reports the CONNECTED state, and false when the service
     * or the info array is null or none is connected; isConnected records the last result.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        if(!isConnected){
                            isConnected = true;
                        }
                        return true;
                    }
        }
        isConnected = false;
        return false;
    }

    /**
     * Reacts only when the broadcast's Type equals DriverAssignNotification_Activity.Type. Calling
     * equals on the constant means a missing Type extra gives false instead of throwing. All
     * extras are forwarded, so the driver screen can read Name, Message and Url.
     */
    class NotificationReceiver extends BroadcastReceiver {
        DriverAssignNotification_Activity driverAssign = new DriverAssignNotification_Activity();

        public void onReceive(Context context, Intent intent) {

             intent.getStringExtra("Message");

             // a driver was assigned: show the driver
             if (DriverAssignNotification_Activity.Type.equals(intent.getStringExtra("Type"))) {
                 handler.removeCallbacks(Refresh);
                 doAsynchronousTask.cancel();
                 startActivity(new Intent(Dashboard.this, DriverAssignNotification_Activity.class).putExtras(intent));
                 finish();
             }
        }

    }
    @Override
    protected void onDestroy() {
        // Undoes the registration from onCreate and stops the Timer thread; the repeating alarm is
        // left in place.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
        timer.cancel();
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        handler.removeCallbacks(Refresh);
        doAsynchronousTask.cancel();
        // Back opens Booking_cab with the user id instead of returning to the previous screen, and
        // this activity is finished.
        Intent intent = new Intent(this,Booking_cab.class);
        intent.putExtra("system_user_id", system_user_id);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

}
