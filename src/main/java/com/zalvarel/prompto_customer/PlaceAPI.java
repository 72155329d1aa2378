/*
 * Fetches place descriptions for typed text from the Places autocomplete web service with one
 * blocking GET. The whole body is read, parsed as an object, and the "description" of each element
 * in "predictions" is collected. Any failure is logged, and the descriptions gathered so far are
 * returned, so the list may be partial or empty but is never null. It opens a network connection,
 * so it must be called off the main thread.
 */
package com.zalvarel.prompto_customer;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// Place descriptions from the Places autocomplete web service
public class PlaceAPI {
	private static final String PLACES_AUTOCOMPLETE_URL = "http://maps.googleapis.com/maps/api/place/autocomplete/json";
	// placeholder: the project's Places API key goes here
	private static final String API_KEY = "YOUR_PLACES_API_KEY";

	public ArrayList<String> autocomplete(String input) {
		ArrayList<String> resultList = new ArrayList<String>();
		try {
			// The input goes through Booking_cab.encodeQueryValue, the same helper Constants uses
			// for servlet parameters.
			URL url = new URL(PLACES_AUTOCOMPLETE_URL + "?key=" + API_KEY + "&input=" + Booking_cab.encodeQueryValue(input));
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();
			BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			StringBuilder json = new StringBuilder();
			String line;
			// Lines are joined without their newlines; JSON uses them only as whitespace between
			// tokens.
			while ((line = reader.readLine()) != null) {
				json.append(line);
			}
			reader.close();
			urlConnection.disconnect();
			// A body without "predictions" throws here, and the catch returns the empty list.
			JSONArray predictions = new JSONObject(json.toString()).getJSONArray("predictions");
			for (int i = 0; i < predictions.length(); i++) {
				resultList.add(predictions.getJSONObject(i).getString("description"));
			}
		} catch (Exception e) {
			Log.e("PlaceAPI", "Cannot get autocomplete results", e);
		}
		return resultList;
	}
}
