/*
 * Shows the user's profile screen, filling the header text and a details list from the "OnGOPref"
 * shared preferences and loading a profile picture and a cover image. onCreateView inflates the
 * layout, keeps the view references, sets fonts and wires click handlers that either call the
 * hosting ProfileActivity or start other activities. Each onResume clears and rebuilds the detail
 * rows through loadProfileData and starts a fresh background image load. promoteApp shows a dialog
 * of apps that accept plain-text sends and builds the share subject and body from the current mall
 * record and the stored user name. getBitmap and decodeFile fetch a bitmap from a file cache or,
 * failing that, from the network, and decode it at reduced size.
 */
package com.cx.ongo.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cx.ongo.FBPromoteAppActivity;
import com.cx.ongo.ProfileActivity;
import com.cx.ongo.UpdateProfile;
import com.cx.ongo.adapters.ShareAdapter;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Mall;
import com.cx.ongo.utils.FileCache;
import com.cx.ongo.utils.ImageLoader;
import com.cx.ongo.utils.Utils;
import com.galtelor.krupsdfc.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MyProfileFragment extends Fragment {
	
	/**
	 * Row container that onResume empties and refills; it is assigned only in onCreateView, so
	 * onResume depends on that having run with a container.
	 */
	private LinearLayout profileDeatailslayout;	
	private ScrollView inflated_layout;
	public RelativeLayout menu_profile_cart;
	public TextView profileName, userCountry, shareApp, tvNofications, tvRateThisApp, tvlegal;	
	public TextView tvOrders, tvAddress;
	private TextView tvOrderTitle, tvAddressTitle;
	public TextView tvEmail;
	public TextView tvMobile;
	private ImageView profileImage, profileEdit, profileBlurBackground;
	private Context mContext;
	private SharedPreferences mPreferences;
	private OnGoDaoImpl mDaoImpl;
	/**
	 * Set by promoteApp and read later by the dialog's item click listener, so these values stay
	 * in place between dialog openings.
	 */
	private Mall.MallJob particularMall;
	private ShareAdapter shareAdapter;
	private String promotionUrl;
	private String userName;
	private String promotionTextSubject;


	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mContext = getActivity();

		// With no parent container no view is built, and every view field below stays unassigned.
		if (container == null) {
			return null;
		}

		// Inflated with a null root, so the XML root gets no parent layout params at this point.
		inflated_layout = (ScrollView) inflater.inflate(R.layout.profile_fragment, null);
		profileName = (TextView) inflated_layout.findViewById(R.id.profile_name);
		userCountry = (TextView) inflated_layout.findViewById(R.id.user_country);
		profileImage = (ImageView) inflated_layout.findViewById(R.id.profile_logo);
		profileEdit = (ImageView) inflated_layout.findViewById(R.id.editProfile);
		profileBlurBackground = (ImageView) inflated_layout.findViewById(R.id.profile_blur_background);
		profileDeatailslayout = (LinearLayout) inflated_layout.findViewById(R.id.profile_details);
		userCountry.setVisibility(View.GONE);
		shareApp = (TextView) inflated_layout.findViewById(R.id.Share);
		tvNofications = (TextView) inflated_layout.findViewById(R.id.ManageNotifications);
		tvRateThisApp = (TextView) inflated_layout.findViewById(R.id.RateThisApp);
		tvlegal = (TextView) inflated_layout.findViewById(R.id.legal);
		tvOrders = (TextView) inflated_layout.findViewById(R.id.tvOrders);
		tvAddress = (TextView) inflated_layout.findViewById(R.id.tvAddress);
		tvOrderTitle = (TextView) inflated_layout.findViewById(R.id.orderTitle);
		tvAddressTitle = (TextView) inflated_layout.findViewById(R.id.addressTitle);
		tvEmail = (TextView) inflated_layout.findViewById(R.id.profile_email);
		tvMobile = (TextView) inflated_layout.findViewById(R.id.profile_mobile);
		Utils.setFont(profileName,  Utils.roboto, "TextView");
		Utils.setFont(tvOrders,  Utils.roboto, "TextView");
		Utils.setFont(tvOrderTitle,  Utils.roboto, "TextView");
		Utils.setFont(tvAddressTitle,  Utils.roboto, "TextView");
		Utils.setFont(userCountry, Utils.roboto_bold, "TextView");
		Utils.setFont(shareApp, Utils.roboto_bold, "TextView");
		Utils.setFont(tvNofications, Utils.roboto_bold, "TextView");
		Utils.setFont(tvRateThisApp, Utils.roboto_bold, "TextView");
		Utils.setFont(tvlegal, Utils.roboto_bold, "TextView");
		Utils.setFont(tvAddress, Utils.roboto, "TextView");
		Utils.setFont(tvEmail, Utils.roboto_bold, "TextView");
		Utils.setFont(tvMobile, Utils.roboto_bold, "TextView");
		// Mode 0 is MODE_PRIVATE; every read in this class uses this same preferences file.
		mPreferences = mContext.getSharedPreferences("OnGOPref", 0);

		userCountry.setText(mPreferences.getString("CITY", ""));
		profileName.setText(mPreferences.getString("USER_NAME", ""));
		tvMobile.setText(mPreferences.getString("MOBILE", ""));
		tvEmail.setText(mPreferences.getString("EMAIL_ID", ""));
		// For ADDRESS "A", CITY "B" and STATE "C" this gives "A,B,C"; if any of the three is
		// empty, the fallback text is shown instead.
		String address = mPreferences.getString("ADDRESS", "")+","+mPreferences.getString("CITY", "")
				+","+mPreferences.getString("STATE", "");
		if(!mPreferences.getString("ADDRESS", "").isEmpty() && !mPreferences.getString("CITY", "").isEmpty() 
				&& !mPreferences.getString("STATE", "").isEmpty()){
			tvAddress.setText(address);
		}else{
			tvAddress.setText("Address not defined");
		}
		// Both branches leave userCountry hidden; only the first appends the country, so CITY "B"
		// with COUNTRY "D" becomes "B, D".
		if(!userCountry.getText().toString().equals("") && !(mPreferences.getString("COUNTRY", "").equals(""))) {
			userCountry.setVisibility(View.GONE);
			userCountry.setText(userCountry.getText().toString()+", "+ mPreferences.getString("COUNTRY", ""));
		} 
		else
			userCountry.setVisibility(View.GONE);
		shareApp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				promoteApp();
			}
		});
		tvlegal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.toast("Disclaimer to be shown", mContext);
			}
		});
		tvNofications.setOnClickListener(new OnClickListener() {

			// The cast requires the host activity to be a ProfileActivity; any other host throws
			// ClassCastException on click.
			@Override
			public void onClick(View v) {
				((ProfileActivity)mContext).openScren("notifications");
			}
		});
		tvOrders.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((ProfileActivity)mContext).openScren("orders");
			}
		});
		tvRateThisApp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((ProfileActivity)mContext).openScren("reviews");
			}
		});
		// Edits made in UpdateProfile appear on return, because onResume re-reads the preferences
		// and rebuilds the rows.
		profileEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent updateProfileIntent = new Intent(mContext, UpdateProfile.class);
				startActivity(updateProfileIntent);
			}
		});
		return inflated_layout;
	}

	/**
	 * Adds one header and value row to profileDeatailslayout and gives it the id passed in;
	 * mContext must be an Activity for its inflater.
	 */
	public void loadProfileData(String head, String desp, int id) {
		LayoutInflater layoutInflater = null;
		layoutInflater = ((Activity)mContext).getLayoutInflater();
		View emailRow = layoutInflater.inflate(R.layout.profile_row, null, false);
		TextView headText = (TextView) emailRow.findViewById(R.id.header);
		TextView despText = (TextView) emailRow.findViewById(R.id.desp);
		emailRow.setId(id);
		profileDeatailslayout.addView(emailRow);
		headText.setText(head);

		// A null or empty value is shown as ": - - ", and any other value as ": " followed by the
		// value.
		if (desp != null && !desp.equalsIgnoreCase("")) {
			despText.setText(": "+desp);
		}
		else {
			despText.setText(": "+" - - ");
		}

		Utils.setFont(headText, Utils.regular_Font , "TextView");
		Utils.setFont(despText, Utils.regular_Font , "TextView");

		// The row is inflated without a root, so these are the LinearLayout params created by
		// addView; reading them before addView would return null.
		LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) emailRow.getLayoutParams();
		layoutParams.setMargins(0, 5, 0, 5);
		emailRow.setLayoutParams(layoutParams);

	}

	//decodes and makes the image small
	private Bitmap decodeFile(File f){
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// First pass reads only the image dimensions into options, with no pixel allocation;
			// the stream is reopened for the real decode.
			options.inJustDecodeBounds = true;
			FileInputStream stream1=new FileInputStream(f);
			BitmapFactory.decodeStream(stream1,null,options);
			stream1.close();

			//Find the correct scale value. It should be the power of 2.
			final int REQUIRED_SIZE=70;
			int width_tmp=options.outWidth, height_tmp=options.outHeight;
			int scale=1;
			// Example: for 400x300 the loop halves to 200x150 (scale 2) and then to 100x75 (scale
			// 4), and stops because 50 is below 70.
			while(true){
				if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE)
					break;
				width_tmp/=2;
				height_tmp/=2;
				scale*=2;
			}
			// Steps back one power of two, so the 400x300 example decodes with inSampleSize 2 and
			// yields about 200x150.
			if (scale >= 2) {
				scale = scale / 2;
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize=scale;
			FileInputStream stream2=new FileInputStream(f);
			Bitmap bitmap=BitmapFactory.decodeStream(stream2, null, o2);
			stream2.close();
			return bitmap;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Tries the cached file for this URL first; on a miss it downloads into that same file and
	 * decodes it, returning null if any Throwable occurs.
	 */
	public Bitmap getBitmap(String url) {
		FileCache fileCache;
		Bitmap b;
		fileCache = new FileCache(mContext);
		File f=fileCache.getFile(url);
		b = decodeFile(f);

		if(b!=null)
			return b;

		//from web
		try {
			Bitmap bitmap=null;
			URL imageUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
			// Connect and read each time out after 30 seconds.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			InputStream is = conn.getInputStream();
			// The nested finally blocks close both streams even if the copy throws.
			try {
				OutputStream os = new FileOutputStream(f);
				try {
					Utils.CopyStream(is, os);
				} finally {
					os.close();
				}
			} finally {
				is.close();
			}
			bitmap = decodeFile(f);
			return bitmap;
		} catch (Throwable ex){
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();


		// Clearing first stops each resume from stacking another set of seven rows under the
		// previous ones.
		profileDeatailslayout.removeAllViewsInLayout();
		// The " - - " default applies only when the key is absent; a stored empty string is also
		// shown as " - - " by loadProfileData.
		loadProfileData("Email ", mPreferences.getString("EMAIL_ID", " - - "), 1);
		loadProfileData("Full name ", mPreferences.getString("USER_NAME", " - - "), 2);
		loadProfileData("Mobile ", mPreferences.getString("MOBILE", " - - "), 3);
		loadProfileData("Address ", mPreferences.getString("ADDRESS", " - - "), 4);
		loadProfileData("City ", mPreferences.getString("CITY", " - - "), 5);
		loadProfileData("State ", mPreferences.getString("STATE", " - - "), 6);
		loadProfileData("Country ", mPreferences.getString("COUNTRY", " - - "), 7);
		// A new task is created on every resume, because an AsyncTask instance can execute only
		// once.
		new loadProfileImage().execute();
		userCountry.setText(mPreferences.getString("CITY", ""));
		profileName.setText(mPreferences.getString("USER_NAME", ""));
		if(!userCountry.getText().toString().equals("") && !(mPreferences.getString("COUNTRY", "").equals(""))) {
			userCountry.setVisibility(View.GONE);
			userCountry.setText(userCountry.getText().toString()+", "+ mPreferences.getString("COUNTRY", ""));
		} 
		else
			userCountry.setVisibility(View.GONE);
	}

	/**
	 * Downloads the PROFILE_IMAGE URL on a worker thread, then in onPostExecute on the UI thread
	 * sets the cover and profile images.
	 */
	class loadProfileImage extends AsyncTask<Void, Void, Void>{

		URL url;
		Bitmap bmp;
		/**
		 * Created when the task is constructed, which happens on the UI thread in onResume.
		 */
		ImageLoader imageLoader = new ImageLoader(mContext);
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// An empty or malformed stored URL throws MalformedURLException, which is an
				// IOException, so bmp ends null and the default icon is shown.
				url = new URL(mPreferences.getString("PROFILE_IMAGE", ""));
				
				InputStream in = url.openConnection().getInputStream();
				try {
					bmp = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				bmp = null;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The cover image goes through ImageLoader with myprofile_bg_drawable as the fallback
			// resource.
			imageLoader.DisplayImage(mPreferences.getString("COVER_IMAGE", ""), 
					R.drawable.myprofile_bg_drawable, profileBlurBackground);
			if(bmp != null)
				profileImage.setImageBitmap(bmp);
			else
				profileImage.setImageResource(R.drawable.user_icon_man);

		}
	}


	/**
	 * Needs network; it offers every plain-text send target except one excluded package and fills
	 * the share text when a target is tapped.
	 */
	public void promoteApp(){
		if(Utils.isNetworkAvailable(mContext)) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");

			// Queries every activity that can handle an ACTION_SEND of text/plain.
			List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);

			final Dialog dialog = new Dialog(mContext);
			dialog.setTitle("Promote via");
			dialog.setContentView(R.layout.sharinglist);
			ListView mListView = (ListView) dialog.findViewById(R.id.sharingList);
			ArrayList<ResolveInfo> reInfoArray = new ArrayList<ResolveInfo>();

			if (resInfo.toArray() != null) {
				for (int i = 0; i < resInfo.size(); i++) {
					// Entries with a null package name are skipped; the comparison with the
					// excluded package ignores case.
					if(resInfo.get(i).activityInfo.packageName != null){
						if(!resInfo.get(i).activityInfo.packageName.equalsIgnoreCase("com.facebook.katana")){
							reInfoArray.add(resInfo.get(i));
						}
					}
				}
			}

			mDaoImpl = new OnGoDaoImpl(mContext);
			// Looks up the mall for the stored mall id; if it is null, promotionUrl and the
			// subject keep whatever they held before.
			particularMall = mDaoImpl.getParticularMall(Utils.getMallId(mContext));

			// The adapter is set only when at least one target remains; otherwise the list stays
			// empty.
			if(reInfoArray != null && reInfoArray.size() > 0) {
				shareAdapter = new ShareAdapter(mContext, reInfoArray);
				mListView.setAdapter(shareAdapter);
			}

			if(particularMall != null){
				if(particularMall.promotionURL != null && !particularMall.promotionURL.equalsIgnoreCase("")){
					promotionUrl = particularMall.promotionURL;
					userName = mPreferences.getString("USER_NAME", "");
					// The subject names the user only when the user is logged in and has a stored
					// name. Otherwise it names only the mall.
					if(mPreferences.getBoolean("LOGGED_IN", false) && !userName.equals("")){
						if(!userName.equals("") && !userName.equalsIgnoreCase("")){
							promotionTextSubject = "Your contact "+userName+" shared "+Utils.getMallName(mContext)+" with you " ;
						}
					}else{
						promotionTextSubject = Utils.getMallName(mContext)+" shared  with you " ;
					}

				}
			}
			mListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Positions match reInfoArray order, since the adapter was built from that
					// list.
					ResolveInfo info = (ResolveInfo) shareAdapter.getItem(position);
					if(info.activityInfo.packageName.equalsIgnoreCase("com.facebook.katana")){
						Intent fbPromote = new Intent(mContext, FBPromoteAppActivity.class);
						startActivity(fbPromote);
					}else{
						Intent intentPromote = new Intent(Intent.ACTION_SEND);
						intentPromote.setType("text/plain");
						intentPromote.setClassName(info.activityInfo.packageName, info.activityInfo.name);

						// With a promotion URL the body is an intro line naming the mall, then the
						// URL, then three newlines and a store download line built from this app's
						// package name; the subject comes from promotionTextSubject.
						if(promotionUrl != null && !promotionUrl.equalsIgnoreCase("")){
							promotionUrl = Utils.getMallName(mContext)+" has shared its mobile app. To view this app click on the link below.\n"+promotionUrl;
							promotionUrl = promotionUrl+"\n \n \nDownload this app from playstore\nhttps://play.google.com/store/apps/details?id="+mContext.getPackageName();
							intentPromote.putExtra(Intent.EXTRA_SUBJECT,  promotionTextSubject);
							intentPromote.putExtra(Intent.EXTRA_TEXT, promotionUrl);
						}else{
							// Without a promotion URL, only the body is set, using a link built
							// from the shareURL string resource and the mall id.
							intentPromote.putExtra(Intent.EXTRA_TEXT, Utils.getMallName(mContext)+" has shared its mobile app. To view this app click on the link below.\nhttp://"+Utils.getString(mContext, R.string.shareURL)+"/application/m?orgid="+Utils.getMallId(mContext));
						}
						startActivity(intentPromote);
						Utils.hideSoftKeyboard(mContext);
					}
					// The dialog closes after either branch has started its activity.
					dialog.dismiss();
				}
			});
			dialog.show();
		}else{
			// With no network, only a toast is shown and no dialog is built.
			Utils.toast("Internet not available", mContext);
		}
	}
}
