package com.zalvarel.prompto_customer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;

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

	static String encode(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
	}

	// GET a servlet: the backend answers one line holding a JSON array
	static JSONArray getJsonArray(String servlet_and_query) throws IOException, JSONException {
		URL url = new URL(SERVER_URL + servlet_and_query);
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		urlConnection.setRequestMethod("GET");
		urlConnection.connect();
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(urlConnection.getInputStream()));
		JSONArray ja = null;
		String next;
		while ((next = bufferedReader.readLine()) != null) {
			ja = new JSONArray(next);
		}
		return ja;
	}
}
