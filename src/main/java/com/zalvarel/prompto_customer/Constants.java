package com.zalvarel.prompto_customer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Constants {

	// the backend's servlets
	public static final String SERVER_URL = "http://203.0.113.10/PROMPTO_MOBILE/";

	String system_user_id;

	// Connect to internet
	static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	// GET a servlet with its parameters (name, value, ...): the backend answers one line holding a JSON array
	static JSONArray getJsonArray(String servlet, String... params) throws IOException, JSONException {
		String query = servlet;
		for (int i = 0; i < params.length; i += 2) {
			query += (i == 0 ? "?" : "&") + params[i] + "=" + Booking_cab.encodeQueryValue(params[i + 1]);
		}
		HttpURLConnection urlConnection = (HttpURLConnection) new URL(SERVER_URL + query).openConnection();
		urlConnection.setRequestMethod("GET");
		urlConnection.connect();
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(urlConnection.getInputStream()));
		JSONArray ja = null;
		String next;
		while ((next = bufferedReader.readLine()) != null) {
			ja = new JSONArray(next);
		}
		bufferedReader.close();
		urlConnection.disconnect();
		return ja;
	}

	// The last object of a servlet's answer, the one the screens read; null when there is no answer
	static JSONObject getAnswer(String servlet, String... params) {
		try {
			JSONArray ja = getJsonArray(servlet, params);
			return ja.getJSONObject(ja.length() - 1);
		} catch (Exception e) {
			return null;
		}
	}
}
