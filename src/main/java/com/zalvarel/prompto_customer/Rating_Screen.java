/*
 * Collects a 1–5 rating for one booking reference and submits it to the rating service with an
 * HTTP GET. onCreate reads the stored user id and the "Refrence_no" extra. The radio group
 * listener then records the chosen score and whether both comment fields must be filled. The
 * submit button checks those rules on the UI thread before starting Save_Ratting, which builds the
 * query from the activity's fields and reads the JSON reply off the main thread. Only when that
 * reply is read and parsed does the screen move on to Dashboard.
 */
package com.zalvarel.prompto_customer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class Rating_Screen extends Activity {
	Button feedback;
	RadioButton R1, R2, R3, R4, R5;
	LinearLayout linearLayout;
	EditText feed1, feed2;
	String Selected_option="",Wrriten_data="",Refe_no;
	RadioGroup rg;
	/**
	 * Set by the rating listener: false for scores 1 and 2, true for 3 to 5, where both comment
	 * fields must be non-empty before the request is sent.
	 */
	boolean comment_required = false;
	public static final String MyPREFERENCES = "MyPrefs";
	String system_user_id, LogStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.rating_screen);

		SharedPreferences shared = getSharedPreferences(MyPREFERENCES,
				MODE_PRIVATE);
		system_user_id = shared.getString("system_user_id", "");

		Bundle	bd1	= getIntent().getExtras();
		Refe_no	= bd1.getString("Refrence_no");
		feedback = (Button) findViewById(R.id.btnFeedback);
		R1 = (RadioButton) findViewById(R.id.one);
		R2 = (RadioButton) findViewById(R.id.two);
		R3 = (RadioButton) findViewById(R.id.three);
		R4 = (RadioButton) findViewById(R.id.four);
		R5 = (RadioButton) findViewById(R.id.five);
		rg = (RadioGroup) findViewById(R.id.rgfeedback);
		linearLayout = (LinearLayout) findViewById(R.id.llfeedback);
		feed1 = (EditText) findViewById(R.id.edfeed1);
		feed2 = (EditText) findViewById(R.id.edfeed2);
		// Each branch sets the flag, shows or hides the comment block and stores the score as
		// text. For example, tapping the third button shows the block, requires comments and sets
		// Selected_option to "3", which later goes into the query unencoded.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.one) {
					comment_required = false;

					linearLayout.setVisibility(View.GONE);
					Selected_option="1";
					Wrriten_data = "";
				}
				if (checkedId == R.id.two) {
					comment_required = false;
					
					linearLayout.setVisibility(View.GONE);
					Selected_option="2";
					Wrriten_data = "";
				}
				if (checkedId == R.id.three) {
					comment_required = true;
					
					linearLayout.setVisibility(View.VISIBLE);
					Selected_option="3";
					Wrriten_data = feed1.getText().toString() + " " + feed2.getText().toString();
				}

				if (checkedId == R.id.four) {
					comment_required = true;
					
					linearLayout.setVisibility(View.VISIBLE);
					Selected_option="4";
					Wrriten_data = feed1.getText().toString() + " " + feed2.getText().toString();
				}

				if (checkedId == R.id.five) {
					comment_required = true;
					
					linearLayout.setVisibility(View.VISIBLE);
					Selected_option="5";
					Wrriten_data = feed1.getText().toString() + " " + feed2.getText().toString();
				}
			}
		});

		
		feedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String getfeed1 = feed1.getText().toString();
				String getfeed2 = feed2.getText().toString();
				// -1 means no button in the group is checked, so nothing is sent until a score is
				// chosen.
				if (rg.getCheckedRadioButtonId() == -1) {
					Toast.makeText(Rating_Screen.this,
							"Please Select One Of Above Rating Options",
							Toast.LENGTH_SHORT).show();
				} else if (comment_required) {
					// With a score of 3 or more, one empty field is enough to block the request
					// with a toast; scores 1 and 2 skip this check.
					if (!getfeed1.equals("") && !getfeed2.equals("")) {
						new Save_Ratting().execute();
					} else {
						Toast.makeText(Rating_Screen.this,
								"Please Enter Valid Data", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					new Save_Ratting().execute();
				}
			}

		});

	}

	@Override
	public void onBackPressed() {
		// super finishes this activity, then a new history details screen is started with the same
		// reference.
		super.onBackPressed();
		Intent i = new Intent(getApplicationContext(),View_history_showdetails.class);
		i.putExtra("Refrence_no", Refe_no);
		startActivity(i);
		finish();
	}

	/**
	 * saved starts false and becomes true only when the reply was read and walked without an
	 * exception; onPostExecute uses it to decide whether to leave the screen.
	 */
	class Save_Ratting extends AsyncTask<String, Void, String> {
		JSONArray ja = null;
		String Fav_id, getfeed1, getfeed2, comment, message;
		boolean saved = false;

		protected void onPreExecute() {
			super.onPreExecute();
			// Read here on the UI thread, before the background step. The two texts are joined
			// with no separator, so "Good" and "driver" are sent as "Gooddriver".
			getfeed1 = feed1.getText().toString();
			getfeed2 = feed2.getText().toString();
			comment = getfeed1 + getfeed2;

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String myurl = "http://203.0.113.10/PROMPTO_MOBILE/AddRatingServ?system_user_id="
						+ Booking_cab.encodeQueryValue(system_user_id)
						+ "&reference_no="
						+ Booking_cab.encodeQueryValue(Refe_no) + "&rating_point=" + Selected_option
						+ "&comment=" + Booking_cab.encodeQueryValue(comment);
					 myurl = myurl.replaceAll(" ", "%20");
					
				URL url = new URL(myurl);
				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.connect();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(urlConnection.getInputStream()));
				String next;
				// Each line is parsed as a whole JSON array and replaces the previous one, so only
				// the last line counts; a reply with no lines leaves ja null.
				while ((next = reader.readLine()) != null) {
					ja = new JSONArray(next);
				}
				reader.close();
				urlConnection.disconnect();
				// A null ja makes ja.length() throw NullPointerException, which the first catch
				// reports as "No Internet Connection". With several objects, message keeps the
				// last one's text.
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = (JSONObject) ja.get(i);
					message = jo.getString("message");
				}
				saved = true;

			} catch (NullPointerException ne) {
				message = "No Internet Connection";
			} catch (Exception e) {
				message = "Error !! Occured While Rating\nTry Again";
			}
			return null;
		}

		protected void onPostExecute(String result) {
			// The server's message or the error text is shown in every case; only a saved rating
			// opens Dashboard with the user id and finishes this form.
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
			if (!saved)
				return;
			Intent i= new Intent(getApplicationContext(),Dashboard.class);
			i.putExtra("system_user_id", system_user_id);
			startActivity(i);
			finish();
			

			super.onPostExecute(result);

		}
	}

}
