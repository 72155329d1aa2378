/*
 * Shows one package's current position on a map and refreshes it every ten seconds. When the map
 * is obtained, a Timer task fires on a background thread and posts a Runnable to a Handler owned
 * by the main thread. That Runnable checks connectivity and starts a new Send_booking_number task.
 * The task downloads a JSON array of coordinates for the reference number passed in the launching
 * Intent, then moves the camera and redraws a single marker. Polling stops on back press, which
 * cancels the task and returns to Dashboard, and in onDestroy, which cancels the whole Timer.
 */
package com.zalvarel.prompto_customer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Track_My_Package extends FragmentActivity {
	boolean internet;
	Context ctx;
	private GoogleMap mMap;

	JSONArray ja;

	String Ref_no;
	final long delayMillis = 120000;
	Runnable r;

	Handler h = null;
	String Latitude = "";
	String Longitude = "";
	/**
	 * Created during construction on the main thread, so Runnables posted from the timer thread
	 * run where Toasts and AsyncTask.execute are allowed.
	 */
	final Handler handler = new Handler();
	Runnable Refresh;
	/**
	 * One Timer per activity. onDestroy cancels it, which discards every task scheduled on it.
	 */
	Timer timer = new Timer();
	TimerTask doAsynchronousTask;
	Double DLatitude;
	Double DLongitude;
	LatLng latlng;
	public static final String MyPREFERENCES = "MyPrefs";
	String system_user_id;
	String LogStatus;
	String Refrence_NO = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				       WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.track__my__package);
	
		// getExtras() must be non-null and should carry "Refrence_NO"; a missing extra leaves the
		// reference as null, and it is then sent in the query string.
		Refrence_NO = getIntent().getExtras().getString("Refrence_NO");  

		ctx = getApplicationContext();
		SharedPreferences sharedPreferences = getSharedPreferences(MyPREFERENCES,
				Context.MODE_PRIVATE);
		// Defaults to "" when nothing is stored, and is handed back to Dashboard on back press.
		system_user_id = sharedPreferences.getString("system_user_id", "");
		setUpMapIfNeeded();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setUpMapIfNeeded();
	}

	/**
	 * Runs from both onCreate and onResume. Once mMap is set, later calls do nothing, so polling
	 * is started only once; if getMap() returns null, the next onResume tries again.
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			mMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				setUpMap();
			}
		}
	}

	/**
	 * Starts the periodic polling of the package position.
	 */
	private void setUpMap() {
	
		callAsynchronousTask();

	}

	public void callAsynchronousTask() {

		doAsynchronousTask = new TimerTask() {
			@Override
			public void run() {
				// Refresh is reassigned on each tick, so removeCallbacks in onBackPressed can only
				// remove the most recently posted Runnable.
				handler.post(Refresh = new Runnable() {
					public void run() {
						try {
							internet = isNetworkAvailable(ctx);
							if (!internet) {
								Toast.makeText(getApplicationContext(),
										"No internet Connection",
										Toast.LENGTH_SHORT).show();
							} else {

								// A fresh task is created on each tick because an AsyncTask
								// instance can execute only once.
								new Send_booking_number().execute();
							}
						} catch (Exception e) {
						}
					}
				});
			}
		};
		// A delay of 0 fires the first poll at once, then every 10000 ms at a fixed delay.
		timer.schedule(doAsynchronousTask, 0, 10000);
	}

	class Send_booking_number extends AsyncTask<String, Void, String> {
		JSONArray ja = null;

		JSONObject jsonObj;
		String Ref_no;
		String Latitude = "";
		String Longitude = "";

		protected void onPreExecute() {
			// The Toast only warns. The download still runs, and its failure is caught and logged
			// in doInBackground.
			internet = isNetworkAvailable(ctx);
			if (!internet) {
				Toast.makeText(getApplicationContext(), "No internet Connection",
						Toast.LENGTH_SHORT).show();
			}
			super.onPreExecute();
		}

		protected String doInBackground(String... urls) {
			try {

				String url = "http://203.0.113.10/PROMPTO_MOBILE/TrackPackageServ?reference_no="+ Refrence_NO;
						// Only spaces are percent-encoded. Any other special character in the
						// reference number goes into the URL as is.
						url = url.replaceAll(" ", "%20");
				URL url1 = new URL(url);
				HttpURLConnection urlConnection = (HttpURLConnection) url1
						.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.connect();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(urlConnection.getInputStream()));
				String line;
				// Each line read replaces ja, so only the last line's array is kept. If the
				// request fails, ja stays null.
				while ((line = reader.readLine()) != null) {
					ja = new JSONArray(line);

				}
				reader.close();
				urlConnection.disconnect();
			} catch (Exception e) {
				Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
			}
			// The result is passed through the ja field instead of the return value.
			return null;
		}

		@Override
		protected void onPostExecute(String s) {

			try {

				// A null ja throws NullPointerException on length(), which the catch below
				// swallows, so that tick changes nothing on the map.
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = (JSONObject) ja.get(i);

					Latitude = jo.getString("latitude");
					Longitude = jo.getString("longitude");
					DLongitude = Double.valueOf(Longitude);
					DLatitude = Double.valueOf(Latitude);

					latlng = new LatLng(DLatitude, DLongitude);
						mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
						mMap.moveCamera(CameraUpdateFactory.newLatLng(latlng));

						CameraPosition myPosition = new CameraPosition.Builder()
								.target(latlng).zoom(17).bearing(90).tilt(45)
								.build();
						// The map is cleared before each marker is added, so only one marker is
						// visible. With several array entries, the last one wins.
						mMap.clear();
						mMap.addMarker(new MarkerOptions().title("Your Package")
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.wheels2))
								.anchor(0.5f, 0.5f)
								.position(new LatLng(DLatitude, DLongitude)));

					// The camera first jumps to the point and then animates to zoom 17, bearing 90
					// and tilt 45 around it.
					mMap.animateCamera(CameraUpdateFactory
							.newCameraPosition(myPosition));

					
					super.onPostExecute(s);
				}
			} catch (JSONException e) {
			} catch (NullPointerException e) {
			}
		}
	}

	/*--Checks the network connection--*/

	private boolean isConnected = false;

	/**
	 * Returns true as soon as any network reports CONNECTED, and false when the service or its
	 * info array is null or nothing is connected. isConnected records the latest outcome.
	 */
	private boolean isNetworkAvailable(Context context) {

		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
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
	@Override
	public void onBackPressed() {
		// The pending Runnable and the TimerTask are stopped before leaving, so no further polls
		// start for this screen.
		handler.removeCallbacks(Refresh);

		doAsynchronousTask.cancel();
		// Dashboard is started again with the user id, and this activity is finished.
		Intent i = new Intent(Track_My_Package.this, Dashboard.class);
		i.putExtra("system_user_id", system_user_id);
		startActivity(i);
		this.finish();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the Timer also covers exits that do not go through onBackPressed.
		timer.cancel();
		super.onDestroy();
	}
}
