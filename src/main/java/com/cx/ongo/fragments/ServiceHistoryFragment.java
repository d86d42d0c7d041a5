/*
 * Shows the logged-in user's past jobs of one service type, read from the local database as JSON
 * strings and listed newest first. onCreateView builds the views and reads the "SERVICE" argument.
 * It wires pull-to-refresh only when the "LOGGED_IN" preference is true, and onResume then loads
 * and sorts the list. A swipe starts RefreshContent_AsyncTask with this fragment as its completion
 * listener, and onRefreshCompleted stops the spinner and calls onResume again so the list is
 * rebuilt from the database. Tapping a row opens ServiceDetailsFragmentActivity with that row's
 * JSON string.
 */
package com.cx.ongo.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.ongo.ServiceDetailsFragmentActivity;
import com.cx.ongo.adapters.ServicesListAdapter;
import com.cx.ongo.asynctasks.RefreshContent_AsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Attachments;
import com.cx.ongo.dto.JobComments;
import com.cx.ongo.dto.ServiceType;
import com.cx.ongo.interfaces.OnRefreshFragmentListener;
import com.cx.ongo.interfaces.RefreshCompletedListener;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtelor.krupsdfc.R;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

public class ServiceHistoryFragment extends Fragment implements

		SwipeRefreshLayout.OnRefreshListener, RefreshCompletedListener, OnRefreshFragmentListener {

	public Gson gson;
	private FragmentActivity mContext;

	private SharedPreferences mPreferences;

	private TextView noserviceHistory_TextView;

	private OnGoDaoImpl mDaoImpl;

	private ServiceType.ServiceJobs mClickedService;

	private ArrayList<String> myServices;

	private RelativeLayout inflated_Layout;

	private ListView servicesListView;
	private SimpleDateFormat dateFormat;

	private SwipeRefreshLayout pullToRefreshLayout;

	@SuppressLint("SimpleDateFormat")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// With no parent container, no view is built and none of the fields below are initialised.
		if (container == null) {
			return null;
		} else {

			inflated_Layout = (RelativeLayout) inflater.inflate(
					R.layout.fragment_servicequeries, container, false);
			servicesListView = (ListView) inflated_Layout
					.findViewById(R.id.list_of_services);

			noserviceHistory_TextView = (TextView) inflated_Layout
					.findViewById(R.id.noserviceHistory);

			pullToRefreshLayout = (SwipeRefreshLayout) inflated_Layout
					.findViewById(R.id.ptr_layout);

			mPreferences = mContext.getSharedPreferences(
					"OnGOPref", Context.MODE_PRIVATE);

			mDaoImpl = new OnGoDaoImpl(mContext);

			gson = new Gson();

			// Must match the "createdOn" text in each job's JSON, because DateComparator parses
			// with it. A value in any other format makes that comparison fail and count as equal.
			dateFormat = new SimpleDateFormat("HH:mm MMM dd, yyyy", Locale.ENGLISH);

			mClickedService = (ServiceType.ServiceJobs) getArguments().getSerializable(
					"SERVICE");

			Utils.setFont(noserviceHistory_TextView, Utils.droidSerif,
					"TextView");

			// This default message stays visible only when the user is not logged in; onResume
			// replaces it with the no-history text when the list is empty.
			noserviceHistory_TextView.setText("Login to see history");

			if (!mPreferences.getBoolean("LOGGED_IN", false)) {

				noserviceHistory_TextView.setVisibility(View.VISIBLE);
			} else {
				noserviceHistory_TextView.setVisibility(View.GONE);

				// Implementing pull to refresh functionality
				pullToRefreshLayout.setColorSchemeResources(R.color.app_theme,
						R.color.app_theme, R.color.app_theme, R.color.app_theme);
				// The layout gets its own anonymous listener rather than this fragment, though it
				// starts the same refresh task as onRefresh. It is attached only for logged-in
				// users, so a logged-out user's swipe starts no request.
				pullToRefreshLayout
						.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
							@Override
							public void onRefresh() {

								new RefreshContent_AsyncTask(mContext,
										11,
										"ServiceQueries_Fragment",
										ServiceHistoryFragment.this,
										mClickedService.type,
										mClickedService.type, 0).execute();

							}
						});

			}
		}
		return inflated_Layout;
	}

	@Override
	public void onResume() {

		super.onResume();

		if (mPreferences.getBoolean("LOGGED_IN", false)) {

			// The query is keyed by the stored "USER_ID" (an empty string if absent) and the
			// service type. Each element is one job as a JSON string.
			myServices = mDaoImpl.getMyServices(mPreferences.getString(
					"USER_ID", ""), mClickedService.type);
			if (myServices != null && myServices.size() > 0) {
				noserviceHistory_TextView.setVisibility(View.GONE);
				// Sorted in place before the adapter is built, so row positions match the order
				// the click handler reads back.
				Collections.sort(myServices, new DateComparator());
				servicesListView.setAdapter(new ServicesListAdapter(mContext,
						myServices, "String"));

			} else {
				noserviceHistory_TextView.setVisibility(View.VISIBLE);
				noserviceHistory_TextView.setText(mClickedService.type
						+ " no history");
			}

			servicesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The adapter item is the raw JSON string at that position, and it is handed
					// on unchanged as the "JSON" extra.
					String myJobJson = (String) servicesListView.getAdapter()
							.getItem(position);
					Intent intent = new Intent(mContext,
							ServiceDetailsFragmentActivity.class);
					intent.putExtra("TITLE", mClickedService.type);
					intent.putExtra("JSON", myJobJson);
					startActivity(intent);
				}
			});

		}

	}

	/**
	 * Orders job JSON strings by their "createdOn" time, latest first. Each call parses both
	 * strings into maps with Gson and compares the parsed dates.
	 */
	public class DateComparator implements Comparator<String> {

		public int compare(String str1, String str2) {
			// Stays 0 when anything fails (bad JSON, a missing "createdOn", which getName turns
			// into "", or text not in dateFormat's pattern), so that pair is treated as equal.
			int compareResult = 0;
			try {
				Type type = new TypeToken<HashMap<String, Object>>() {
				}.getType();
				// The maps are filled crosswise, str2 into the first and str1 into the second, so
				// the result is date(str2) compared with date(str1). A job created later than
				// another therefore sorts ahead of it.
				HashMap<String, Object> hashmap1 = gson.fromJson(str2, type);
				HashMap<String, Object> hashmap2 = gson.fromJson(str1, type);
				compareResult = dateFormat.parse(
						getName("createdOn", hashmap1))
						.compareTo(
								dateFormat.parse(getName(
										"createdOn", hashmap2)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return compareResult;
		}
	}

	/**
	 * Starts the same refresh task as the swipe listener set up in onCreateView, reporting back to
	 * this fragment.
	 */
	@Override
	public void onRefresh() {

		new RefreshContent_AsyncTask(mContext, 11,
				"ServiceQueries_Fragment", this, mClickedService.type,
				mClickedService.type, 0).execute();
	}

	/**
	 * Reads one field of a Gson-parsed job map as text. Gson stores JSON numbers in an Object map
	 * as Double, so "id" and "jobTypeId" come out with a decimal part; for example, 42 becomes
	 * "42.0". "Attachments" and "jobComments" give the size of their list, or "0" when absent. Any
	 * other key is cast to String, and a missing one yields "".
	 */
	public String getName(String variable, HashMap<String, Object> mHashMap) {
		String valueString = "";
		if (variable.equals("id")) {
			valueString = ((Double) mHashMap.get(variable)) + "";
		} else if (variable.equals("jobTypeId")) {
			valueString = ((Double) mHashMap.get(variable)) + "";
		} else if (variable.equals("Attachments")) {
			ArrayList<Attachments> list = (ArrayList<Attachments>) mHashMap
					.get(variable);
			if (list != null) {
				valueString = list.size() + "";
			} else {
				valueString = "0";
			}
		} else if (variable.equals("jobComments")) {
			ArrayList<JobComments> list = (ArrayList<JobComments>) mHashMap
					.get(variable);
			if (list != null) {
				valueString = list.size() + "";
			} else {
				valueString = "0";
			}
		} else {
			valueString = (String) mHashMap.get(variable);
		}
		if (valueString == null || valueString.equals("")) {
			valueString = "";
		}
		return valueString;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Utils.hideSoftKeyboard(activity);
	}

	@Override
	public void onPause() {
		super.onPause();
		// This only asks the JVM to collect garbage; it frees nothing the fragment still
		// references.
		System.gc();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		System.gc();
	}

	// OnRefreshCompleted Listener
	@Override
	public void onRefreshCompleted() {

		// The spinner is hidden first; rerunning onResume then reloads and re-sorts the list from
		// the database.
		pullToRefreshLayout.setRefreshing(false);
		onResume();

	}

	/**
	 * These callbacks do nothing here; only the no-argument onRefreshCompleted reacts to a
	 * finished refresh.
	 */
	@Override
	public void onTabRefresh() {

	}

	@Override
	public void onRefreshCompleted(String apiType) {

	}

	@Override
	public void onRefreshCompleted(Object mResponse) {

	}
}
