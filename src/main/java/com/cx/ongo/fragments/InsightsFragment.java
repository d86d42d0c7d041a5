/*
 * Shows a list of insight name/value pairs for one product job, offer or store, read from the
 * local database each time the fragment resumes. onCreateView inflates the layout and reads the
 * ids and types from the arguments. onResume picks the first non-null id, in the order product
 * job, offer, store, and merges its rows into finalInsights. It then binds a new InsightsAdapter
 * or shows the not-available text. A pull-to-refresh starts RefreshContent_AsyncTask, and the
 * no-argument onRefreshCompleted reloads through onResume and stops the spinner.
 */
package com.cx.ongo.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.ongo.asynctasks.RefreshContent_AsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.interfaces.RefreshCompletedListener;
import com.cx.ongo.utils.Utils;
import com.galtelor.krupsdfc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class InsightsFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, RefreshCompletedListener {
	private LinearLayout inflatedLayout;
	private Context mContext;
	public SharedPreferences mPreferences;
	private SwipeRefreshLayout pullToRefreshLayout;
	private TextView notAvailable;
	private ListView mInsightsListView;
	private OnGoDaoImpl mDaoImpl;
	/**
	 * Merged map shared by onResume and the adapter. A key that appears in several rows keeps the
	 * value of the last row read, and HashMap keeps no row order.
	 */
	private HashMap<String, String> finalInsights;
	private ArrayList<HashMap<String, Object>> insightsList;
	private String mProductJobId;
	private String mOfferId;
	private String mStoreId;
	private String mProductJobType;
	private String mOfferType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		if (container == null) {
			// Currently in a layout without a container, so no reason to create our
			// view.
			return null;
		}
		if (inflatedLayout != null) {
			// Detach the previously inflated layout from its old parent.
			ViewGroup p = (ViewGroup) inflatedLayout.getParent();
			if (p != null) {
				p.removeView(inflatedLayout);
			}
		}
		try {
			inflatedLayout = (LinearLayout) inflater.inflate(
					R.layout.fragment_insights, container, false);
		} catch (InflateException e) {
		}

		mInsightsListView = (ListView) inflatedLayout
				.findViewById(R.id.insights_list);
		pullToRefreshLayout = (SwipeRefreshLayout) inflatedLayout
				.findViewById(R.id.ptr_layout);
		notAvailable = (TextView) inflatedLayout
				.findViewById(R.id.not_available_x);

		mDaoImpl = new OnGoDaoImpl(mContext);
		finalInsights = new HashMap<String, String>();
		// get shared preferences instance
		mPreferences = mContext.getSharedPreferences(
				"OnGOPref", Context.MODE_PRIVATE);
		// The arguments bundle must be present, and each value must be a String. A missing key
		// gives null, which onRefresh and onResume treat as "no such id".
		mProductJobId = (String) getArguments().getSerializable(
				"PRODUCTID");
		mOfferId = (String) getArguments().getSerializable("OFFERID");
		mProductJobType = (String) getArguments().getSerializable(
				"PRODUCTTYPE");
		mOfferType = (String) getArguments().getSerializable("OFFERTYPE");
		mStoreId = (String) getArguments().getSerializable("STOREID");
		pullToRefreshLayout.setColorSchemeResources(R.color.app_theme,
				R.color.app_theme, R.color.app_theme, R.color.app_theme);
		pullToRefreshLayout.setOnRefreshListener(this);
		return inflatedLayout;

	}

	public class InsightsAdapter extends BaseAdapter {
		/**
		 * The keys are copied once, when the adapter is built. This is why onResume builds a new
		 * adapter after every reload instead of reusing the old one.
		 */
		private Iterator<String> iterator = finalInsights.keySet().iterator();
		private ArrayList<String> finalList = new ArrayList<String>();

		public InsightsAdapter() {
			while (iterator.hasNext()) {
				String key = iterator.next();
				finalList.add(key);
			}
		}

		@Override
		public int getCount() {
			// This equals finalList.size() only while finalInsights is not changed after the
			// adapter was built.
			return finalInsights.size();
		}

		@Override
		public Object getItem(int position) {
			return finalInsights.get(finalList.get(position));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ArrayList<String> keys = new ArrayList<String>();
			try {
				keys.addAll(insightsList.get(position).keySet());
			} catch (Exception e) {
			}

			final ViewHolder holder;
			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Recycled rows keep their TextViews in the tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_insights, null);
				holder.insightsNum = (TextView) convertView
						.findViewById(R.id.insights_item_num);
				holder.insightsString = (TextView) convertView
						.findViewById(R.id.insights_item_string);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			// Setting font to all the TextViews
			Utils.setFont(holder.insightsNum, Utils.semiBold_Font, "TextView");
			Utils.setFont(holder.insightsString, Utils.regular_Font, "TextView");

			// Each row shows the key as its label and the value as its number, e.g. entry "likes"
			// -> "3" shows "likes" with "3".
			holder.insightsString
					.setText(finalList.get(position));
			holder.insightsNum.setText(finalInsights.get(finalList
					.get(position)));
			return convertView;
		}

		public class ViewHolder {
			TextView insightsNum;
			TextView insightsString;
		}
	}

	@Override
	public void onRefresh() {
		// The id checks run in the same order as in onResume, so a refresh updates the same id
		// that the list displays.
		if (mProductJobId != null) {
			RefreshContent_AsyncTask mAsyncTask = new RefreshContent_AsyncTask(
					mContext, 12, "ReviewFragment", this,
					mProductJobId, mProductJobType, 0);
			mAsyncTask.execute();
		} else if (mOfferId != null) {
			RefreshContent_AsyncTask mAsyncTask = new RefreshContent_AsyncTask(
					mContext, 13, "ReviewFragment", this,
					mOfferId, mOfferType, 0);
			mAsyncTask.execute();
		} else if (mStoreId != null) {
			// For a store, the task gets code 2 with an empty id and type, unlike the product and
			// offer branches.
			RefreshContent_AsyncTask mAsyncTask = new RefreshContent_AsyncTask(
					mContext, 2, "ReviewFragment", this,
					"", "", 0);
			mAsyncTask.execute();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mProductJobId != null) {
			insightsList = mDaoImpl.getInsights(mProductJobId);
		} else if (mOfferId != null) {
			insightsList = mDaoImpl.getInsights(mOfferId);
		} else if (mStoreId != null) {
			insightsList = mDaoImpl.getInsights(mStoreId);
		}
		// Clearing first stops keys from an earlier load surviving when the new rows no longer
		// contain them.
		finalInsights.clear();
		if(insightsList != null) {
			for (int i = 0; i < insightsList.size(); i++) {
				Iterator<String> iterator = insightsList.get(i).keySet()
						.iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					// Values are cast to String, so a non-String value throws here. Example: a row
					// {"points":"5","visits":"0","likes":"3"} adds only "likes" -> "3".
					if (!key.equalsIgnoreCase("points")
							&& !((String) insightsList.get(i).get(key))
									.equalsIgnoreCase("0"))
						finalInsights.put(key, (String) insightsList.get(i).get(key));
				}
			}
		}
		if (finalInsights != null && finalInsights.size() > 0) {
			notAvailable.setVisibility(View.GONE);
			mInsightsListView.setVisibility(View.VISIBLE);
			mInsightsListView.setAdapter(new InsightsAdapter());
		} else {
			// The list is hidden here, so rows from an earlier load do not stay visible next to the
			// "not available" text.
			mInsightsListView.setVisibility(View.GONE);
			notAvailable.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onRefreshCompleted() {
		// Re-reading through onResume picks up whatever the task stored in the database before the
		// spinner is stopped.
		onResume();
		pullToRefreshLayout.setRefreshing(false);
	}

	/**
	 * The String and Object callbacks do nothing, so only the no-argument callback reloads the
	 * list.
	 */
	@Override
	public void onRefreshCompleted(String result) {

	}

	@Override
	public void onRefreshCompleted(Object result) {

	}

}
