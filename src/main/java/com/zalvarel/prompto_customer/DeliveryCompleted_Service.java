/*
 * Checks the server for new customer notifications; Dashboard starts it directly and through a
 * repeating alarm. For every start, onStartCommand runs first and loads the stored system_user_id
 * and logout flag into fields. onHandleIntent then runs on the IntentService worker thread and
 * fetches the notifications as a JSON array. For each real message it posts a system notification
 * that opens Notification_message, and it sends a local broadcast that Dashboard's
 * NotificationReceiver handles.
 */
package com.zalvarel.prompto_customer;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.TaskStackBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryCompleted_Service extends IntentService {
    /**
     * IntentService requires a name for its worker thread; an empty one is passed.
     */
    public DeliveryCompleted_Service() {super("");}
    public static final String MyPREFERENCES = "MyPrefs" ;
    public static final String MyLogout = "MyLogout" ;
    String name,Notification_id,LogStatus,ImageUrl,
            system_user_id;
    JSONArray ja=null;
    String Message="Hello";
    /**
     * Runs on the main thread before the intent is queued, so name is set before onHandleIntent
     * reads it; it is "" when no id was ever stored.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {

        SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        name = sharedpreferences.getString("system_user_id", "");

        SharedPreferences logout_pref =getSharedPreferences(MyLogout, Context.MODE_PRIVATE);
        LogStatus = logout_pref.getString("Logout", "");

        return super.onStartCommand(intent, flags, startId);
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected  void onHandleIntent(Intent intent)
    {
        HttpURLConnection urlConnection;
        try {

            system_user_id = name;
            // The stored id is appended to the query without encoding.
            URL url = new URL("http://203.0.113.10/PROMPTO_MOBILE/GetCustomerNotificationsServ?system_user_id="+system_user_id);

            urlConnection = (HttpURLConnection)url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

            String result;
            // Only the last line read is kept in ja.
            while ((result=bufferedReader.readLine())!=null){
                ja = new JSONArray(result);
            }
            bufferedReader.close();
            urlConnection.disconnect();

            // If no line arrived, ja is not reassigned; on a fresh service instance it is still
            // null, so length() throws NullPointerException and the catch below ends the run
            // quietly.
            for (int i = 0; i < ja.length(); i++) {

                JSONObject jo = (JSONObject) ja.get(i);
                // message and notification_id are required: a missing one throws JSONException and
                // skips the remaining items. type, driver_name and image_url are optional and
                // become "" when absent.
                Message =jo.getString("message");
                 Notification_id =jo.getString("notification_id");
                String Type =jo.optString("type");
                String Driver_name =jo.optString("driver_name");
                ImageUrl =jo.optString("image_url");
                // This exact message means the server has nothing new, so no notification or
                // broadcast is sent for it.
                if(Message.equalsIgnoreCase("No new notifications found for this customer")){}else
                {
                    Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(this)
                                    .setSmallIcon(R.drawable.wheels2)
                                    .setContentTitle("PROMPTO Notification")
                                    .setContentText(Message)

                                    .setPriority(NotificationCompat.PRIORITY_MAX)
                                    .setSound(uri)
                                    .setAutoCancel(true);

                    Intent resultIntent = new Intent(this, Notification_message.class);
                    resultIntent.putExtra("system_user_id",system_user_id);
                    resultIntent.putExtra("Message",Message);
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                    // addParentStack puts the parent chain declared for Dashboard beneath the
                    // message screen, so Back from Notification_message leads into the app.
                    stackBuilder.addParentStack(Dashboard.class);
                    stackBuilder.addNextIntent(resultIntent);
                    // The hash of notification_id serves as both the request code and the
                    // notification id. Because of FLAG_CANCEL_CURRENT, a repeated id replaces the
                    // earlier PendingIntent with one carrying the new extras, and the notification
                    // with that id is replaced rather than added.
                    PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(Notification_id.hashCode(),PendingIntent.FLAG_CANCEL_CURRENT );
                    mBuilder.setContentIntent(resultPendingIntent);
                    NotificationManager mNotificationManager =
                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    mNotificationManager.notify(Notification_id.hashCode(), mBuilder.build());
                    // The action matches Dashboard's filter. A Type of "2" makes Dashboard open
                    // DriverAssignNotification_Activity, which reads the Name, Message and Url
                    // extras set here.
                    Intent brcast = new Intent().setAction("com.example.zalvarel.myapplication1.BROADCAST").putExtra("Message",Message)
                            .putExtra("Type",Type).putExtra("Name",Driver_name).putExtra("Url",ImageUrl);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(brcast);
                }
            }

        }  catch (JSONException | MalformedURLException | NullPointerException jsone) {

        } catch (IOException e) {
        }

    }

}
