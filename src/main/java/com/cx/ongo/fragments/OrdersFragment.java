/*
 * Lists the signed-in user's orders. When "LOGGED_IN" is set in "OnGOPref", it fetches orders
 * through GetOrdersAsyncTask if the network is up, and otherwise reads the cached rows from the
 * database. The task replaces the stored orders with the server response, then reloads them from
 * the database, sorts them newest first with DateComparator and binds a GridAdapter. An empty
 * result shows the no-orders message. Tapping a row opens OrderDetailsActivity with that order's
 * string.
 */
package com.cx.ongo.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.ongo.OrderDetailsActivity;
import com.cx.ongo.adapters.GridAdapter;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Products;
import com.cx.ongo.manager.MainManager;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;
import com.galtelor.krupsdfc.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class OrdersFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
	public Context mContext;
	private SwipeRefreshLayout inflatedLayout;
	private ListView ordersListView;
	/**
	 * DateComparator reads each order's "createdOn" through this adapter, so it has to be
	 * constructed before any sort.
	 */
	private GridAdapter gridAdapter;
	private TextView noOrdersTextView;
	private LinearLayout noOrdersLayout;
	private SharedPreferences mPreferences;
	private ArrayList<String> orders;
	public OnGoDaoImpl mDaoImpl;
	/**
	 * Parses "createdOn" as hour:minute, abbreviated month, day and year; the English locale lets
	 * month names parse whatever the device language is.
	 */
	private SimpleDateFormat dateFormat;

	@SuppressLint("SimpleDateFormat")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();		
		if (container == null) {
			return null;
		}
		inflatedLayout = (SwipeRefreshLayout) inflater.inflate(R.layout.fragment_orders, null);
		
		noOrdersTextView = (TextView) inflatedLayout.findViewById(R.id.ordersNotMade);
		ordersListView = (ListView) inflatedLayout.findViewById(R.id.ordersList);
		noOrdersLayout = (LinearLayout) inflatedLayout.findViewById(R.id.ordersNotAvailable);		
		
		mDaoImpl = new OnGoDaoImpl(mContext);
		orders = new ArrayList<String>();
		gridAdapter = new GridAdapter(mContext);
		mPreferences = mContext.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
		dateFormat = new SimpleDateFormat("HH:mm MMM dd, yyyy", Locale.ENGLISH);
		
		// The no-orders message shows until orders are loaded.
		noOrdersLayout.setVisibility(View.VISIBLE);
		noOrdersTextView.setText(Utils.getString(mContext, R.string.noOrdersText));
		Utils.setFont(noOrdersTextView, Utils.droidSerif, "TextView");
		inflatedLayout.setColorSchemeResources(R.color.app_theme,
				R.color.app_theme, R.color.app_theme, R.color.app_theme);
		inflatedLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {			
			@Override
			public void onRefresh() {
				// When offline, the spinner is stopped at once, because no task would stop it.
				if(!Utils.isNetworkAvailable(mContext)){
					inflatedLayout.setRefreshing(false);
				}else{
					new GetOrdersAsyncTask(true).execute();
				}				
			}
		});
		// Users who are not logged in get no load, so the no-orders message stays.
		if(mPreferences.getBoolean("LOGGED_IN", false)){
			if(Utils.isNetworkAvailable(mContext)){
				new GetOrdersAsyncTask(false).execute();		           
			}else{
				orders = mDaoImpl.getOrders(mPreferences.getString("USER_ID", ""));
				if (orders != null && orders.size() > 0) {
					noOrdersLayout.setVisibility(View.GONE);
					// Sorts newest first, the same as after a network load.
					Collections.sort(orders, new DateComparator());					
					gridAdapter = new GridAdapter(mContext, orders, "OrdersFragment", OrdersFragment.this);
					ordersListView.setAdapter(gridAdapter);
				}else{
					noOrdersLayout.setVisibility(View.VISIBLE);
					noOrdersTextView.setText(Utils.getString(mContext, R.string.noOrdersText));
				}	
			}
		}
		return inflatedLayout;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Each item is an order string from the adapter, passed whole to the details screen.
		ordersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String orderStr = (String) parent.getAdapter().getItem(
						position);
				Intent intent = new Intent(mContext,
						OrderDetailsActivity.class);
				intent.putExtra("Order", orderStr);			
				startActivity(intent);
			}
		});

	}

	@Override
	public void onRefresh() {
		// Starts a refresh only when online; unlike the layout's own listener, it leaves the
		// spinner alone otherwise.
		if(Utils.isNetworkAvailable(mContext)){
			new GetOrdersAsyncTask(true).execute();
		}
	}

	/**
	 * With isRefresh false (first load) it shows "Getting Orders"; with true (swipe) it stops the
	 * refresh spinner when done.
	 */
	public class GetOrdersAsyncTask extends AsyncTask<Void, Void, Void>{
		private boolean isRefresh;
		private Products ordersResponse;
		/**
		 * This adapter field belongs to the task; DateComparator uses the fragment's own
		 * gridAdapter.
		 */
		private GridAdapter gridAdapter;
		public GetOrdersAsyncTask(boolean isRefresh){
			this.isRefresh = isRefresh;
			gridAdapter = new GridAdapter(mContext);
		}
		@Override
		protected void onPreExecute() {
			if(!isRefresh){
				noOrdersLayout.setVisibility(View.VISIBLE);
				noOrdersTextView.setText("Getting Orders");
			}			              
                  super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			try{	                  
                    ordersResponse = (Products) MainManager.getInstance().makeRequest(mContext, OnGoConstants.getOrders(mPreferences.getString("USER_ID", ""), Utils.getMallId(mContext), mContext), 9);
				if (ordersResponse != null) {
					// The table is cleared only when a response arrived, so a failed request keeps
					// the cached orders. Any exception is caught, so onPostExecute still shows
					// what is stored.
					mDaoImpl.deleteRecords("TABLE_ORDERS");
					for (int i = 0; i < ordersResponse.jobs.size(); i++) {							
						mDaoImpl.addOrders(ordersResponse.jobs.get(i), "");							
					}	                    	
                }
			}catch(Exception e){
				e.printStackTrace();
			}
		     	     
		     return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// Reads back from the database rather than from the response, so fresh and cached data
			// take the same path.
			orders = mDaoImpl.getOrders(mPreferences.getString("USER_ID", "")); 
			if(orders != null && orders.size() > 0){
				noOrdersLayout.setVisibility(View.GONE);
				ordersListView.setVisibility(View.VISIBLE);
				Collections.sort(orders, new DateComparator());
				gridAdapter = new GridAdapter(mContext, orders, "OrdersFragment", OrdersFragment.this);
				ordersListView.setAdapter(gridAdapter);
			}else{
				// An adapter with no list clears any rows shown before.
				gridAdapter = new GridAdapter(mContext, null, "OrdersFragment", OrdersFragment.this);
				ordersListView.setAdapter(gridAdapter);
				noOrdersLayout.setVisibility(View.VISIBLE);
				noOrdersTextView.setText(Utils.getString(mContext, R.string.noOrdersText));
			}
			
			if(isRefresh){
				inflatedLayout.setRefreshing(false);
			}				
	          	        
			super.onPostExecute(result);
		}
		
	}
	
	public class DateComparator implements Comparator<String>{

		@Override
		public int compare(String lhs, String rhs) {
			 int flag = 0;
			try {
				flag = dateFormat.parse(gridAdapter.getName("createdOn", rhs)).compareTo(dateFormat.parse(gridAdapter.getName("createdOn", lhs)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return flag;
		}
		
	}
}
