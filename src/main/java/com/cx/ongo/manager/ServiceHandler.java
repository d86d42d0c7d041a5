package com.cx.ongo.manager;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Small blocking HTTP helper for the post-ad screens: makeServiceCall sends one request and returns
 * the response body as text, or null when the request fails or the server answers with an error
 * status. Call it from a background thread.
 */
public class ServiceHandler {

	public static final int GET = 1;
	public static final int POST = 2;

	private static final int TIMEOUT_MS = 30000;

	public ServiceHandler() {
	}

	/**
	 * Requests url with GET (method 1) or POST (method 2, sent with an empty body). Any other
	 * method value is sent as GET.
	 */
	public String makeServiceCall(String url, int method) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setDoInput(true);
			connection.setRequestProperty("Accept", "application/json");
			if (method == POST) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setFixedLengthStreamingMode(0);
				OutputStream out = connection.getOutputStream();
				out.close();
			} else {
				connection.setRequestMethod("GET");
			}

			int code = connection.getResponseCode();
			if (code < 200 || code >= 300) {
				Log.e("ServiceHandler", "HTTP " + code + " for " + url);
				return null;
			}
			return readBody(connection.getInputStream());
		} catch (Exception e) {
			Log.e("ServiceHandler", "Request failed for " + url, e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private String readBody(InputStream inputStream) throws java.io.IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
		try {
			StringBuilder body = new StringBuilder();
			char[] buffer = new char[4096];
			int read;
			while ((read = reader.read(buffer)) != -1) {
				body.append(buffer, 0, read);
			}
			return body.toString();
		} finally {
			reader.close();
		}
	}
}
