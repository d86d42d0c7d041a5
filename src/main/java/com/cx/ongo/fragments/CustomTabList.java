/*
 * Shows a widget's custom tab entries in a paged list: the cached rows are read from the local
 * store in onResume, more pages are fetched as the user scrolls to the bottom, and pull-to-refresh
 * hands the work to GetTabsAsyncTask. tabsList, the adapter's list and the paging flags (pageSize,
 * loading, isNextPageAvailable, keysSize) are shared state between the scroll listener,
 * LoadNextPage and the lifecycle and refresh callbacks. The adapter is built on the same list
 * object as tabsList, so rows appended by paging also appear in tabsList. Each row renders its
 * description in a WebView, and tapping it opens KeysSlideActivity.
 */
package com.cx.ongo.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.ongo.CreateCustomTabActvity;
import com.cx.ongo.KeysSlideActivity;
import com.cx.ongo.asynctasks.GetTabsAsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Products;
import com.cx.ongo.dto.Widgets;
import com.cx.ongo.interfaces.RefreshCompletedListener;
import com.cx.ongo.manager.MainManager;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.galtelor.krupsdfc.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomTabList extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
		RefreshCompletedListener,GetTabsAsyncTask.RefreshCustomTabs {
	public String TAG = CustomTabList.class.getName();
	private RelativeLayout inflatedLayout;
	private ListView mListView;
	private TextView noKeysText;
	private CustomTabListAdapter customTabListAdapter;
	private ArrayList<HashMap<String, Object>> tabsList;
	private Context mContext;
	private SwipeRefreshLayout pullToRefreshLayout;
	public String tabName;
	private View footerView;
	private int pageSize, pageNo, keysSize;
	private OnGoDaoImpl mDaoImpl;
	private boolean loading;
	private Widgets mWidget;
	private boolean isNextPageAvailable = true;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {

		// With no container the fragment has no view and none of the fields below get set, so
		// later callbacks that touch them would fail.
		if (container == null) {
			return null;
		}

		inflatedLayout = (RelativeLayout) inflater.inflate(
				R.layout.fragment_keys_n_tabs_list, container, false);
		mContext = getActivity();
		setHasOptionsMenu(true);
		mListView = (ListView) inflatedLayout.findViewById(R.id.list_keys);
		noKeysText = (TextView) inflatedLayout.findViewById(R.id.nokeystext);
		pullToRefreshLayout = (SwipeRefreshLayout) inflatedLayout
				.findViewById(R.id.KeysPtrLayout);
		footerView = inflater
				.inflate(R.layout.progress_footer, mListView, false);
		// The page size comes from a string resource and must parse as a positive integer, because
		// later code divides by it when computing the page number.
		pageSize = Integer.parseInt(Utils.getString(mContext,
				R.string.pageNationSize));
		mDaoImpl = new OnGoDaoImpl(mContext);
		// The footer is added before any adapter is set and stays hidden until a page load starts.
		// Because it belongs to the ListView, totalItemCount in onScroll counts it as one extra
		// item.
		mListView.addFooterView(footerView);
		footerView.setVisibility(View.GONE);

		Utils.setFont(noKeysText, Utils.droidSerif, "TextView");
		pullToRefreshLayout.setColorSchemeResources(R.color.app_theme,
				R.color.app_theme, R.color.app_theme, R.color.app_theme);
		pullToRefreshLayout.isActivated();
		pullToRefreshLayout.setOnRefreshListener(this);
		// The caller must supply a Widgets object under "Widget"; its Name is the key used for
		// every local store lookup in this fragment.
		mWidget = (Widgets) getArguments().getSerializable("Widget");
		tabName = mWidget.Name;
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// onScroll fires repeatedly while scrolling, so loading is set at once to keep
				// further calls from starting a second LoadNextPage before the first one finishes.
				if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
					loading = true;
					footerView.setVisibility(View.VISIBLE);
					new LoadNextPage().execute();
				}
			}
		});
		return inflatedLayout;
	}

	/**
	 * Returns true only when the bottom of the list is fully on screen, no load is running and
	 * another page may exist. For example, with first=6, visible=4 and total=10, the sum 10 equals
	 * the total, and the last child's bottom must also be no lower than the list's height.
	 */
	protected boolean load(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		boolean lastItem = firstVisibleItem + visibleItemCount == totalItemCount
				&& mListView.getChildAt(visibleItemCount - 1) != null
				&& mListView.getChildAt(visibleItemCount - 1).getBottom() <= mListView
						.getHeight();
		if (!isNextPageAvailable || !lastItem || loading) {
			return false;
		} else
			return true;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The create action appears only when the widget has a display name and allows additions
		// made by users. Its id is 1 and its order is 95, and onOptionsItemSelected matches on
		// that id.
		if (mWidget != null
				&& Utils.getWidgetDisplayName(mWidget) != null
				&& mWidget.enabledUserAddition) {

			menu.add(1, 1, 95,
					"Create " + Utils.getWidgetDisplayName(mWidget))
					.setIcon(R.drawable.ic_action_new_light)
					.setShowAsAction(
							MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			Intent intent = new Intent(mContext, CreateCustomTabActvity.class);
			intent.putExtra("WIDGET", mWidget);
			startActivity(intent);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Holds the list reference it is given rather than a copy, so add() also grows the fragment's
	 * tabsList.
	 */
	private class CustomTabListAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> mKeysList;

		public CustomTabListAdapter(
				ArrayList<HashMap<String, Object>> mKeysList) {
			super();
			this.mKeysList = mKeysList;
		}

		public class ViewHolder {
			TextView viewMoreButton, heading;
			WebView webView;

		}

		@Override
		public int getCount() {
			return mKeysList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mKeysList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Appends to the shared list without notifying. The caller must call notifyDataSetChanged
		 * afterward, as onPostExecute does.
		 */
		public void add(HashMap<String, Object> singleItem) {
			mKeysList.add(singleItem);
		}

		@SuppressLint("SetJavaScriptEnabled")
		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.web_single_info_item,
						null);

				holder.viewMoreButton = (TextView) convertView
						.findViewById(R.id.viewMoreButton_single);

				holder.heading = (TextView) convertView
						.findViewById(R.id.webinfo_single_heading);

				holder.webView = (WebView) convertView
						.findViewById(R.id.web_view_single_info_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The listener is reattached on every bind so that a recycled row uses the current
			// position.
			holder.viewMoreButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// When the list holds 1 to 10 entries, the slide screen gets only the position
					// and uses the "multiple" layout. An empty list or more than 10 entries sends
					// that row's name, description and id with the "single" layout.
					if (keysSize > 0 && keysSize <= 10) {
						Intent intent = new Intent(mContext,
								KeysSlideActivity.class);
						intent.putExtra("type", "Custom Tab");
						intent.putExtra("position", position);
						intent.putExtra("layoutType", "multiple");
						intent.putExtra("customTabName",
								"" + mWidget.Name);
						startActivity(intent);
					} else {
						Intent intent = new Intent(mContext,
								KeysSlideActivity.class);
						intent.putExtra("type", "Custom Tab");
						intent.putExtra("layoutType", "single");
						intent.putExtra("position", position);
						intent.putExtra("heading",
								"" + tabsList.get(position).get("Name"));
						intent.putExtra("description",
								"" + tabsList.get(position).get("Description"));
						intent.putExtra("JobId",
								"" + tabsList.get(position).get("id"));
						intent.putExtra("customTabName",
								"" + mWidget.Name);
						startActivity(intent);
					}
				}
			});

			Utils.setFont(holder.viewMoreButton, Utils.regular_Font, "Button");
			Utils.setFont(holder.heading, Utils.semiBold_Font, "TextView");
			holder.webView.setInitialScale(100);
			holder.viewMoreButton.setVisibility(View.VISIBLE);
			holder.viewMoreButton.setSelected(true);
			holder.viewMoreButton.getBackground().setLevel(5);
			// Every row must have a non-null "Name" value, or toString throws here.
			holder.heading.setText(mKeysList.get(position).get("Name")
					.toString());

			// The description is first rendered as HTML through Utils.webViewUTF. If that throws,
			// the same text is loaded as a URL, and any second failure blanks the WebView.
			try {
				Utils.webViewUTF(holder.webView, mKeysList.get(position)
						.get("Description").toString(), 20);
			} catch (Exception e) {
				try {
					holder.webView.loadUrl(mKeysList.get(position)
							.get("Description").toString());
				} catch (Exception e1) {
					holder.webView.loadUrl("about:blank");
				}
			}

			return convertView;
		}

	}

	/**
	 * Fetches the tab's next server page in the background, adds it to the rows stored under
	 * tabName, and appends it to the adapter on the UI thread.
	 */
	public class LoadNextPage extends AsyncTask<String, Void, String> {

		private Products ordersResponse;
		private ArrayList<HashMap<String, Object>> localKeysList;
		private Gson mGson = new Gson();

		@Override
		protected String doInBackground(String... params) {
			try {
				if (Utils.isNetworkAvailable(mContext)) {
					ArrayList<HashMap<String, Object>> sampleList = mDaoImpl
							.getCustomTab(tabName);
					// The page number is derived from how many rows are already cached. With
					// pageSize 10 and 25 cached rows, 25/10 = 2, so page 3 is requested.
					pageNo = (sampleList.size() / pageSize) + 1;
					ordersResponse = (Products) MainManager
							.getInstance()
							.makeRequest(
									mContext,
									OnGoConstants
											.getCustomTabs(tabName,
													Utils.getMallId(mContext),
													"" + pageNo, mContext),
									20);
					if (ordersResponse != null) {
						if (ordersResponse.jobs != null
								&& ordersResponse.jobs.size() > 0) {
							// A page shorter than pageSize is taken as the last one. A full page
							// leaves paging open, even when the server has no more rows.
							if (ordersResponse.jobs.size() < pageSize) {
								isNextPageAvailable = false;
							} else {
								isNextPageAvailable = true;
							}
							// localKeysList stays null when there is no network, the response is
							// null or empty, or an exception occurs, and onPostExecute then adds
							// nothing.
							localKeysList = ordersResponse.jobs;
							sampleList.addAll(ordersResponse.jobs);
							mDaoImpl.deleteRecordsOnCondition("TABLE_CUSTOM_TABS", "TAB_NAME", tabName);
							mDaoImpl.add_CustomTabs(tabName,
									mGson.toJson(sampleList));
						}
					}
				}
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (localKeysList != null && localKeysList.size() > 0) {
				for (int i = 0; i < localKeysList.size(); i++) {
					customTabListAdapter.add(localKeysList.get(i));
				}
				customTabListAdapter.notifyDataSetChanged();
			} else {
				// An empty or failed page ends paging until the next refresh, so the layout pass
				// that hides the footer does not request the same page again at once.
				isNextPageAvailable = false;
			}
			// loading is cleared and the footer is hidden in every case.
			loading = false;
			footerView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Reloads the cached rows each time the fragment resumes and builds a fresh adapter
			// over them. A first cache shorter than one page turns paging off.
			tabsList = mDaoImpl.getCustomTab(tabName);
			if (tabsList != null && tabsList.size() > 0) {
				if (tabsList.size() < pageSize) {
					isNextPageAvailable = false;
				}
				keysSize = tabsList.size();
				noKeysText.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				customTabListAdapter = new CustomTabListAdapter(tabsList);
				mListView.setAdapter(customTabListAdapter);
			} else {
				// With no cached rows only the list is hidden. noKeysText keeps whatever
				// visibility it already had.
				mListView.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onRefresh() {
		// Each pull starts a new task that receives this fragment, the context and the widget.
		GetTabsAsyncTask getCustomTabsAsyncTask = new GetTabsAsyncTask(mContext,
				mWidget, this);
		getCustomTabsAsyncTask.execute();
	}

	@Override
	public void onRefreshCompleted(Object result) {

	}

	@Override
	public void onRefreshCompleted(String result) {

	}

	@Override
	public void onRefreshCompleted() {
		// Stops the pull-to-refresh spinner if one is showing. onRefreshCustomTabs also calls this
		// when it finishes.
		if (pullToRefreshLayout.isRefreshing()) {
			pullToRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onRefreshCustomTabs(Widgets mWidget) {
		// Rereads the rows from the local store and rebuilds the adapter over them. When the list
		// is empty it shows the "<tabName> Not available" message.
		try {
			tabsList = mDaoImpl.getCustomTab(tabName);
		} catch (Exception e) {

		}
		if (tabsList != null && tabsList.size() > 0) {
			if (tabsList.size() < pageSize) {
				isNextPageAvailable = false;
			} else {
				isNextPageAvailable = true;
			}
			noKeysText.setVisibility(View.GONE);
			keysSize = tabsList.size();
			noKeysText.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			customTabListAdapter = new CustomTabListAdapter(tabsList);
			mListView.setAdapter(customTabListAdapter);
		} else {
			mListView.setVisibility(View.GONE);
			noKeysText.setVisibility(View.VISIBLE);
			noKeysText.setText(tabName + " Not available");
		}
		onRefreshCompleted();
	}
}
