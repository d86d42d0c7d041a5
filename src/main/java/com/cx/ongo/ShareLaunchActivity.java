/*
 * Opens the content named by an incoming share link. onCreate strips a prefix from the decoded
 * link and splits the rest on semicolons into widget name, title, item id and campaign id. It also
 * prepares an App Indexing client and URI, and onStart and onStop report a view with them. A
 * campaign id takes precedence: it is handled in onCreate, either at once from the local database
 * or after a content download, and onResume then does nothing. Otherwise onResume routes products,
 * offers or web-type widgets to their screens, downloading the item when it is not stored. The
 * ToggleCallBack methods continue these flows and finish this activity once a target screen
 * starts.
 */
package com.cx.ongo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cx.ongo.asynctasks.GetContent_AsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Widgets;
import com.cx.ongo.interfaces.ToggleCallBack;
import com.cx.ongo.utils.Utils;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.galtelor.krupsdfc.R;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

@SuppressLint("SetJavaScriptEnabled")
public class ShareLaunchActivity extends AppCompatActivity implements ToggleCallBack {
	public	Bundle bundle;
	private WebView webView;
	private Uri data;
	private String widget, iId, cId, tableName, itemType, appIndexTitle;
	private Context mContext;
	private OnGoDaoImpl mDaoImpl;
	private ArrayList<Widgets> mWidgetsArray;
	private GoogleApiClient mClient;
	static Uri APP_URI;
	private TextView noWebText;
	public String [] strArray,itemArray;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_fragment);
		mContext = this;
		noWebText=(TextView) findViewById(R.id.nowebView);
		webView = (WebView) findViewById(R.id.web_view);
		mDaoImpl = new OnGoDaoImpl(mContext);
		mWidgetsArray = new ArrayList<Widgets>();
		Intent intent = getIntent();
		data = intent.getData();
		// Assumes the launching intent carries a data URI, since every log line below dereferences
		// it.
		Log.i("Host", ""+data.getHost());
		Log.i("Port", ""+data.getPort());
		Log.i("Scheme", ""+data.getScheme());
		Log.i("Path", ""+data.getPath());
		Log.i("url", ""+data.toString());

		// Loads the current mall's widgets once; onResume and getWidget both read this list.
		mWidgetsArray=mDaoImpl.getWidgets(Utils.getMallId(mContext));
		webView.setVisibility(View.GONE);
		noWebText.setVisibility(View.GONE);
		// skip the scheme, host and mall id prefix of the share link
		int urlLength = 7+5+data.getHost().length()+Utils.getMallId(mContext).length()+1;
		String shareString=Uri.decode(data.toString());
		String urlLink=StringUtils.substring(shareString,urlLength);
		// Fields are read as widget;title;item id;campaign id. For example, a remainder of
		// Products;Title;42 gives widget Products, iId 42 and no campaign id. Each read below is
		// wrapped, so a short or empty remainder leaves its field null instead of aborting
		// onCreate.
		String[] itemArray = StringUtils.split(urlLink,";");
		try{
			if (itemArray[0] != null) {
			widget = itemArray[0];	
			}
		}catch (Exception e) {
		}try{
			if (itemArray[2] != null) {
				iId = itemArray[2];
			}
		}catch (Exception e) {
		}try{
			if (itemArray[3] != null) {
				cId = itemArray[3];
			}
		}catch (Exception e) {
		}
		try{
		// The indexing URI is this package name, then /http/, then the link with its first seven
		// characters removed.
		APP_URI=Uri.parse("android-app://"+mContext.getPackageName()+"/http/"+data.toString().substring(7));
		try{
			// Any failure reading the title, including an array with fewer than two entries, falls
			// back to the mall_name string.
			if (itemArray[1] != null) {
				appIndexTitle = itemArray[1];
			}
		}catch (Exception e) {
			appIndexTitle=mContext.getString(R.string.mall_name);
		}
		// The client is built only here; onStart connects it and onStop disconnects it.
		mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
		}catch (Exception e) {
			e.printStackTrace();
		}
	    if(cId!=null&& !cId.equalsIgnoreCase("")){
	    	// A campaign already in the database is routed at once. Otherwise it is downloaded,
	    	// only when the network is available, with code 17 and type Campaigns.
	    	if(mDaoImpl.getSelectedCampaigns(cId)!=null){
	    		toggleScreen(cId, "Campaigns");
	    	}else{
	    	if (Utils.isNetworkAvailable(mContext)) {
					new GetContent_AsyncTask(mContext , 17,
							17, cId, null ,"Campaigns" , null, null).execute();
			}
	       }
		}
	}
	
	 /**
	  * Returns the REFERRER extra as a Uri if set, otherwise the REFERRER_NAME extra parsed as a
	  * Uri. It returns null when neither extra is set or parsing raises ParseException.
	  */
	 private Uri getReferrerCompatible()
	 {
	 	Intent intentRec = getIntent();
	 	Uri referrerOld = intentRec.getParcelableExtra("android.intent.extra.REFERRER");
	 	if (referrerOld == null) {
	 		String refferalName = intentRec.getStringExtra("android.intent.extra.REFERRER_NAME");
	 		if (refferalName != null)
	 			try
	 				{
	 					return Uri.parse(refferalName);
	 				}
	 				catch (ParseException e)
	 				{
	 					return null;
	 				}
	 		}
	 		return referrerOld;
	 }
	
	 @Override
	    public void onStart() {
	        super.onStart();
	        mClient.connect();
	        // Concatenating with an empty string turns a missing title into the text null. onStop
	        // builds the same action, so the start and end calls match.
	        String bothTitle=""+appIndexTitle;
	        Action viewAction = Action.newAction(Action.TYPE_VIEW, bothTitle, APP_URI);
	        AppIndex.AppIndexApi.start(mClient, viewAction);
	    }

	    @Override
	    public void onStop() {
	    	String bothTitle=""+appIndexTitle;
	        Action viewAction = Action.newAction(Action.TYPE_VIEW, bothTitle, APP_URI);
	        // The view is ended before the client is disconnected, and the superclass is called
	        // last.
	        AppIndex.AppIndexApi.end(mClient, viewAction);
	        mClient.disconnect();
	        super.onStop();
	    }
	protected void onResume() {
		super.onResume();
		// Routes only links without a campaign id, and does nothing when the link gave no widget
		// name.
		if(cId==null||cId.equalsIgnoreCase("")){
		if(widget!=null){
		if(widget.equalsIgnoreCase("Products")){
			tableName="TABLE_PRODUCTS";
			// A non-null item type means the product is stored locally and can be opened at once.
			// Otherwise it is downloaded with code 18, and toggleScreen() reruns this method.
			itemType = mDaoImpl.getShareItemType(tableName, iId);
			Log.i("itemType", ""+itemType);
			if (itemType != null) {
				Intent intentType = new Intent(mContext,DescriptionTabsPage.class);
				intentType.putExtra("PRODUCTTYPE", itemType);
				intentType.putExtra("PRODUCTID", iId);
				intentType.putExtra("SHAREBACKPAGE", "sharebackpage");
				startActivity(intentType);
				finish();
			} else {
				if (Utils.isNetworkAvailable(mContext)) {
					new GetContent_AsyncTask(mContext, 18,
							18, iId, iId,"GetSingleShareProd", iId, null).execute();
				}
			}
		}
		else if(widget.equalsIgnoreCase("offers")){
			tableName="TableNotifications";
			// Offers follow the same flow, read from TableNotifications and downloaded with code
			// 19. The tableName set here is reused by the GetSingleShareOffer callback.
			itemType = mDaoImpl.getShareItemType(tableName, iId);
			Log.i("itemType", ""+itemType);
			if (itemType != null) {
				Intent intentType = new Intent(mContext,DescriptionTabsPage.class);
				intentType.putExtra("OFFERTYPE", itemType);
				intentType.putExtra("OFFERID", iId);
				intentType.putExtra("SHAREBACKPAGE", "sharebackpage");
				startActivity(intentType);
				finish();
			} else {
				if (Utils.isNetworkAvailable(mContext)) {
					new GetContent_AsyncTask(mContext, 19,
							19, iId, iId,"GetSingleShareOffer", iId, null).execute();
				}
			}
		}
		else  if (mWidgetsArray != null && mWidgetsArray.size() > 0) {
			// At the first stored widget of type Custom Html or Weblinks, WebViewActivity is started
			// once. It receives the widget whose name matches the link, or null, rather than the
			// widget at index i.
			for (int i = 0; i < mWidgetsArray.size(); i++) {

			if(mWidgetsArray.get(i).Widget_Type.equalsIgnoreCase("Custom Html")||	
			mWidgetsArray.get(i).Widget_Type.equalsIgnoreCase("Weblinks")){

				Intent intentWeb = new Intent(mContext,WebViewActivity.class);
				intentWeb.putExtra("Widget", getWidget(widget));
				startActivity(intentWeb);
				finish();
				break;
			}
		}
	}
	}
	}
	}

	@Override
	public void toggleScreen(String refID, String refName, String type) {
		
	}

	/**
	 * Returns the first widget whose name equals metaData ignoring case. It returns null when none
	 * matches or the list is empty.
	 */
	private Widgets getWidget(String metaData) {
		Widgets widget = null;
		if (mWidgetsArray != null && mWidgetsArray.size() > 0) {
			for (int i = 0; i < mWidgetsArray.size(); i++) {
				if (mWidgetsArray.get(i).Name.equalsIgnoreCase(metaData)) {
					widget = mWidgetsArray.get(i);
					return widget;
				}
			}
		}
		return widget;
	}

	@Override
	public void toggleScreen() {
		// Repeats the onResume routing, so a lookup that missed before can now find downloaded
		// data.
		ShareLaunchActivity.this.onResume();
	}

	@Override
	public void toggleRightSlideMenu(boolean topicSelected, String screenName) {

	}

	@Override
	public void toggleSpinnerLayout(String street) {		
		// Requests store categories under type SingleShareStoreCategories only when none are
		// stored for the current mall; when they are, and the item is now stored, routes it at
		// once. The street argument is not used.
		if (mDaoImpl.get_StoreCategories(Utils.getMallId(mContext)) == null) {
			new GetContent_AsyncTask(mContext, 1,
					1, "", "","SingleShareStoreCategories", "", null).execute();
		} else if (mDaoImpl.getShareItemType(tableName, iId) != null) {
			toggleScreen();
		}	
	}

	@Override
	public void toggleScreen(String selectedCategory, String type) {
		
		// Campaigns first need the mall's store categories. If they are missing, they are
		// downloaded with the campaign id passed on as CampaignStoreCategories; if present, a
		// non-empty id opens HomeActivity directly.
		if(type.equalsIgnoreCase("Campaigns")){			
			
			if (mDaoImpl.get_StoreCategories(Utils.getMallId(mContext)) == null) {
				new GetContent_AsyncTask(mContext, 1,
						1, selectedCategory, "","CampaignStoreCategories", "", null).execute();
			}else{
					if(selectedCategory!=null&&!selectedCategory.equalsIgnoreCase("")){
						Intent intentHome = new Intent(mContext, HomeActivity.class);
						intentHome.putExtra("SHARELAUNCHSTRING", widget);
						intentHome.putExtra("ITEMID", iId);
						intentHome.putExtra("CAMPAIGNID", cId);
						intentHome.putExtra("SHAREURL", data.toString());				
						startActivity(intentHome);
						finish();	
					}
			
			}
		}
		// Performs the same launch as the stored-categories branch above, for the path where
		// categories had to be downloaded first.
		if(type.equalsIgnoreCase("CampaignStoreCategories")){	
			if(selectedCategory!=null&&!selectedCategory.equalsIgnoreCase("")){			
				Intent intentHome = new Intent(mContext, HomeActivity.class);
				intentHome.putExtra("SHARELAUNCHSTRING", widget);
				intentHome.putExtra("ITEMID", iId);
				intentHome.putExtra("CAMPAIGNID", cId);
				intentHome.putExtra("SHAREURL", data.toString());				
				startActivity(intentHome);
				finish();	
			}
		}
		
		if(type.equalsIgnoreCase("GetSingleShareOffer")){			
				// Reads with the tableName left by onResume. If the offer is still not stored,
				// nothing happens.
				itemType = mDaoImpl.getShareItemType(tableName, iId);
				Log.i("itemType", ""+itemType);
				if (itemType != null) {
					Intent intentType = new Intent(mContext,DescriptionTabsPage.class);
					intentType.putExtra("OFFERTYPE", itemType);
					intentType.putExtra("OFFERID", iId);
					intentType.putExtra("SHAREBACKPAGE", "sharebackpage");
					startActivity(intentType);
					finish();
				}	
		}
		
	}
}
