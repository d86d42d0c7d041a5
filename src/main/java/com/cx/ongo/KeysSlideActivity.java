/*
 * Shows a pager of text or HTML entries, opened on the entry given by the launching intent's
 * "position" extra. onCreate reads the intent extras, loads the widget list and the mall's default
 * store id, and sets the action-bar title. onResume builds one SingleKeyFragment per entry and
 * hands them to the ViewPager and its circle indicator. In "single" layout the one fragment takes
 * the intent's own heading and description; in "multiple" layout getKeys looks the entries up by
 * type. Static fields (type, mWidgets, customTabName, count, totalRating) pass state from the
 * activity to the nested fragment, so onCreate must run before any fragment view is made.
 */
package com.cx.ongo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.ongo.adapters.PagerAdapter;
import com.cx.ongo.adapters.ReviewsListAdapter;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.JobComments;
import com.cx.ongo.dto.Mall;
import com.cx.ongo.dto.Widgets;
import com.cx.ongo.utils.Utils;
import com.galtelor.krupsdfc.R;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

/**
 * Pages are rebuilt on every onResume, so returning to this screen replaces the fragments and the
 * adapter.
 */
public class KeysSlideActivity extends AppCompatActivity {

	private Vector<Fragment> fragments;
	private Context mContext;
	private ViewPager mPager;
	private PagerAdapter pagerAdapter;
	private int position;
	private Bundle bundle;
	private String heading;
	private String description;
	/**
	 * Static so that SingleKeyFragment.onCreateView can read it; it is compared case-sensitively
	 * with "Custom Tab" there, but case-insensitively here.
	 */
	private static String type;
	private ArrayList<HashMap<String, Object>> hashMap;
	private static ArrayList<Widgets> mWidgets;
	private Widgets mWidget;
	private static String defaultStoreId;
	private OnGoDaoImpl mDaoImpl;
	private String JobId;
	/**
	 * Font size passed to Utils.webViewUTF. It is shared by all pages, so a size change on one
	 * page carries over to pages built after it.
	 */
	public static int count;
	private String groupName;
	private ActionBar actionBar;
	private TextView actionBarTitle;
	/**
	 * Static so the fragment can ask Utils.isWidgetVisible whether the widget of this name is
	 * shown before it loads reviews.
	 */
	public static String customTabName;
	private int actionBarTitleId;
	/**
	 * Running sum of review ratings used by setJobComments. It is reset to 0 in onCreate and
	 * onResume so sums from an earlier showing are not carried over.
	 */
	private static float totalRating;
	private String layoutType;

	/**
	 * Reads the extras and picks a title. web, or Custom Tab with "single" layout, uses the
	 * heading; otherwise the group name if not blank; then the first entry's "Name"; then the
	 * widget display name; and last the fixed "Tabs".
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keys);
		mContext = this;
		mPager = (ViewPager) findViewById(R.id.pager);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mDaoImpl = new OnGoDaoImpl(mContext);
		mWidgets = mDaoImpl.getWidgets(Utils.getMallId(mContext));
		mWidget = Utils.isWidgetVisible(mWidgets, "Keys", mContext);
		Mall.MallJob mallInfo = mDaoImpl
				.getParticularMall(Utils.getMallId(mContext));
		if (mallInfo != null) {
			defaultStoreId = mallInfo.defaultStoreId;
		}
		// position defaults to 0, the first page. In "multiple" layout it is the page shown first
		// and must be a valid index into the list getKeys returns.
		position = getIntent().getIntExtra("position", 0);
		type = getIntent().getStringExtra("type");
		JobId = getIntent().getStringExtra("JobId");
		groupName = getIntent().getStringExtra("groupName");
		layoutType = getIntent().getStringExtra("layoutType");
		heading = getIntent().getStringExtra("heading");
		description = getIntent().getStringExtra("description");
		customTabName = getIntent().getStringExtra("customTabName");
		totalRating = 0.0f;
		// Each opening of the screen starts HTML pages at the default size again.
		count = 0;
		// type is read without a null check, so callers must always pass the "type" extra.
		if(type.equalsIgnoreCase("web")) {
			setScreenTitile("" + heading);
		} else if(type.equalsIgnoreCase("Custom Tab") && layoutType.equalsIgnoreCase("single")){
			setScreenTitile(""+heading);
		} else if(groupName != null && !groupName.equalsIgnoreCase("")) {
			setScreenTitile(groupName);
		} else if (hashMap != null && hashMap.size() > 0) {
			setScreenTitile((String) hashMap.get(0).get("Name"));
		} else if (mWidget != null && mWidget.Display_Name != null) {
			setScreenTitile(Utils.getWidgetDisplayName(mWidget));
		} else {
			setScreenTitile("Tabs");
		}

	}

	
	@Override
	protected void onResume() {
		super.onResume();
		totalRating = 0.0f;
		// layoutType decides how pages are built: "single" gives one page from the intent's own
		// heading and description; "multiple" gives one page per getKeys entry. Any other value,
		// or null, leaves the pager without an adapter.
		if (layoutType != null && layoutType.equalsIgnoreCase("single")) {
			fragments = new Vector<Fragment>();
			bundle = new Bundle();
			bundle.putString("KeyHeader", heading);
			bundle.putString("KeyDetail", description);
			bundle.putString("typeOfData", type);
			// Only Custom Tab pages get a JobId, which the fragment needs before it loads reviews
			// or opens the write-review screen.
			if(type.equalsIgnoreCase("Custom Tab")){
				bundle.putString("JobId",JobId);
			}
			fragments.add(Fragment.instantiate(KeysSlideActivity.this,
					SingleKeyFragment.class.getName(), bundle));
			pagerAdapter = new PagerAdapter(
					super.getSupportFragmentManager(), fragments);
			mPager.setAdapter(pagerAdapter);
			mIndicator.setViewPager(mPager);
		} else if(layoutType != null && layoutType.equalsIgnoreCase("multiple")){
			// Each map must hold "Name" and "Description", and "id" for Custom Tab, because
			// toString is called on each value with no null check.
			hashMap = getKeys(type);
			fragments = new Vector<Fragment>();
			if (hashMap != null) {
				for (int k = 0; k < hashMap.size(); k++) {
					bundle = new Bundle();
					bundle.putString("KeyHeader", hashMap.get(k).get("Name")
							.toString());
					bundle.putString("KeyDetail",
							hashMap.get(k).get("Description").toString());
					bundle.putString("typeOfData", type);
					if(type.equalsIgnoreCase("Custom Tab")){
						bundle.putString("JobId",hashMap.get(k).get("id").toString());
					}
					// Every page gets the same starting position, not its own index.
					bundle.putInt("Position", position);
					fragments.add(Fragment.instantiate(KeysSlideActivity.this,
							SingleKeyFragment.class.getName(), bundle));
					// The title comes from the entry at the starting position on every loop pass.
					// A list of 3 entries with position 1 shows entry 1's name.
					setScreenTitile("" + hashMap.get(position).get("Name").toString());

				}
				pagerAdapter = new PagerAdapter(
						super.getSupportFragmentManager(), fragments);
				mPager.setAdapter(pagerAdapter);
				mIndicator.setViewPager(mPager);
				// Moves both the indicator and the pager to the starting page once all pages are
				// added.
				mIndicator.setCurrentItem(position);
			}
		}
		// On each page change, the title is taken from that page's "Name" in hashMap, so the page
		// order must match the list order.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {
				 setScreenTitile((String) hashMap.get(page).
                 get("Name"));
				mIndicator.setCurrentItem(page);
			}

			@Override
			public void onPageScrolled(int page, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Static nested fragment with a public no-argument constructor, so the framework can rebuild
	 * it from its arguments Bundle. It reads the outer class's static fields rather than an
	 * activity instance.
	 */
	public static class SingleKeyFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

		private String keyHeader;
		private String KeyDetail;
		private TextView keyHeaderTextView;
		private TextView keyDetailTextView;
		private RelativeLayout inflatedLayout;
		private Context mContext;
		private TextView largeATextView;
		private TextView mediumATextView;
		private TextView smallATextView;
		private WebView webView;
		private String typeOfData;
		public SharedPreferences.Editor mEditor;
		private SharedPreferences mPreferences;
		private String JobId;
		private ArrayList<JobComments> JobComments;
		private ReviewsListAdapter adapter;
		private ListView reviewListView;
		private DecimalFormat df;
		private ArrayList<JobComments> filteredReviews;
		private TextView ratingTextView;
		private LinearLayout writereviewPrompt;
		private RelativeLayout onlyWriteReviewLayout;
		private OnGoDaoImpl daoImpl;


		public SingleKeyFragment() {
		}

		/**
		 * Fills header and body from the arguments. web, Custom Tab and group show HTML with size
		 * controls; Weblinks loads KeyDetail as a URL; anything else shows plain text. A Custom
		 * Tab whose widget is visible then loads reviews and shows one of two write-review
		 * prompts.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);
			// Returns no view when there is no parent container to attach to.
			if (container == null) {
				return null;
			}

			inflatedLayout = (RelativeLayout) inflater.inflate(
					R.layout.fragment_singlekey, container, false);
			mContext = getActivity();
			keyHeaderTextView = (TextView) inflatedLayout
					.findViewById(R.id.keyHeader);
			keyDetailTextView = (TextView) inflatedLayout
					.findViewById(R.id.keyDetail);
			smallATextView = (TextView) inflatedLayout
					.findViewById(R.id.smallA);
			mediumATextView = (TextView) inflatedLayout
					.findViewById(R.id.mediumA);
			largeATextView = (TextView) inflatedLayout
					.findViewById(R.id.LargeA);
			reviewListView = (ListView) inflatedLayout.findViewById(R.id.reviews_list);
			webView = (WebView) inflatedLayout.findViewById(R.id.web_view);
			writereviewPrompt = (LinearLayout) inflatedLayout.findViewById(R.id.writereview_prompt);
			onlyWriteReviewLayout = (RelativeLayout) inflatedLayout.findViewById(R.id.only_writereview_layout);
			ratingTextView = (TextView) inflatedLayout.findViewById(R.id.rating_text);

			keyHeader = getArguments().getString("KeyHeader");
			JobId = getArguments().getString("JobId",null);
			// KeyDetail and typeOfData were stored with putString but are read back with
			// getSerializable and cast, which works because String is Serializable.
			KeyDetail = (String) getArguments().getSerializable("KeyDetail");
			typeOfData = (String) getArguments().getSerializable("typeOfData");

			daoImpl = new OnGoDaoImpl(mContext);
			filteredReviews = new ArrayList<JobComments>();
			mPreferences = mContext.getSharedPreferences("OnGOPref",
					Context.MODE_PRIVATE);
			mEditor = mPreferences.edit();

			// The locale comes from the saved "selectedLanguage" preference, default "en". The
			// decimal separator is forced to '.', so roundFloat can always split on '.'.
			DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(new Locale(mPreferences.getString("selectedLanguage","en")));
			otherSymbols.setDecimalSeparator('.');
			otherSymbols.setGroupingSeparator('.');
			df = new DecimalFormat("0.00",otherSymbols);
			Utils.setFont(keyHeaderTextView, Utils.semiBold_Font, "TextView");
			Utils.setFont(keyDetailTextView, Utils.regular_Font, "TextView");
			Utils.setFont(ratingTextView, Utils.regular_Font, "TextView");
			keyHeaderTextView.setText(keyHeader);
			// HTML pages start at size 20 until a size is chosen. Only the small and large buttons
			// get listeners; the medium one is hidden but keeps its space.
			if(typeOfData != null && (typeOfData.equalsIgnoreCase("web") || typeOfData.equalsIgnoreCase("Custom Tab") || typeOfData.equalsIgnoreCase("group"))){
				if (count == 0) {
					count = 20;
				}
				Utils.webViewUTF(webView,KeyDetail,count);
				keyDetailTextView.setVisibility(View.GONE);
				smallATextView.setVisibility(View.VISIBLE);
				mediumATextView.setVisibility(View.INVISIBLE);
				largeATextView.setVisibility(View.VISIBLE);
				smallATextView.setOnClickListener(this);
				largeATextView.setOnClickListener(this);
			} else if(typeOfData != null && typeOfData.equalsIgnoreCase("Weblinks")){
				webView.loadUrl(KeyDetail);
				keyDetailTextView.setVisibility(View.GONE);
			}else {
				keyDetailTextView.setText(KeyDetail);
				webView.setVisibility(View.GONE);
			}

			// Reviews are shown only for Custom Tab pages whose widget is visible. The "Rating"
			// widget decides which prompt appears: the review prompt inside the rating block, or
			// the layout that only offers a write link.
			if(type.equals("Custom Tab") && Utils.isWidgetVisible(mWidgets, customTabName, mContext) != null){
				setJobComments();
				getListViewSize(reviewListView);
				if(Utils.isWidgetVisible(mWidgets,"Rating",mContext) != null){
					writereviewPrompt.setVisibility(View.VISIBLE);
					onlyWriteReviewLayout.setVisibility(View.GONE);
				} else {
					onlyWriteReviewLayout.setVisibility(View.VISIBLE);
					writereviewPrompt.setVisibility(View.GONE);
				}
			} else {
				onlyWriteReviewLayout.setVisibility(View.GONE);
				writereviewPrompt.setVisibility(View.GONE);
			}

			// Starts WriteReview with the job id and review type "STORES" on ACTION_DOWN. It
			// returns false, so the touch is not consumed and later events still reach the view.
			onlyWriteReviewLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						Intent writeReviewIntent = new Intent(mContext,WriteReview.class);
						writeReviewIntent.putExtra("id",JobId);
						writeReviewIntent.putExtra("itemCode","");
						writeReviewIntent.putExtra("review_Type","STORES");
						startActivity(writeReviewIntent);
					}
					return false;
				}
			});

			writereviewPrompt.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						Intent writeReviewIntent = new Intent(mContext,WriteReview.class);
						writeReviewIntent.putExtra("id",JobId);
						writeReviewIntent.putExtra("itemCode","");
						writeReviewIntent.putExtra("review_Type","STORES");
						startActivity(writeReviewIntent);
					}
					return false;
				}
			});
			return inflatedLayout;
		}

		/**
		 * Keeps only comments whose disabled field is "false", ignoring case, and lists them. It
		 * sets the average rating text, and does nothing when JobId is null.
		 */
		private void setJobComments() {
			if(JobId != null){
				// The id is passed through removeDot before the lookup, and the stripped value
				// also replaces JobId for the later WriteReview intent.
				JobId = daoImpl.removeDot(JobId);
				JobComments = daoImpl.getRatingValues(JobId);
				if(JobComments != null && JobComments.size() > 0){
					for(int i=0; i< JobComments.size(); i++){
						if(JobComments.get(i).disabled != null && JobComments.get(i).disabled.equalsIgnoreCase("false")){
							filteredReviews.add(JobComments.get(i));
						}
					}
				}
				if(filteredReviews != null && filteredReviews.size() > 0){
					adapter = new ReviewsListAdapter(mContext,filteredReviews,"");
					reviewListView.setAdapter(adapter);
					totalRating = 0.0f;
					int ratedCount = 0;
					for(int i=0; i< filteredReviews.size(); i++){
						if(filteredReviews.get(i).rating != null && !filteredReviews.get(i).rating.equals("")){
							totalRating = totalRating + Float.parseFloat(filteredReviews.get(i).rating);
							ratedCount++;
						}
					}
					// The average is the total divided by the number of kept reviews that have a
					// rating. For example ratings 4, 3 and 4 sum to 11; 11/3 formats as "3.67",
					// which roundFloat turns into "4.0".
					String overAllRating = df.format(totalRating/Math.max(ratedCount, 1));
					ratingTextView.setText(roundFloat(overAllRating) + " OVERALL RATING");
				} else {
					adapter = new ReviewsListAdapter(mContext,null,"");
					reviewListView.setAdapter(adapter);
				}
			}
		}

		/**
		 * Sets the list's height to fit every row, so the ListView shows all reviews at once
		 * instead of scrolling.
		 */
		public void getListViewSize(ListView myListView) {
			ListAdapter myListAdapter = myListView.getAdapter();
			if (myListAdapter == null) {
				return;
			}
			// measure every item to get the full list height
			int totalHeight = 0;
			for (int size = 0; size < myListAdapter.getCount(); size++) {
				// Each row is built fresh (no recycled view), given a 48-pixel layout height, and
				// measured with UNSPECIFIED specs so it reports its natural height.
				View listItem = myListAdapter.getView(size, null, myListView);
				listItem.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						48));
				listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				totalHeight += listItem.getMeasuredHeight();
			}
			// size the list view to show all items
			ViewGroup.LayoutParams params = myListView.getLayoutParams();
			// Adds one divider between each pair of rows. For example, 3 rows of 100 px with a 2
			// px divider give 300 + 2×2 = 304.
			params.height = totalHeight + (myListView.getDividerHeight() * (myListAdapter.getCount() - 1));
			myListView.setLayoutParams(params);
			// print height of adapter on log
			Log.i("height of listItem:", String.valueOf(totalHeight));
		}

		/**
		 * Changes the HTML font size for this page and redraws it. Errors while redrawing are
		 * printed and ignored.
		 */
		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
					case R.id.smallA:
						// Each tap lowers the size by 2, for example 20 to 18. Once lowering would
						// reach 15 or lower, it is set to 15 instead.
						if (count - 2 <= 15) {
							count = 15;
						} else {
							count -= 2;
						}
						Utils.webViewUTF(webView,KeyDetail,count);
						break;
					// Each tap raises the size by 5, for example 20 to 25. Once count reaches 50
					// or more, it is set to 50 instead.
					case R.id.LargeA:
						if (count >= 50) {
							count = 50;
						} else {
							count += 5;
						}
						Utils.webViewUTF(webView,KeyDetail,count);
						break;
				}
			} catch(Exception e){
				e.printStackTrace();
			}
		}

		// Rounds the fractional part up to the next half step
		private String roundFloat(String value) {
			// Splits on the last '.' and keeps the whole part. A fraction of 0 keeps it, for
			// example "3.00" becomes "3.0"; a fraction up to 0.5 adds 0.5, for example "3.40"
			// becomes "3.5"; a larger one adds 1, for example "3.75" becomes "4.0".
			String roundedValue;
			try{
				if(value.contains(".")){
					String roundedValueString = value.substring(0, value.lastIndexOf("."));
					String decimalNumString = "0"+value.substring(value.lastIndexOf(".") , value.length());
					float decimalValue = Float.parseFloat(decimalNumString);
					float roundValue = Float.parseFloat(roundedValueString);
					if(decimalValue == 0){
						roundedValue = roundValue+"";
					} else if(decimalValue > 0 && decimalValue <= 0.5){
						roundedValue = 0.5f+roundValue+"";
					} else{
						roundedValue = 1f+roundValue+"";
					}
				} else{
					// A value with no dot, or one that fails to parse, gets ".0" appended, so "4"
					// becomes "4.0".
					roundedValue = value+".0";
				}
			} catch (Exception e){
				roundedValue = value+".0";
			}
			return roundedValue;
		}

	}


	/**
	 * Returns an empty list unless widgets are loaded and the mall has a default store id that is
	 * not blank. Only widgets with Visibility "YES", ignoring case, are looked at.
	 */
	private ArrayList<HashMap<String, Object>> getKeys(String getType) {
		ArrayList<HashMap<String, Object>> mKeysList = new ArrayList<HashMap<String, Object>>();
		if (mWidgets != null
				&& (defaultStoreId != null && !defaultStoreId.equals(""))) {
			for (int i = 0; i < mWidgets.size(); i++) {
				if (mWidgets.get(i).Visibility
						.equalsIgnoreCase("YES")) {
					// The "keys" lookup replaces the list with the mall's keys each time a visible
					// widget is found, so the result is the last lookup.
					if (getType.equalsIgnoreCase("keys")) {
						mKeysList = mDaoImpl.getKeys(Utils.getMallId(mContext));
					}
					// For "web", each visible Custom Html widget adds the custom-HTML list stored
					// under its Name, but only when that list has exactly one entry.
					if (getType.equalsIgnoreCase("web")
							&& (mWidgets.get(i).Widget_Type.equalsIgnoreCase("Custom Html") ||
							mWidgets.get(i).Widget_Type.equalsIgnoreCase("Keys"))) {
						ArrayList<HashMap<String, Object>> arrayList= null;
						HashMap<String, ArrayList<HashMap<String, Object>>> htmlList = mDaoImpl
								.getCustomHtml("customHtml");
						if (htmlList != null && htmlList.size() > 0 && mWidgets.get(i).Widget_Type.equalsIgnoreCase("Custom Html")) {
							try {
								if(htmlList.get(mWidgets.get(i).Name) != null) {
									arrayList = htmlList.get(mWidgets.get(i).Name);
								}
							} catch (Exception e) {

							}
							if(arrayList != null && arrayList.size() == 1) {
								mKeysList.addAll(arrayList);
							}
						}
					}
					// For "group", only a Custom Html or Weblinks widget whose Name equals
					// groupName adds entries, and only when its stored list has more than one
					// entry.
					if(getType.equalsIgnoreCase("group")){
						if(mWidgets.get(i).Name.equals(groupName) && (mWidgets.get(i).Widget_Type.equalsIgnoreCase("Custom Html") || mWidgets.get(i).Widget_Type.equalsIgnoreCase("Weblinks"))) {
							HashMap<String, ArrayList<HashMap<String, Object>>> htmlList = mDaoImpl
									.getCustomHtml("customHtml");
							if (htmlList != null && htmlList.size() > 0) {
								try {
									if(htmlList.get(groupName) != null) {
										ArrayList<HashMap<String, Object>> arrayList = htmlList.get(groupName);
										if(arrayList != null && arrayList.size() > 1) {
											mKeysList.addAll(arrayList);
										}
									}
								} catch (Exception e) {

								}
							}
						}
					}

					// For "Custom Tab", a matching widget replaces the whole list with the
					// custom-tab entries for customTabName. Lookup errors are printed and the list
					// is left as it was.
					if(getType.equalsIgnoreCase("Custom Tab") && mWidgets.get(i).Widget_Type.equalsIgnoreCase("Custom Tab")){
						try {
							if(customTabName != null) {
								ArrayList<HashMap<String, Object>> arrayList = mDaoImpl.getCustomTab(customTabName);
								if (arrayList != null) {
									mKeysList = arrayList;
								}
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				}
			}

		}
		return mKeysList;
	}

	/**
	 * Back finishes the activity and is still passed to the superclass handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Declared as PageIndicator but set to the CirclePageIndicator from the layout in onCreate.
	 */
	private PageIndicator mIndicator;

	/**
	 * Sets the title and shows the up arrow. The platform's "action_bar_title" id is looked up by
	 * name, and the text is coloured and given the regular font only when that view exists, so the
	 * title still shows if the lookup fails.
	 */
	public void setScreenTitile(String title) {
		getSupportActionBar().setTitle(title);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		actionBarTitleId = Resources.getSystem().getIdentifier(
				"action_bar_title", "id", "android");
		actionBarTitle = (TextView) findViewById(actionBarTitleId);
		if (actionBarTitleId > 0 && actionBarTitle != null) {
			actionBarTitle.setTextColor(getResources().getColor(
					R.color.actionbarTitleColor));
			Utils.setFont(actionBarTitle, Utils.regular_Font, "TextView");
		}
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(
						R.drawable.line));
	}

	// Handling Options menu clicks

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow (android.R.id.home) closes this screen just as Back does.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
