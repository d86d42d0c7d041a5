/*
 * Collects a product enquiry and posts it through GetRegistered_AsyncTask. The message is
 * prefilled from the SERVICE_TYPE and PRODUCT_NAME intent extras, and the user adds a mobile
 * number and an email. onCreate wires the send button, and only when all three checks pass does
 * postJob build the JSON payload and start the task. registrationCallBack closes the screen once a
 * response is reported back through RegistrationCallBack.
 */
package com.cx.ongo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cx.ongo.asynctasks.GetRegistered_AsyncTask;
import com.cx.ongo.interfaces.RegistrationCallBack;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;
import com.cx.ongo.utils.Validator;
import com.galtelor.krupsdfc.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class DialogInfoActivity extends Activity implements RegistrationCallBack{

	EditText description_et, mobile_et, email_et;
	Context mContext;
	private SharedPreferences mPreferences;
	private SharedPreferences.Editor mPrefEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_info);
		mContext = this;
		mPreferences = getSharedPreferences("OnGOPref",Activity.MODE_PRIVATE);
		mPrefEditor = mPreferences.edit();
		description_et = (EditText) findViewById(R.id.description_et);

		mobile_et = (EditText) findViewById(R.id.mobile_et);
		email_et = (EditText) findViewById(R.id.email_et);
		// Both extras are read without a guard, so the activity must be started with an Intent
		// carrying them; getExtras() returns null when none were put.
		final String serviceType = getIntent().getExtras().getString(
				"SERVICE_TYPE");

		final String prodName = getIntent().getExtras().getString(
				"PRODUCT_NAME");
		description_et.setSelection(description_et.getText().length());

		// Only these two service types prefill the message; any other value leaves the layout's
		// default text.
		if (serviceType.equalsIgnoreCase("GET_QUOTE")) {
			description_et.setText("I'm intrested in  " + prodName
					+ " and need pricing regarding same. Please contact me.");
		} else if (serviceType.equalsIgnoreCase("NEED_MORE_INFO")) {
			description_et.setText("I'm intrested in  " + prodName
					+ " and need more information on the same. Please contact me.");

		}

		TextView send_tv = (TextView) findViewById(R.id.send_tv);
		send_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure; each later branch clears the
				// errors of the fields checked before it, so only one field shows an error at a
				// time.
				if (description_et.getText().toString().length() < 50) {
					description_et
							.setError("Enter your query of minimum 50 characters length");
				} else if (!Validator.phoneValidate(mobile_et.getText()
						.toString())) {
					description_et.setError(null);
					mobile_et.setError("Enter Valid Mobile Number");
				} else if (!Validator.emailValidate(email_et.getText()
						.toString())) {
					description_et.setError(null);
					mobile_et.setError(null);
					email_et.setError("Enter Valid Email");
				} else {
					postJob(prodName, serviceType);
				}
			}
		});
	}

	private void postJob(String prodName, String serviceType) {
		final SharedPreferences mPref = getSharedPreferences("OnGOPref",
				Activity.MODE_PRIVATE);
		try {
			JSONArray jArrayList = new JSONArray();
			JSONObject jObjContent = new JSONObject();
			JSONObject jObjList = new JSONObject();
			// Builds {"list":[{"Phone Number":..., "Message":...}]}. The email typed here is only
			// validated; the request's consumerEmail comes from the stored EMAIL_ID preference,
			// which is empty if it was never saved.
			jObjContent.put("Phone Number", mobile_et.getText().toString());
			jObjContent.put("Message", description_et.getText().toString());
			jArrayList.put(jObjContent);
			jObjList.put("list", jArrayList);
			final String urlParameters = "type=Enquiry" + "&" + "json="
					+ java.net.URLEncoder.encode(jObjList.toString(), "UTF-8").replace("+", "%20") + "&" + "dt="
					+ "CAMPAIGNS" + "&" + "category="
					+ "Services" + "&" + "userId="
					+ Utils.getMallId(mContext) + "&" + "consumerEmail="
					+ mPref.getString("EMAIL_ID", "");
			// When offline, only a toast is shown and the dialog stays open, so the user can press
			// send again.
			if (Utils.isNetworkAvailable(mContext)) {

				final GetRegistered_AsyncTask getRegisteredAsyncTask = new GetRegistered_AsyncTask(
						mContext, OnGoConstants.postServices(mContext),
						urlParameters, "PostService", null, "Enquiry", null);
				getRegisteredAsyncTask.execute();
			} else {
				Utils.toast("Internet Not Available", mContext);
			}
		} catch (Exception e) {

		}

	}

	@Override
	public void registrationCallBack(String json, String requestedFor) {
		// Any reported response, whatever its json or requestedFor, closes the dialog and confirms
		// the send.
		finish(); 
		Utils.toast("Request sent", mContext);
		Log.i("TAG", "registrationCallBack: "+requestedFor+"   "+json);
	}

}
