/*
 * Shows one pushed message as a single page in a swipe pager with a circle indicator, and sends
 * the user to the home screen on Up or Back. onCreate reads the Heading and Message extras from
 * the launching intent. Only when both are present does it pack them into the arguments of one
 * SingleKeyFragment. The fragment then chooses how to show the detail from its typeOfData
 * argument. setScreenTitle styles the action bar and runs after the pager is set up, whether or
 * not a page was built.
 */
package com.cx.ongo.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.ongo.HomeActivity;
import com.cx.ongo.adapters.PagerAdapter;
import com.cx.ongo.utils.Utils;
import com.galtelor.krupsdfc.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Vector;

public class OngoDemoActivity extends AppCompatActivity {

    private ViewPager mPager;
    private CirclePageIndicator mIndicator;
	/**
	 * Filled from the launching intent in onCreate; type is replaced by an empty string whenever a
	 * page is built.
	 */
	private String heading, description,type;
	private Vector<Fragment> fragments;
	/* The PagerAdapter that will provide fragments representing each page */
	private PagerAdapter pagerAdapter;
	private Context mContext;
	TextView mDisplay;
	private Bundle bundle;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.main);
        mPager = (ViewPager) findViewById(R.id.pager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        heading = getIntent().getStringExtra("Heading");
        description = getIntent().getStringExtra("Message");
        type = getIntent().getStringExtra("TYPE");
        // Without both extras no adapter is set, so the pager stays empty, though the title is
        // still set below.
        if(description != null && heading != null){
        	// Forcing an empty type means the fragment takes its plain-text branch for pages built
        	// here, whatever TYPE the intent carried.
        	type = "";
        	 // Initialize the Vector and add the single fragment
            fragments = new Vector<Fragment>();
            	bundle = new Bundle();
            	bundle.putString("KeyHeader", heading);
            	bundle.putString("KeyDetail", description);
            	bundle.putString("typeOfData", type);
            	fragments.add(Fragment.instantiate(this, SingleKeyFragment.class.getName(),bundle));
            // Create the adapter
            pagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragments);
            // Bind the views to the adapter
            mPager.setAdapter(pagerAdapter);
            // Bind the circle indicator to the pager
            mIndicator.setViewPager(mPager); 	
        }	
        // A missing heading gives an empty title instead of passing null to the action bar.
        setScreenTitle(heading != null ? heading : "");
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up starts HomeActivity and closes this screen; super is still called after the
			// switch.
			Intent intentHome = new Intent(mContext, HomeActivity.class);
			startActivity(intentHome);
	        finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}


	
	public void setScreenTitle(String screenTitle) {
    	getSupportActionBar().setTitle(screenTitle);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        
        //Getting the actionbar textview resource
        int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");

        //And finally setting text color of your textview
        TextView actionBarTitle = (TextView) findViewById(actionBarTitleId);
        if (actionBarTitleId > 0 && actionBarTitle != null) {
        	actionBarTitle.setTextColor(getResources().getColor(R.color.actionbarTitleColor));
        	Utils.setFont(actionBarTitle, Utils.regular_Font, "TextView");
        	
        }
        //Setting background
         getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.line));
    	
    }
	
	/**
	 * Page that shows a header and a detail taken from its KeyHeader, KeyDetail and typeOfData
	 * arguments.
	 */
	public static class SingleKeyFragment extends Fragment{
		
		private RelativeLayout inflatedLayout,onlyWriteReviewLayout;
		private TextView keyHeaderTextView,keyDetailTextView;
		
		private LinearLayout writereviewPrompt;
		private WebView webView;
		
		private String keyHeader,KeyDetail,typeOfData;

		
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);
			// With no parent container no view is built, and null is returned before the arguments
			// are read.
			if (container == null) {
	            return null;
	        }
			inflatedLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_singlekey, container, false);
			keyHeaderTextView = (TextView)inflatedLayout.findViewById(R.id.keyHeader);
			keyDetailTextView = (TextView)inflatedLayout.findViewById(R.id.keyDetail);
			webView = (WebView)inflatedLayout.findViewById(R.id.web_view);
			writereviewPrompt = (LinearLayout)inflatedLayout.findViewById(R.id.writereview_prompt);
			onlyWriteReviewLayout = (RelativeLayout) inflatedLayout.findViewById(R.id.only_writereview_layout);
			keyHeader = getArguments().getString("KeyHeader");
			// The activity stored these with putString, and String is Serializable, so the casts
			// succeed; a missing key gives null.
			KeyDetail = (String) getArguments().getSerializable("KeyDetail");
			typeOfData =(String)getArguments().getSerializable("typeOfData");
			
			Utils.setFont(keyHeaderTextView, Utils.semiBold_Font, "TextView");
			Utils.setFont(keyDetailTextView, Utils.regular_Font, "TextView");
			
			keyHeaderTextView.setText(keyHeader);
			// Matching ignores case: web, Custom Tab or group render the detail as HTML in the web
			// view, Weblinks treats it as a URL to load, and anything else, including null or the
			// empty type set by the activity, shows it as plain text.
			if(typeOfData!=null && (typeOfData.equalsIgnoreCase("web") || typeOfData.equalsIgnoreCase("Custom Tab") || typeOfData.equalsIgnoreCase("group"))){
				webView.loadDataWithBaseURL(null, KeyDetail, "text/html", "UTF-8", null);
			}else if(typeOfData!=null && typeOfData.equalsIgnoreCase("Weblinks")){
				webView.loadUrl(KeyDetail);
			}else{
				keyDetailTextView.setText(KeyDetail);
			}
			

			// Both review views are hidden on this screen whatever the data type.
			onlyWriteReviewLayout.setVisibility(View.GONE);
			writereviewPrompt.setVisibility(View.GONE);
			
			return inflatedLayout;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back also opens HomeActivity and finishes, then still passes the key on to super.
		case KeyEvent.KEYCODE_BACK:
			Intent intentHome = new Intent(mContext, HomeActivity.class);
			startActivity(intentHome);
	        finish();
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
}
