/*
 * Sends form parameters to the server API as a POST and reports the outcome through a callback on
 * the main thread. invokeWebService builds the address from the configured server API url plus the
 * api name, with "TOKEN_LOGIN_API" mapped to "registerDevice". An AsyncTask then encodes the
 * RequestParams as an HttpEntity, writes it as the request body and reads the reply text in the
 * background. onPostExecute passes a success flag and that text to WSResponnse.onResponse.
 */
package com.cx.ongo.webservice.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cx.ongo.utils.OnGoConstants;
import com.loopj.android.http.RequestParams;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cz.msebera.android.httpclient.HttpEntity;

/**
 * Posts form parameters to one of the service's APIs and hands the reply to the caller on the
 * main thread. "TOKEN_LOGIN_API" registers the device token; "" is the service's own address.
 */
public class WebServices {

    /**
     * Used only to look up the server API url, once per call.
     */
    private final Context mContext;

    public WebServices(Context context) {
        mContext = context;
    }

    public void invokeWebService(final RequestParams params, final String api, final WSResponnse callback) {
        // Resolved on the calling thread before the task starts; for example, api "login" gives
        // the server url followed by "login".
        final String url = OnGoConstants.getServerApiUrl(mContext)
                + ("TOKEN_LOGIN_API".equals(api) ? "registerDevice" : api);
        new AsyncTask<Void, Void, String>() {
            // Set in doInBackground and read in onPostExecute; stays false when an exception is
            // thrown before the response code is read.
            private boolean success;

            @Override
            protected String doInBackground(Void... voids) {
                HttpURLConnection connection = null;
                try {
                    // The Content-Type header is taken from this entity, so the header matches
                    // whatever encoding the params produce.
                    HttpEntity entity = params.getEntity(null);
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
                    OutputStream os = connection.getOutputStream();
                    entity.writeTo(os);
                    os.close();
                    // Only HTTP 200 counts as success; any other code reads the error stream, so
                    // the callback still receives the server's reply body.
                    success = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            success ? connection.getInputStream() : connection.getErrorStream()));
                    StringBuilder reply = new StringBuilder();
                    // Lines are joined with no separator, so line breaks in the reply are dropped.
                    for (String line; (line = reader.readLine()) != null; ) {
                        reply.append(line);
                    }
                    reader.close();
                    return reply.toString();
                } catch (Exception e) {
                    // Any failure is logged with the url and ends in an empty reply.
                    Log.e("WebServices", url, e);
                    return "";
                } finally {
                    // Runs on both the normal and the failure path.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }

            @Override
            protected void onPostExecute(String response) {
                // Runs on the main thread after doInBackground returns.
                callback.onResponse(success, response);
            }
        }.execute();
    }
}
