/*
 * Asks a web service for all products of the current mall and, for each entry in the reply's
 * "jobs" array, starts an App Indexing view action. Each action is titled with the entry's name
 * and description and points at an app URI built from its public URL. One GoogleApiClient is
 * created on first use and shared by every entry. The unbind and destroy callbacks end the action
 * for the last URI and title and disconnect.
 */
package com.cx.ongo.webservice.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.utils.Utils;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.loopj.android.http.RequestParams;
import com.galtelor.krupsdfc.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppIndexingService extends Service {
	private GoogleApiClient mClient;
	Context mContext;
	WebServices ws;
	static Uri APP_URI;
	private String appIndexTitle;
	OnGoDaoImpl mDaoImpl;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		mContext = this;

		RequestParams params = new RequestParams();
		params.put("type", "allProducts");
		params.put("mallId", Utils.getMallId(mContext));

		ws = new WebServices(mContext);
		// The empty second argument and the request params go to WebServices, whose reply arrives
		// in this callback.
		ws.invokeWebService(params, "", new WSResponnse() {

			@Override
			public void onResponse(boolean bool, String response) {

				if (!response.isEmpty()) {
					JSONObject jObj;
					try {
						jObj = new JSONObject(response);
						JSONArray jobsArray = new JSONArray();
						jobsArray = jObj.getJSONArray("jobs");
						// stopSelf runs only for a non-empty jobs array, so an empty reply, an
						// empty array or a JSON error leaves the service running.
						if (jobsArray.length() > 0) {
							for (int i = 0; i < jobsArray.length(); i++) {
								// Each job is handed over as its JSON text.
								addToIndexing(jobsArray.get(i).toString());
							}
							stopSelf();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		// START_STICKY lets the system recreate the service, which then requests the whole product
		// list again.
		return Service.START_STICKY;
		
	}

	/**
	 * All jobs share one client, while each job overwrites APP_URI, so the end calls later only
	 * see the last job.
	 */
	protected void addToIndexing(String job) {
		try {
			if (mClient == null)
				mClient = new GoogleApiClient.Builder(mContext).addApi(AppIndex.API)
						.build();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mDaoImpl = new OnGoDaoImpl(mContext);
		mClient.connect();
		String url = mDaoImpl.getName("publicURL", job);
		appIndexTitle = mDaoImpl.getName("Name", job) + ":"
				+ mDaoImpl.getName("Description", job);

		// drop the leading "http://" or "https://" of the public URL
		if (url != null && url.startsWith("https://"))
			url = url.substring(8);
		else if (url != null && url.length() > 7)
			url = url.substring(7);
		if (appIndexTitle == null)
			appIndexTitle = "" + mContext.getString(R.string.mall_name);

		APP_URI = Uri.parse("android-app://" + mContext.getPackageName()
				+ "/" + "http" + "/" + url);

		
		String title = "" + appIndexTitle;
		Action viewAction = Action.newAction(
				Action.TYPE_VIEW, title, APP_URI);
		// connect is called again for every job before each start on the shared client.
		AppIndex.AppIndexApi.start(mClient, viewAction);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		String title = "" + appIndexTitle;
		Action viewAction = Action.newAction(
				Action.TYPE_VIEW, title, APP_URI);
		AppIndex.AppIndexApi.end(mClient, viewAction);
		mClient.disconnect();
		return super.onUnbind(intent);
	}
	@Override
	public void onDestroy() {
		
		super.onDestroy();

		// no client exists when no job was indexed
		if (mClient == null)
			return;
		String title = "" + appIndexTitle;
		Action viewAction = Action.newAction(
				Action.TYPE_VIEW, title, APP_URI);
		AppIndex.AppIndexApi.end(mClient, viewAction);
		mClient.disconnect();
	}

}
