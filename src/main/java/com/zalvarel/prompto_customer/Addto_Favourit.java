/*
 * Shows the customer's favourite addresses, lets them add one, and hands a tapped one back to the
 * screen that started this activity. onCreate starts a Favourite_task with no arguments to load
 * the list. The Add button starts one with the address and city; when it finishes, it shows the
 * server's message, clears both fields and starts a fresh list load. The lists Fav_ids, Locations
 * and Cities share their indexes with the ListView rows, so a tap at a position returns the
 * matching values with RESULT_OK.
 */
package com.zalvarel.prompto_customer;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Addto_Favourit extends Activity {
	ListView Favourites;
	EditText NewAddress, NewCity;
	Button Add;
	String system_user_id;
	/**
	 * Each load refills these three lists together, so entry i of each one describes row i of the
	 * ListView.
	 */
	ArrayList<String> Fav_ids = new ArrayList<String>();
	ArrayList<String> Locations = new ArrayList<String>();
	ArrayList<String> Cities = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addto_favourit);

		// The starting intent must carry extras. getExtras() returns null when there are none, and
		// this line would then throw.
		system_user_id = getIntent().getExtras().getString("system_user_id");
		Favourites = (ListView) findViewById(R.id.lvFavourites);
		NewAddress = (EditText) findViewById(R.id.edtFavAddress);
		NewCity = (EditText) findViewById(R.id.edtFavCity);
		Add = (Button) findViewById(R.id.btnAddFavourite);

		// the chosen address goes back to the field that asked for it
		Favourites.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Pickupaddress and DeliveryAddress are copied from the starting intent, so the
				// caller gets both back along with the chosen favourite.
				Intent data = new Intent();
				data.putExtra("location", Locations.get(position));
				data.putExtra("city", Cities.get(position));
				data.putExtra("Fav_id", Fav_ids.get(position));
				data.putExtra("Pickupaddress", getIntent().getStringExtra("Pickupaddress"));
				data.putExtra("DeliveryAddress", getIntent().getStringExtra("DeliveryAddress"));
				setResult(RESULT_OK, data);
				finish();
			}
		});

		Add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Constants.isNetworkAvailable(getApplicationContext())) {
					Toast.makeText(getApplicationContext(), "Please Connect to Internet..", Toast.LENGTH_LONG).show();
				} else if (NewAddress.getText().toString().equals("") || NewCity.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "Please Enter Address and City", Toast.LENGTH_LONG).show();
				} else {
					// Passing two arguments is what makes the task add an entry instead of only
					// listing.
					new Favourite_task().execute(NewAddress.getText().toString(), NewCity.getText().toString());
				}
			}
		});

		// The first load on opening has no arguments, so it runs in list mode.
		new Favourite_task().execute();
	}

	// Lists the favourite addresses; given an address and its city, adds it first
	class Favourite_task extends AsyncTask<String, Void, String> {
		JSONArray ja = null;
		boolean adding;

		@Override
		protected String doInBackground(String... params) {
			// The argument count picks the servlet. execute("12 Main St", "Springfield") calls
			// AddFavouriteAddressServ with location and city. execute() calls
			// GetFavouriteAddressServ with only the user id.
			adding = params.length == 2;
			// Any failure leaves ja null, and onPostExecute then lands in its NullPointerException
			// branch.
			try {
				ja = adding
						? Constants.getJsonArray("AddFavouriteAddressServ", "system_user_id", system_user_id,
								"location", params[0], "city", params[1])
						: Constants.getJsonArray("GetFavouriteAddressServ", "system_user_id", system_user_id);
			} catch (Exception e) {
			}
			return null;
		}

		protected void onPostExecute(String result) {
			try {
				if (adding) {
					// Only the first object's message is shown. The list is then reloaded from the
					// server rather than extended locally, so the new row comes with its fav_id.
					Toast.makeText(getApplicationContext(), ja.getJSONObject(0).getString("message"), Toast.LENGTH_LONG).show();
					NewAddress.setText("");
					NewCity.setText("");
					new Favourite_task().execute();
					return;
				}
				// Clearing before the refill keeps repeated loads from duplicating rows.
				Fav_ids.clear();
				Locations.clear();
				Cities.clear();
				ArrayList<String> rows = new ArrayList<String>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = (JSONObject) ja.get(i);
					Fav_ids.add(jo.getString("fav_id"));
					Locations.add(jo.getString("location"));
					Cities.add(jo.getString("city"));
					// The row text is "location, city", for example "12 Main St, Springfield".
					rows.add(jo.getString("location") + ", " + jo.getString("city"));
				}
				Favourites.setAdapter(new ArrayAdapter<String>(Addto_Favourit.this,
						R.layout.autocomplete_list_item, rows));
			} catch (JSONException e) {
			} catch (NullPointerException ne) {
				// A null ja from a failed request ends up here.
				Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
			}
		}
	}
}
