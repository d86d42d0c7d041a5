package com.cx.ongo.asynctasks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.manager.MainManager;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Fire-and-forget report of a loyalty activity for the current user. The server's reply is
 * ignored.
 */
public class LoyalityAsyncTask extends AsyncTask<Void, Void, Void> {
	public OnGoDaoImpl mDaoImpl;
	private Context mContext;
	public String emailString,shareWidget;
	private SharedPreferences mPreferences;
	public String loyalityPointsFor;
	public String itemCode;

	@SuppressLint("WorldReadableFiles")
	public LoyalityAsyncTask(Context context, String shareWidget,String itemcode) {
		mContext = context;
		this.shareWidget = shareWidget;
		itemCode = itemcode;
		mDaoImpl = new OnGoDaoImpl(mContext);
		mPreferences = mContext.getSharedPreferences("OnGOPref", 0);
		// Logged-in users are identified by their stored EMAIL_ID. Others get an address built
		// from the device IMEI. Read here, when the event happens: a logout clears LOGGED_IN
		// right after starting its task.
		if(mPreferences.getBoolean("LOGGED_IN", false)){
			emailString = mPreferences.getString("EMAIL_ID", "");
		}else{
			// Anonymous users are identified by a device-based address
			emailString = Utils.getImei(mContext)+"@loyalty-users.example";
		}
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		try {
			String serverUrl = OnGoConstants.postLoyality(mContext);
			// The email, activity name and item code are URL encoded so that reserved characters
			// in them cannot split or corrupt the parameters.
			String urlParameter = "email="+encode(emailString)+"&orgId="+Utils.getMallId(mContext)+"&activityName="+encode(shareWidget)+"&loyalty=true"+"&ItemCodes="+encode(itemCode)+"&trackOnlyOnce=false";

			Log.i("Loyalty URL", serverUrl + urlParameter);

			MainManager.getInstance().doPost(urlParameter, serverUrl);
		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	private static String encode(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		Log.i("Success", "Success");
	}

}
