package com.cx.ongo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cx.ongo.asynctasks.GetRegistered_AsyncTask;
import com.cx.ongo.interfaces.RegistrationCallBack;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.SharedPref;
import com.cx.ongo.utils.Utils;
import com.cx.ongo.utils.Validator;
import com.galtelor.krupsdfc.R;

import org.json.JSONArray;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import org.json.JSONObject;

/**
 * Sign-up form opened from the login screen. It posts the new account to the registration
 * service ("REGISTRATION" request) and, on status "1", stores the returned profile the same way the
 * login does and opens the profile screen. With a "roleLogin" widget the dealer lookup runs first,
 * as after a login.
 */
public class Signup_activity extends AppCompatActivity implements RegistrationCallBack {

	private Context mContext;
	private EditText firstNameEdit, lastNameEdit, emailEdit, mobileEdit, passwordEdit, confirmPasswordEdit;
	private SharedPreferences mPreferences;
	private SharedPreferences.Editor mPrefEditor;
	private boolean roleLoginBoolean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);
		mContext = this;
		mPreferences = getSharedPreferences("OnGOPref", MODE_PRIVATE);
		mPrefEditor = mPreferences.edit();

		getSupportActionBar().setTitle("Sign up");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		firstNameEdit = (EditText) findViewById(R.id.signup_first_name);
		lastNameEdit = (EditText) findViewById(R.id.signup_last_name);
		emailEdit = (EditText) findViewById(R.id.signup_email);
		mobileEdit = (EditText) findViewById(R.id.signup_mobile);
		passwordEdit = (EditText) findViewById(R.id.signup_password);
		confirmPasswordEdit = (EditText) findViewById(R.id.signup_confirm_password);
		Button registerButton = (Button) findViewById(R.id.btn_register);
		Utils.setFont(registerButton, Utils.regular_Font, "Button");

		roleLoginBoolean = Utils.isWidgetVisible("roleLogin", mContext) != null;

		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
	}

	private void register() {
		String firstName = firstNameEdit.getText().toString().trim();
		String lastName = lastNameEdit.getText().toString().trim();
		String email = emailEdit.getText().toString().trim();
		String mobile = mobileEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		String confirmPassword = confirmPasswordEdit.getText().toString();

		if (firstName.equals("")) {
			Utils.toast("First name is required", mContext);
		} else if (!Validator.emailValidate(email)) {
			Utils.toast("Enter valid email", mContext);
		} else if (!mobile.equals("") && !Validator.phoneValidate(mobile)) {
			Utils.toast("Enter valid phone number", mContext);
		} else if (password.equals("")) {
			Utils.toast("Password is required", mContext);
		} else if (!password.equals(confirmPassword)) {
			Utils.toast("Passwords do not match", mContext);
		} else if (!Utils.isNetworkAvailable(mContext)) {
			Utils.toast("Network not available", mContext);
		} else {
			String urlParams = "orgId=" + Utils.getMallId(mContext) + "&userEmailId=" + encode(email) + "&dt=" + "DEVICES"
					+ "&firstName=" + encode(firstName) + "&lastName=" + encode(lastName) + "&mobile=" + encode(mobile)
					+ "&password=" + encode(password);
			new GetRegistered_AsyncTask(mContext, OnGoConstants.get_Registered(mContext), urlParams,
					"REGISTRATION", null, null, null).execute();
		}
	}

	@Override
	public void registrationCallBack(String json, String requestedFor) {
		if (requestedFor.equals("REGISTRATION")) {
			try {
				JSONObject outerJson = new JSONObject(json);
				String status = outerJson.optString("status", "");
				String message = outerJson.has("msg") ? outerJson.getString("msg") : outerJson.optString("error", "");
				if (!status.equals("1")) {
					Utils.toast(message.equals("") ? "Registration failed" : message, mContext);
					return;
				}
				mPrefEditor.putBoolean("LOGGED_IN", true);
				String[][] keys = { { "firstName", "FIRST_NAME" }, { "lastName", "LAST_NAME" },
						{ "fullName", "USER_NAME" }, { "organization", "ORG" }, { "emailId", "EMAIL_ID" },
						{ "address", "ADDRESS" }, { "state", "STATE" }, { "country", "COUNTRY" }, { "city", "CITY" },
						{ "macId", "MAC ID" }, { "UserId", "USER_ID" }, { "mobile", "MOBILE" },
						{ "userImagePath", "PROFILE_IMAGE" }, { "userBannerPath", "COVER_IMAGE" } };
				for (String[] key : keys) {
					if (outerJson.has(key[0]))
						mPrefEditor.putString(key[1], outerJson.getString(key[0]));
				}
				mPrefEditor.commit();
				// As after a login, the device token is bound to the new user.
				Utils.getUserTokenForLogin(mContext);
				Utils.toast(message.equals("") ? "Registered" : message, mContext);
				if (roleLoginBoolean) {
					String urlParams = "mallId=" + Utils.getMallId(mContext) + "&type=dealers" + "&keyWord="
							+ mPreferences.getString("EMAIL_ID", "");
					new GetRegistered_AsyncTask(mContext, OnGoConstants.getMasters(mContext), urlParams, "roleLogin",
							null, null, null).execute();
				} else {
					openProfile();
				}
			} catch (Exception e) {
				// no reply or an unreadable one
				e.printStackTrace();
				Utils.toast("Registration failed", mContext);
			}
		} else if (requestedFor.equalsIgnoreCase("roleLogin")) {
			try {
				JSONArray jobsArray = new JSONObject(json).getJSONArray("jobs");
				SharedPref.write("PREF_ROLE_TYPE", jobsArray.length() > 0 ? "Dealer" : "regular");
			} catch (Exception e) {
				// an unreadable response leaves the role type unchanged
			}
			openProfile();
		}
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private void openProfile() {
		Intent intent = new Intent(mContext, ProfileActivity.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
