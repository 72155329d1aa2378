/*
 * Binds each ServerBeanDriver booking in the list to one dashboard row. It fills the row's text
 * and turns buttons on or off from the request type, the status and the invoice fields. Each
 * button gets an action: cancel runs an HTTP GET in the background, call driver dials the stored
 * contact, and payment and tracking open another activity and finish the host. The string fields
 * are shared scratch space that each getView call overwrites, so click handlers read their row
 * again by the captured position. The two AsyncTask inner classes fetch a JSON array off the UI
 * thread and act on it in onPostExecute, which runs on the UI thread.
 */
package com.zalvarel.prompto_customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashBoard_Adapter extends ArrayAdapter<ServerBeanDriver> {

    /**
     * MyPREFERENCES names the preferences file that the cancel flow reads system_user_id from.
     * Paymentdata names the file that get_payment_data writes invoice fields into.
     */
    public static final String  MyPREFERENCES = "MyPrefs" ;
    public static final String Paymentdata="MyPayment";
    /**
     * Only assigned inside get_payment_data.onPostExecute, just before the invoice fields are
     * written.
     */
    SharedPreferences sharedpreferences2;

    Activity myActivity;
    int myLayout;
    Context ctx;
    private LayoutInflater inflater;
    /**
     * These hold whichever row was bound or clicked last, because every getView call and click
     * handler overwrites them, so they are not tied to any single row.
     */
    String sLocatition,sCity,sRequesttype,sPickup_time,sDelivery_Location,sPickup_date,sDeliver_to,sStatus,Driver_Contact,invoice_status,sPayment_on_Delivery;
    String EstimateAmount;
    String sReference_no;
    String Ref_No;
    String name;
    TextView Booking_detatils;
    boolean internet;
    int myposition;




    /**
     * Mirrors the last result of isNetworkAvailable; the shown code only writes it.
     */
    private boolean isConnected = false;
    /**
     * The constructor replaces this with the caller's list, the same object passed to super, so
     * refresAdapter mutates the caller's list and the list the base adapter counts.
     */
    private ArrayList<ServerBeanDriver> arslt_ids = new ArrayList<ServerBeanDriver>();

    /**
     * The layout id is stored, but getView always inflates R.layout.adapter_dashboard, whatever id
     * was passed here.
     */
    public DashBoard_Adapter(Dashboard myActivity, int adapter_dashboard,
                             ArrayList<ServerBeanDriver> arltDriver) {
        super(myActivity,adapter_dashboard,arltDriver);
        this.myActivity = myActivity;
        this.myLayout = adapter_dashboard;
        this.arslt_ids = arltDriver;
        inflater = LayoutInflater.from(myActivity);
        this.ctx=myActivity;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // myposition is reassigned on every call and is only read during this binding. The click
        // handlers below use the final position parameter so each one keeps its own row.
        myposition=position;

        // A new row is inflated on every call and convertView is ignored, so every button starts
        // from the layout's defaults before the status rules below change it.
        View view = inflater.inflate(R.layout.adapter_dashboard, null);
        final TextView Location = (TextView) view.findViewById(R.id.edtPickUpLocation);
        final TextView City=(TextView)view.findViewById(R.id.edtCity);
        final TextView  Request_type=(TextView)view.findViewById(R.id.edtRequestType);
        final TextView   PickUpDate=(TextView)view.findViewById(R.id.edtPickUpDate) ;
        final TextView  Pick_up_time=(TextView)view.findViewById(R.id.edtPickUpTime);
        final TextView  DeliveryLoaction=(TextView)view.findViewById(R.id.edtDeliveryLoactionTwo);
        final TextView  DeliverTo=(TextView)view.findViewById(R.id.edtDeliverTOtwo);
        final TextView tvdeliverto=(TextView)view.findViewById(R.id.tvdeliverto);
        final TextView  tvDroppoint=(TextView)view.findViewById(R.id.tvDroppoint);
        Booking_detatils=(TextView)view.findViewById(R.id.tvBookingNumbertwo);
        final Button Track_My_Package=(Button)view.findViewById(R.id.ngONEsubmit);
        final  Button Cancle_Request=(Button)view.findViewById(R.id.btnBo);
        final Button Make_payment=(Button)view.findViewById(R.id.btnBookingONEsubmit);
        final Button Call_Driver=(Button)view.findViewById(R.id.btndasboardCallrider);

        sPickup_date = arslt_ids.get(myposition).getpickUpDate();
        PickUpDate.setText(sPickup_date);

        sLocatition = arslt_ids.get(myposition).getpickUpLocation();
        Location.setText(sLocatition);

        sDelivery_Location=arslt_ids.get(myposition).getdeliveryLocation();
        DeliveryLoaction.setText(sDelivery_Location);

        // The getters' values have equals called on them here and below, so each must be non-null
        // or binding throws NullPointerException.
        sDeliver_to=arslt_ids.get(myposition).getdeliverTo();
        // no recipient name given: hide the deliver-to row
        if( sDeliver_to.equals("null null")){
            DeliverTo.setVisibility(View.GONE);
            tvdeliverto.setVisibility(View.GONE);
        }else {
            DeliverTo.setText(  sDeliver_to);
        }

        sReference_no=arslt_ids.get(myposition).getReferenceNo();
        Booking_detatils.setText(sReference_no);

        sPickup_time=arslt_ids.get(myposition).getpickUpTime();
        Pick_up_time.setText(sPickup_time);

        sCity=arslt_ids.get(myposition).getcity();
        City.setText(sCity);

        Driver_Contact=arslt_ids.get(myposition).getDriverContact();
        invoice_status=arslt_ids.get(myposition).getInvoice_status();
        sPayment_on_Delivery=arslt_ids.get(myposition).getPayment_on_delivery();
        sStatus=arslt_ids.get(myposition).getStatus();


        // Payment stays enabled only for an "Unpaid" invoice whose payment_on_delivery is "2". For
        // example, Unpaid with "1" is disabled, and any other invoice status is disabled; black
        // text marks the disabled button.
        if(invoice_status.equals("Unpaid")){
            if(sPayment_on_Delivery.equals("2")){
                Make_payment.setEnabled(true);
            }
            else{
                Make_payment.setEnabled(false);
                Make_payment.setTextColor(Color.parseColor("#000000"));
            }
        }
        else{
            Make_payment.setEnabled(false);
            Make_payment.setTextColor(Color.parseColor("#000000"));
        }

        sRequesttype=arslt_ids.get(myposition).getrequestType();
        Request_type.setText(sRequesttype);


        // Passenger rides hide tracking and payment entirely. Statuses are matched as exact
        // strings, so a status that matches no branch leaves Call and Cancel at their layout
        // defaults.
        if (sRequesttype.equals("Passenger")) {
            Track_My_Package.setVisibility(View.GONE);
            Make_payment.setVisibility(View.GONE);

            tvDroppoint.setText("DROP POINT");
            if (sStatus.equals("Booking Received") || sStatus.equals("Driver Assigned")) {
                Call_Driver.setEnabled(false);
                Call_Driver.setTextColor(Color.parseColor("#000000"));
                Cancle_Request.setEnabled(true);
            }
            if (sStatus.equals("Closed Unfullfilled")) {
                Call_Driver.setEnabled(false);
                Call_Driver.setTextColor(Color.parseColor("#000000"));
                Cancle_Request.setEnabled(true);
            }

            if (sStatus.equals("Request Confirmed")) {
                Call_Driver.setEnabled(true);
                Cancle_Request.setEnabled(true);
            }
            // Once the driver has arrived or picked up, Cancel is turned off and Call stays on.
            if (sStatus.equals("Arrived at Location") || sStatus.equals("Pick Up Completed") || sStatus.equals("Delivered")) {

                Call_Driver.setEnabled(true);
                Cancle_Request.setEnabled(false);
                Cancle_Request.setTextColor(Color.parseColor("#000000"));
            }
        }
        else {
            // Deliveries follow the same status table as passengers, with Track My Package enabled
            // alongside Call from "Request Confirmed" onward.
            tvDroppoint.setText("DELIVERY LOCATION");

            if (sStatus.equals("Booking Received") || sStatus.equals("Driver Assigned")) {
                Track_My_Package.setEnabled(false);
                Track_My_Package.setTextColor(Color.parseColor("#000000"));
                Call_Driver.setTextColor(Color.parseColor("#000000"));
                Call_Driver.setEnabled(false);
                Cancle_Request.setEnabled(true);
            }
            if (sStatus.equals("Closed Unfullfilled")) {
                Track_My_Package.setEnabled(false);
                Call_Driver.setEnabled(false);
                Call_Driver.setTextColor(Color.parseColor("#000000"));
                Track_My_Package.setTextColor(Color.parseColor("#000000"));
                Cancle_Request.setEnabled(true);
            }
            if (sStatus.equals("Request Confirmed")) {
                Call_Driver.setEnabled(true);
                Cancle_Request.setEnabled(true);
                Track_My_Package.setEnabled(true);
            }
            if (sStatus.equals("Arrived at Location") || sStatus.equals("Pick Up Completed") || sStatus.equals("Delivered")) {

                Call_Driver.setEnabled(true);
                Cancle_Request.setEnabled(false);
                Cancle_Request.setTextColor(Color.parseColor("#000000"));
                Track_My_Package.setEnabled(true);
            }




        }


        // Cancel checks connectivity first, then sends the row's reference to cancel_request. Any
        // exception while starting it is swallowed with no message.
        Cancle_Request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                internet = isNetworkAvailable(ctx);
                if (!internet) {
                    Toast.makeText(myActivity, "Please Connect to Internet..", Toast.LENGTH_LONG).show();
                } else {
                    try {


                        Ref_No= arslt_ids.get(position).getReferenceNo();
                        new cancel_request().execute(Ref_No);

                    }catch (Exception e){

                    }
                }
            }
        });

        // ACTION_CALL places the call directly, without a dialer confirmation. Without the
        // CALL_PHONE permission granted at runtime, startActivity throws a SecurityException, and
        // no connectivity check is made here.
        Call_Driver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Driver_Contact= arslt_ids.get(position).getDriverContact();
                String phoneno = "tel:" + Driver_Contact;
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse(phoneno));
                myActivity.startActivity(callIntent);

            }
        });

        // Payment passes the estimated amount and uses the pickup date as the invoice date.
        // Finishing the dashboard removes it from the back stack.
        Make_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                internet = isNetworkAvailable(ctx);
                if (!internet) {
                    Toast.makeText(myActivity, "Please Connect to Internet..", Toast.LENGTH_LONG).show();
                } else {
                    try {


                        Ref_No = "";
                        Ref_No= arslt_ids.get(position).getReferenceNo();
                        EstimateAmount= arslt_ids.get(position).getEstimateAmount();
                        sPickup_date = arslt_ids.get(position).getpickUpDate();
                        Intent i = new Intent(myActivity, MakePayment.class);
                        i.putExtra("Refernce_no", Ref_No);
                        i.putExtra("Amount", EstimateAmount);
                        i.putExtra("Invoice_date", sPickup_date);
                        myActivity.startActivity(i);
                        myActivity.finish();

                    }catch (Exception e){

                    }
                }

            }
        });

        // Unlike the other handlers, the try block here wraps the connectivity check as well as
        // the navigation.
        Track_My_Package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                internet = isNetworkAvailable(ctx);
                if (!internet) {
                    Toast.makeText(myActivity, "Please Connect to Internet..", Toast.LENGTH_LONG).show();
                } else {


                        Ref_No = arslt_ids.get(position).getReferenceNo();

                        // Track_My_Package.class names the activity type, because a class literal
                        // needs a type name; the local Button variable with the same spelling is
                        // not used here.
                        Intent i = new Intent(myActivity, Track_My_Package.class);
                        i.putExtra("Refrence_NO", Ref_No);
                        myActivity.startActivity(i);
                        myActivity.finish();
                    }

                }catch (Exception e){

                }
            }
        });

        return view;
    }

    /**
     * It clears and then copies. If arslt_Tracks is the same list object as arslt_ids, the clear
     * empties it first and the adapter ends up with no rows. notifyDataSetChanged must run on the
     * UI thread.
     */
    public synchronized void refresAdapter(ArrayList<ServerBeanDriver> arslt_Tracks) {
        arslt_ids.clear();
        arslt_ids.addAll(arslt_Tracks);
        notifyDataSetChanged();
    }


    /**
     * Returns true as soon as any network reports CONNECTED. It returns false when the service or
     * its network array is null, or when none is connected.
     */
    private boolean isNetworkAvailable(Context context) {

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        if (!isConnected) {
                            isConnected = true;
                        }
                        return true;
                    }
                }
            }
        }
        isConnected = false;
        return false;
    }


    /**
     * Looks up invoice data for one reference number, saves it to the Paymentdata preferences,
     * then opens MakePayment with those fields and finishes the host activity.
     */
    class get_payment_data extends AsyncTask<String, String, String>{
        JSONArray ja = null;

        String Refrence_no;
        String Message = "";

        String Invoice_no ="";
        String Invoice_date="";
        String Invoice_Amount="";



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... param) {
            try {
                Refrence_no = param[0];
                // Newlines become spaces first so that the next step turns them into %20 too. For
                // example, "AB 1\n" becomes "AB%201%20"; other characters are not encoded.
                String url1 = "http://203.0.113.1/PROMPTO_MOBILE/GetPickupInvoiceDataServ?reference_no=" + Refrence_no;
                url1 = url1.replaceAll("\n"," ");
                url1 = url1.replaceAll(" ", "%20");
                URL url = new URL(url1);
                HttpURLConnection urlConnection = (HttpURLConnection) url
                        .openConnection();

                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(urlConnection.getInputStream()));
                String line;
                // Each line replaces ja, so only the last line that parses survives. A line that
                // fails to parse throws into the catch and leaves ja as it was before that line.
                while ((line = bufferedReader.readLine()) != null) {
                    ja = new JSONArray(line);
                }
                bufferedReader.close();
                urlConnection.disconnect();
            } catch (Exception e) {
                Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
            }
            // The result is carried in the ja field, not the return value. ja stays null when the
            // request fails before any line parses.
            return null;
        }

        @Override
        protected void onPostExecute(String aBoolean) {
            try {
                // The last array element wins. On an empty array the invoice fields stay "" and
                // Refrence_no keeps the requested reference. A null ja throws here and is handled
                // by the NullPointerException branch.
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = (JSONObject) ja.get(i);

                    Refrence_no=jo.getString("reference_no");
                    Invoice_no=jo.getString("invoice_no");
                    Invoice_date=jo.getString("invoice_date");
                    Invoice_Amount=jo.getString("invoice_amount");
                }

                sharedpreferences2=myActivity.getSharedPreferences(Paymentdata,
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor1 = sharedpreferences2.edit();
                editor1.putString("Refrence_no", Refrence_no);
                editor1.putString("Invoice_no", Invoice_no);
                editor1.putString("Invoice_date", Invoice_date);
                editor1.putString("Invoice_Amount", Invoice_Amount);
                // commit writes synchronously, so the preferences are saved before MakePayment
                // starts.
                editor1.commit();

                Intent i = new Intent(myActivity, MakePayment.class);
                i.putExtra("Refernce_no",Refrence_no);
                i.putExtra("Invoice_no",Invoice_no);
                i.putExtra("Amount",Invoice_Amount);
                i.putExtra("Invoice_date",Invoice_date);
                myActivity.startActivity(i);
                myActivity.finish();


                Ref_No="";



            } catch (JSONException e) {
            } catch (NullPointerException e){
                Toast.makeText(myActivity,"No Internet Connection",Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(aBoolean);
        }
    }

    /**
     * Asks the server to cancel one reference. On the exact success message it reloads the
     * Dashboard for the stored user; any other outcome only shows a toast.
     */
    class cancel_request extends AsyncTask<String, String, String>{


        int count;
        JSONArray ja = null;
        JSONObject jsonObj;

        String refrence_no="";
        String Message = "";


        @Override
        protected String doInBackground(String... param) {
            try {
                refrence_no = param[0];
                String url1 = "http://203.0.113.1/PROMPTO_MOBILE/CancelRequestServ?reference_no=" + refrence_no;
                url1 = url1.replaceAll("\n"," ");
                url1 = url1.replaceAll(" ", "%20");
                URL url = new URL(url1);
                HttpURLConnection urlConnection = (HttpURLConnection) url
                        .openConnection();

                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(urlConnection.getInputStream()));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    ja = new JSONArray(line);
                }
                bufferedReader.close();
                urlConnection.disconnect();
            } catch (Exception e) {
                Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(String aBoolean) {
            try {

                try {

                    // When ja is null, count stays 0 and the loop is skipped. Message then stays
                    // "", so a second toast in the else branch shows an empty text after the "No
                    // Internet Connection." one.
                    count = ja.length();
                }catch (NullPointerException e){
                    Toast.makeText(myActivity,"No Internet Connection.",Toast.LENGTH_LONG).show();
                }
                for (int i = 0; i < count; i++) {
                    JSONObject jo = (JSONObject) ja.get(i);


                    // If the array has several objects, only the last "message" is kept.
                    Message = jo.getString("message");

                }

                // The comparison ignores case but needs the full text, including the trailing
                // period. The user id defaults to "" when it is missing from MyPrefs.
                if(Message.equalsIgnoreCase("Request Cancelled Successfully.")){
                    Toast.makeText(myActivity,Message,Toast.LENGTH_LONG).show();
                    SharedPreferences prefs = myActivity.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                    name = prefs.getString("system_user_id", "");
                    Intent i =new Intent(myActivity,Dashboard.class);
                    i.putExtra("system_user_id",name);
                    myActivity.startActivity(i);
                    myActivity.finish();
                }
                else{
                    Toast.makeText(myActivity,Message,Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                // This is reached when an element is not a JSONObject or lacks a "message" key.
                Toast.makeText(myActivity,"Error !! Occured While Cancelling\nTry Again",Toast.LENGTH_LONG).show();
            } catch (NullPointerException e){
                Toast.makeText(myActivity,"No Internet Connection",Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(aBoolean);
        }
    }


}
