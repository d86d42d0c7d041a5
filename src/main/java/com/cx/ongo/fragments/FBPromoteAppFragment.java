/*
 * Shows a screen with a publish button and, as the view is created, gathers the values for a
 * shared post: the selected store's description, and the mall's logo and public URL.
 * publishFeedDialog turns these into a Bundle, falling back to a generated link and blank text
 * where values are empty. It also tints and restyles the platform action bar title if one can be
 * found.
 */
package com.cx.ongo.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Mall;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtelor.krupsdfc.R;

import java.lang.reflect.Type;
import java.util.HashMap;

public class FBPromoteAppFragment extends Fragment {

	private static final String TAG = "FBPromoteAppFragment";

	private Context mContext;

	private int actionBarTitleId;

	private TextView actionBarTitleTextView;

	private Button publishButton;

	private SharedPreferences mPreferences;

	private Gson gson;

	private OnGoDaoImpl mDaoImpl;

	private Type attachemntsType;

	private String hashMapString;

	private Mall.MallJob mallInfo;
	private String logo = "";
	private String publicUrl = "";

	private String storeId;

	private HashMap<String, Object> storeHashMap;

	private String storeDescription;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mContext = getActivity();
		View view = inflater.inflate(R.layout.promoteapp_fb, container, false);
		mDaoImpl = new OnGoDaoImpl(mContext);
		gson = new Gson();
		attachemntsType = new TypeToken<HashMap<String, Object>>() {
		}.getType();
		mPreferences = mContext.getSharedPreferences("OnGOPref",
				Context.MODE_PRIVATE);
		publishButton = (Button) view.findViewById(R.id.publishButton);
		publishButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				publishFeedDialog();
			}
		});
		// The store id comes from the "OnGOPref" preferences. The stored JSON for that store is
		// parsed into a HashMap using the TypeToken type built above.
		storeId = mPreferences.getString("STOREID", "");
		hashMapString = mDaoImpl.getParticularStore(storeId);
		storeHashMap = gson.fromJson(hashMapString, attachemntsType);
		mallInfo = mDaoImpl.getParticularMall(Utils.getMallId(mContext));
		// Logo and public URL are kept only when non-empty, so both default to "".
		if (mallInfo != null) {
			if (mallInfo.logo != null
					&& !mallInfo.logo.equalsIgnoreCase(""))
				logo = mallInfo.logo;
			if (mallInfo.publicURL != null
					&& !mallInfo.publicURL.equalsIgnoreCase(""))
				publicUrl = mallInfo.publicURL;

		}

		// storeDescription stays null unless the store has a non-empty "Description";
		// publishFeedDialog replaces null with a single space.
		if (storeHashMap != null && storeHashMap.get("Description") != null && !storeHashMap.get("Description").equals("")) {
			storeDescription = (String) storeHashMap.get("Description");
		}
		// getIdentifier returns 0 when the platform has no such id, which is why the id is checked
		// for being positive before the title view is used.
		actionBarTitleId = Resources.getSystem().getIdentifier(
				"action_bar_title", "id", "android");
		actionBarTitleTextView = (TextView) getActivity().findViewById(
				actionBarTitleId);
		if (actionBarTitleId > 0) {
			if (actionBarTitleTextView != null) {
				actionBarTitleTextView.setTextColor(getResources().getColor(
						R.color.actionbarTitleColor));
				Utils.setFont(actionBarTitleTextView, Utils.regular_Font,
						"TextView");
			}
		}
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void publishFeedDialog() {
		Bundle params = new Bundle();
		params.putString("name", Utils.getMallName(mContext));
		params.putString("caption", " ");
		// Without a public URL, the link is made from the shareURL string resource and the current
		// mall id as the orgid parameter.
		if (publicUrl != null && !publicUrl.equalsIgnoreCase(""))
			params.putString("link", publicUrl);
		else
			params.putString(
					"link",
					"http://"
							+ Utils.getString(mContext, R.string.shareURL)
							+ "/application/m?orgid="
							+ Utils.getMallId(mContext));
		if (storeDescription != null && !storeDescription.equalsIgnoreCase(""))
			params.putString("description", storeDescription);
		else
			params.putString("description", " ");
		if (logo != null && !logo.equalsIgnoreCase(""))
			params.putString("picture", logo);
		else
			params.putString("picture", "");
	}

}
