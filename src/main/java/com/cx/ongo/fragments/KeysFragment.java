/*
 * Shows a paged list of keys for the current mall id, reading them from the local OnGoDaoImpl
 * cache and refreshing them from the network. onResume fills the list from the cache.
 * GetKeysAsyncTask runs on first creation and on swipe-refresh, and replaces the cache with page 1
 * from the server. LoadNextPage appends later pages when the user scrolls to the bottom. The tasks
 * and the UI thread share keysList, keysSize, loading and isNextPageAvailable, and the last two
 * gate paging so only one next-page request runs at a time.
 */
package com.cx.ongo.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.ongo.KeysSlideActivity;
import com.cx.ongo.asynctasks.LoyalityAsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Products;
import com.cx.ongo.interfaces.RefreshCompletedListener;
import com.cx.ongo.manager.MainManager;
import com.cx.ongo.utils.Analytics;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.galtelor.krupsdfc.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class KeysFragment extends Fragment  implements SwipeRefreshLayout.OnRefreshListener,RefreshCompletedListener{

	private Context mContext;
	private RelativeLayout inflatedLayout;
	private ListView mListView;
	private TextView noKeysText;
	private KeysListAdapter keysListAdapter;
	private OnGoDaoImpl mDaoImpl;
	private SwipeRefreshLayout pullToRefreshLayout;
	/**
	 * Rows shown by the list. The adapter reads "Name", "Description" and "createdOn" from each
	 * map, and the click handler also reads "id".
	 */
	private ArrayList<HashMap<String , Object>> keysList;
	/**
	 * Row count when the list was last rebuilt. Rows appended by LoadNextPage do not change it,
	 * and it picks the layout type sent on a tap.
	 */
	private int keysSize;
	private TextView mDateTagBtn;
	private View footerView;
	/**
	 * Set before a next-page request starts and cleared in LoadNextPage.onPostExecute, so load()
	 * returns false for the scroll callbacks fired in between.
	 */
	private boolean loading;
	/**
	 * Read from a string resource. Any load returning fewer rows than this ends paging.
	 */
	private int pageSize;
	private int pageNo;
	/**
	 * Last tapped position. onResume scrolls back to it, and onCreateView starts an initial fetch
	 * only while it is 0.
	 */
	private int originalPosition = 0;
	private boolean isNextPageAvailable = true;
	/**
	 * Captured once per view creation. formateDateTag measures against it, so the labels do not
	 * shift while the view lives.
	 */
	private Date  currentDate;
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A fragment without a container has no view to show.
		if ( container == null )
			return null;
		inflatedLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_keys_n_tabs_list,
				container, false);
		mContext = getActivity();
		mListView = (ListView) inflatedLayout.findViewById(R.id.list_keys);
		noKeysText = (TextView) inflatedLayout.findViewById(R.id.nokeystext);
		pullToRefreshLayout = (SwipeRefreshLayout) inflatedLayout.findViewById(R.id.KeysPtrLayout);
		mDateTagBtn = (TextView) inflatedLayout.findViewById(R.id.date_tag);
		// Inflated with the list as parent for layout params but not attached; it is added below
		// and stays hidden until paging starts.
		footerView = inflater.inflate(R.layout.progress_footer, mListView, false);

		// Throws NumberFormatException if the resource is not a plain integer.
		pageSize = Integer.parseInt(Utils.getString(mContext, R.string.pageNationSize));

		mDaoImpl = new OnGoDaoImpl(mContext);

		currentDate = Calendar.getInstance().getTime();

		// The footer is added here, before onResume or GetKeysAsyncTask sets an adapter.
		mListView.addFooterView(footerView);
		footerView.setVisibility(View.GONE);

		Utils.setFont(this.noKeysText, Utils.droidSerif, "TextView");

		try{ 
			pullToRefreshLayout.setColorSchemeResources(R.color.app_theme, R.color.app_theme, R.color.app_theme, R.color.app_theme);
		}catch(Exception ex){
			ex.printStackTrace();
		}

		pullToRefreshLayout.isActivated();
		pullToRefreshLayout.setOnRefreshListener(this);

		mListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick( AdapterView<?> arg0, View view, int position, long arg3 ) {
				// With 1 to 10 rows, only the position is sent with layoutType "multiple". With 0
				// or more than 10 rows, the tapped row's Name, Description and id also go along
				// with "single". For example, with 12 rows a tap on position 3 sends row 3's
				// fields.
				if( keysSize > 0 && keysSize <= 10 ){
					Intent intent = new Intent( mContext, KeysSlideActivity.class );
					intent.putExtra("type", "keys");
					intent.putExtra("position", position );
					intent.putExtra("layoutType", "multiple" );
					originalPosition = position;
					startActivity(intent);
				}else{
					Intent intent = new Intent( mContext, KeysSlideActivity.class );
					intent.putExtra("type", "keys");
					intent.putExtra("layoutType", "single" );
					intent.putExtra("position", position );
					intent.putExtra("heading", ""+keysList.get(position).get("Name" ));
					intent.putExtra("description", ""+keysList.get(position).get("Description" ));					
					intent.putExtra("JobId", ""+keysList.get(position).get("id" ) );
					originalPosition = position;
					startActivity(intent);

				}
			}				
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// loading is set before execute, so the scroll callbacks that follow see load()
				// return false.
				if (load(firstVisibleItem, visibleItemCount, totalItemCount) ) {
					loading = true;
					footerView.setVisibility(View.VISIBLE);
					new LoadNextPage().execute();
				}
				
				// The tag is shown only when the dateInKeys resource reads "true". It shows the
				// Today/Yesterday/Earlier label of the first visible row. Any exception, such as
				// keysList being null, is printed and the tag keeps its old text.
				if( getResources().getString(R.string.dateInKeys).equalsIgnoreCase("true") ){
					try {
						mDateTagBtn.setVisibility(View.VISIBLE);
						
						String styledText = "<u>"
								+ "<font color='"
								+ getResources().getColor( R.color.app_theme_dark )
								+ "'>"+formateDateTag(""+keysList.get(firstVisibleItem).get("createdOn"))+"</font>"
								+ "</u>";
				 
						mDateTagBtn.setText(Html.fromHtml(styledText), TextView.BufferType.SPANNABLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					mDateTagBtn.setVisibility(View.GONE);
				}
			}

		});


		// A view recreated after a row tap keeps a nonzero originalPosition, skips the network
		// fetch and relies on onResume's cache read.
		if( originalPosition == 0 )
			new GetKeysAsyncTask(KeysFragment.this).execute();
		
		Utils.loadAdsInFragment(null,mContext, inflatedLayout);	

		return inflatedLayout;

	}

	/**
	 * Counts whole 24-hour periods between the parsed time and currentDate, not calendar days.
	 * Created 30 hours earlier gives 30/24 = 1, so "Yesterday". Created 23 hours earlier, even on
	 * the previous evening, gives "Today". Negative or larger gaps give "Earlier", and unparsable
	 * input is returned unchanged.
	 */
	public String formateDateTag(String dateString ){

		SimpleDateFormat dateFormat = new SimpleDateFormat( "hh:mm MMM dd, yyyy", Locale.getDefault());	
		try {

			Date date2 = dateFormat.parse(dateString);
			long diff = currentDate.getTime() - date2.getTime();
			long days = diff / (24 * 60 * 60 * 1000);
			if( days == 0 )
				dateString = "Today";
			else if( days == 1 )
				dateString = "Yesterday";
			else
				dateString = "Earlier";
			
			
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return dateString;
	}

	/**
	 * Expects a 1-based month. Any value outside 1 to 12 returns an empty string.
	 */
	public static String getMonthName( int month ){
		String monthName="";
		switch( month ){
			case 1 : monthName = "Jan"; break;
			case 2 : monthName = "Feb"; break;
			case 3 : monthName = "Mar"; break;
			case 4 : monthName = "Apr"; break;
			case 5 : monthName = "May"; break;
			case 6 : monthName = "Jun"; break;
			case 7 : monthName = "Jul"; break;
			case 8 : monthName = "Aug"; break;
			case 9 : monthName = "Sep"; break;
			case 10 : monthName = "Oct"; break;
			case 11 : monthName = "Nov"; break;
			case 12 : monthName = "Dec"; break;
		}
		return monthName;
	}

	/**
	 * Parses each row's createdOn only to print values to standard output. keysList and the views
	 * are left unchanged.
	 */
	public void prepareSectionsAndListData(){
		for (int i = 0; i < keysList.size(); i++) {

			String dateString = ""+keysList.get(i).get("createdOn");

			SimpleDateFormat dateFormat = new SimpleDateFormat( "hh:mm MMM dd, yyyy", Locale.getDefault());	
			try {
				Date date = ( Date ) dateFormat.parse(dateString);
				Date date2 = new Date();

				System.out.println("date:::::::::"+date.getDate());


				System.out.println(dateFormat.format(date2));
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
	}

	// True when the last list row is fully visible and another page can be requested
	protected boolean load(int firstVisibleItem, int visibleItemCount,int totalItemCount) {
		// getChildAt counts from the first visible child, so index visibleItemCount - 1 is the
		// last visible row. For example, first 8, visible 5 and total 13 passes the count test and
		// then checks child 4.
		boolean flag=firstVisibleItem + visibleItemCount == totalItemCount
				&&mListView.getChildAt(visibleItemCount - 1) != null
				&&mListView.getChildAt(visibleItemCount - 1).getBottom() <= mListView.getHeight();
		return isNextPageAvailable&&flag&&!loading;
	}

	@Override
	public void onRefresh() {
		// Refetches page 1. The task calls onRefreshCompleted to stop the spinner.
		new GetKeysAsyncTask(KeysFragment.this).execute();

	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The adapter is rebuilt from the cache on every resume. Pages appended by LoadNextPage
		// were also cached, so they reappear here. This method can only turn paging off, never
		// back on.
		keysList = mDaoImpl.getKeys( Utils.getMallId( mContext ) );
		if( keysList != null && keysList.size() > 0 ){
			prepareSectionsAndListData();

			if (keysList.size() < pageSize)
				isNextPageAvailable = false;


			keysSize = keysList.size();

			noKeysText.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);	
			keysListAdapter = new KeysListAdapter( keysList );
			mListView.setAdapter(keysListAdapter);
			// Returns the list to the row the user last opened.
			mListView.setSelection( originalPosition );
			mListView.smoothScrollToPosition( originalPosition );
		}else{
			mListView.setVisibility(View.GONE);
		}		

		
		if(Utils.isNetworkAvailable( mContext ))
			new LoyalityAsyncTask( mContext, "Notifications", Utils.getStoreItemCode(mContext)).execute();
		
		  Analytics analytics = Analytics.getInstance(mContext);
		   analytics.eventCreate("Notifications",null);
	}
	
	@Override
	public void onRefreshCompleted() {
		// Also called after the initial fetch, when no refresh spinner is showing.
		if( pullToRefreshLayout.isRefreshing() ){
			pullToRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onRefreshCompleted(String str) {

	}

	@Override
	public void onRefreshCompleted(Object obj) {
	}

	/**
	 * The constructor casts its argument to RefreshCompletedListener and throws ClassCastException
	 * if it does not implement it.
	 */
	public class GetKeysAsyncTask extends AsyncTask<Void, Void, Void>{

		private Products ordersResponse;
		private Gson mGson = new Gson();
		private RefreshCompletedListener listener;

		public GetKeysAsyncTask(Object obj) {
			listener = ( RefreshCompletedListener ) obj;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The list is hidden behind a status text until onPostExecute decides what to show.
			mListView.setVisibility(View.GONE);
			noKeysText.setVisibility(View.VISIBLE);
			noKeysText.setText("Fetching data");
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The cache is read first, so keysList keeps cached rows when the network is down
				// or the response is empty.
				keysList = mDaoImpl.getKeys( Utils.getMallId( mContext ) );

				if( Utils.isNetworkAvailable( mContext ) ){
					ordersResponse = (Products) MainManager.getInstance().makeRequest(mContext, OnGoConstants.getKeys(mContext, Utils.getMallId( mContext ) , "1" ), 20);
					if ( ordersResponse != null && ordersResponse.jobs != null && ordersResponse.jobs.size() > 0 ) {
						keysList = ordersResponse.jobs;

						// Old cached keys are dropped only after a non-empty response, so a failed
						// fetch leaves the cache intact. Each row is then stored as JSON under its
						// ItemCode and the mall id.
						mDaoImpl.deleteRecords("TABLE_KEYS");
						for ( int i = 0; i < ordersResponse.jobs.size(); i++) {
							mDaoImpl.addKeys( ""+ordersResponse.jobs.get(i).get("ItemCode"), mGson.toJson(ordersResponse.jobs.get(i)) ,  Utils.getMallId( mContext ) );
						}
					
					}
				}
			} catch (Exception e) {
				// Errors are only printed, and onPostExecute shows whatever keysList holds by
				// then.
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);

			if ( keysList != null && keysList.size() > 0 ) {

				// Set both ways because a refresh restarts paging from page 1.
				if (keysList.size() < pageSize)
					isNextPageAvailable = false;
				else
					isNextPageAvailable = true;


				keysSize = keysList.size();

				noKeysText.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);	
				// The adapter wraps keysList itself, so LoadNextPage's appends also grow keysList.
				keysListAdapter = new KeysListAdapter( keysList );
				mListView.setAdapter(keysListAdapter);
			} else {
				mListView.setVisibility(View.GONE);
				noKeysText.setVisibility(View.VISIBLE);
				noKeysText.setText( "Not available" );
			}
			// Stops the swipe-refresh spinner on every outcome.
			listener.onRefreshCompleted();

		}
	}


	private class KeysListAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>>  mKeysList;

		public KeysListAdapter( ArrayList<HashMap<String, Object>> keysList ) {
			mKeysList = keysList;
		}

		@Override
		public int getCount() {
			return mKeysList.size();
		}

		@Override
		public Object getItem( int position) {
			return mKeysList.get(position);
		}

		@Override
		public long getItemId( int position) {
			return position;
		}
		
		/**
		 * Appends to the shared list passed to the constructor. The caller must call
		 * notifyDataSetChanged afterwards.
		 */
		public void add( HashMap<String, Object> item) {
			mKeysList.add( item );
		}

		@Override
		public View getView( final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {

				holder = new ViewHolder();
				// A recycled row arrives with its ViewHolder as tag, so lookups happen only on
				// first inflation.
				convertView = infalInflater.inflate(R.layout.info_item_new, null);

				holder.viewMoreText = (TextView) convertView.findViewById(R.id.viewMore_text);
				holder.heading = (TextView) convertView.findViewById(R.id.title_info_text);
				holder.desp = (TextView) convertView.findViewById(R.id.description_info_text);
				holder.time_display = (TextView) convertView.findViewById(R.id.time_display);
				holder.info_pic = (ImageView) convertView.findViewById(R.id.info_pic);
				holder.infoKeyLinearLayout = (LinearLayout) convertView.findViewById(R.id.infoItem);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Utils.setFont(holder.viewMoreText, Utils.regular_Font, "TextView");
			Utils.setFont(holder.heading, Utils.semiBold_Font, "TextView");
			Utils.setFont(holder.desp, Utils.regular_Font, "TextView");

			// These settings are applied on every bind, so recycled rows look the same as new
			// ones.
			holder.viewMoreText.setVisibility(View.VISIBLE);
			holder.time_display.setVisibility(View.VISIBLE);
			holder.info_pic.setVisibility(View.GONE);
			holder.desp.setLines(2);
			holder.desp.setEllipsize(TextUtils.TruncateAt.END);
			holder.infoKeyLinearLayout.setPadding( 10, 5, 10, 5);

			// Every row must hold non-null Name, Description and createdOn values, or toString
			// throws.
			holder.heading.setText(mKeysList.get( position ).get("Name").toString());
			holder.desp.setText(mKeysList.get( position ).get("Description").toString());			
			holder.time_display.setText(mKeysList.get( position ).get("createdOn").toString());

			return convertView;

		}

		public class ViewHolder {

			TextView heading;
			TextView desp;
			TextView time_display;
			TextView viewMoreText;
			ImageView info_pic;
			LinearLayout infoKeyLinearLayout;

		}

	}	
	
	/**
	 * Fetches the page after the cached rows, caches it, and appends it to the list on the UI
	 * thread.
	 */
	public class LoadNextPage extends AsyncTask<String, Void, String> {
		private Gson mGson = new Gson();
		private Products ordersResponse;

		private ArrayList<HashMap<String, Object>>  localKeysList;
		@Override
		protected String doInBackground(String... params) {
			if( Utils.isNetworkAvailable( mContext ) ){

				ArrayList<HashMap<String, Object>>  sampleList = mDaoImpl.getKeys( Utils.getMallId( mContext ) );
				// Next page number follows from how many keys are already cached
				pageNo = (sampleList.size() / pageSize) + 1;

				// For example, with pageSize 10 and 20 cached rows, pageNo is 20/10 + 1 = 3.
				try{
					ordersResponse = (Products) MainManager.getInstance().makeRequest(mContext, OnGoConstants.getKeys(mContext, Utils.getMallId( mContext ) , ""+pageNo ), 20);

					if ( ordersResponse != null && ordersResponse.jobs != null && ordersResponse.jobs.size() > 0 ) {
						// A short page is the last one.
						if (ordersResponse.jobs.size() < pageSize)
							isNextPageAvailable = false;
						else
							isNextPageAvailable = true;

						// Assigned only for a non-empty response, so null tells onPostExecute that
						// nothing arrived.
						localKeysList = ordersResponse.jobs;
						for (int i = 0; i < ordersResponse.jobs.size(); i++) 
							mDaoImpl.addKeys( ""+ordersResponse.jobs.get(i).get("ItemCode"), mGson.toJson(ordersResponse.jobs.get(i)) ,  Utils.getMallId( mContext ) );

					}
				}catch(Exception ex){
				}

			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// localKeysList is null when the network was down, the request threw or the page was
			// empty.
			if ( localKeysList != null && localKeysList.size() > 0) {

				for (int i = 0; i < localKeysList.size(); i++) 
					keysListAdapter.add(localKeysList.get(i));

				keysListAdapter.notifyDataSetChanged();
			} else {
				// An empty or failed page ends paging until the next refresh, so the layout pass
				// that hides the footer does not request the same page again at once.
				isNextPageAvailable = false;
			}
			// Cleared on every outcome so scrolling can trigger the next request, and the footer
			// is hidden again.
			loading = false;
			footerView.setVisibility(View.GONE);		

		}
	}	
}
