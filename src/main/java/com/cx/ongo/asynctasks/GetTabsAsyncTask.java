/*
 * Refreshes the stored rows of one custom tab from the server in the background, then asks the
 * caller to redraw that tab. The tab's cached rows are read first. When a network is available and
 * the server returns at least one job, the cached rows for that tab name are replaced by the new
 * list stored as JSON. Each job's comments are then rewritten into the ratings table.
 * onRefreshCustomTabs runs after every execution, whether or not new data arrived.
 */
package com.cx.ongo.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.JobComments;
import com.cx.ongo.dto.Products;
import com.cx.ongo.dto.Widgets;
import com.cx.ongo.manager.MainManager;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class GetTabsAsyncTask extends AsyncTask<Void, Void, Void> {

	private ProgressDialog mProgressDialog;
	private Context mContext;
	private boolean isDialogCancelled;
	private Products ordersResponse;
	private ArrayList<HashMap<String, Object>> tabsList;
	private Widgets customWidget;
	private String tabName;
	RefreshCustomTabs mRefreshCustomTabs;
	private OnGoDaoImpl mDaoImpl;
	private Gson mGson;

	public GetTabsAsyncTask(Context mContext, Widgets customWidget,
			Object object) {
		super();
		this.tabName = customWidget.Name;
		this.customWidget = customWidget;
		mGson = new Gson();
		this.mContext = mContext;
		mDaoImpl = new OnGoDaoImpl(mContext);
		// object must implement RefreshCustomTabs, or this cast throws.
		mRefreshCustomTabs = (RefreshCustomTabs) object;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage("Fetching data..");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				isDialogCancelled = true;
				dialog.dismiss();
			}
		});
		try {
			if (mProgressDialog != null && !mProgressDialog.isShowing())
				mProgressDialog.show();
		} catch (Exception e) {

		}
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		try {
			// A type token is needed because Gson cannot recover the element type of a generic
			// ArrayList at runtime.
			Type jobCommentsType = new TypeToken<ArrayList<JobComments>>() {
			}.getType();

			// The cached list is loaded first, so tabsList holds the stored rows when the device
			// is offline or the request returns nothing.
			tabsList = mDaoImpl.getCustomTab(tabName);
			if (Utils.isNetworkAvailable(mContext)) {
				ordersResponse = (Products) MainManager.getInstance()
						.makeRequest(
								mContext,
								OnGoConstants.getCustomTabs(tabName,
										Utils.getMallId(mContext),mContext),
								20);
				if (ordersResponse != null && ordersResponse.jobs != null
						&& ordersResponse.jobs.size() > 0) {
					tabsList = ordersResponse.jobs;

					// The old rows for this tab are deleted before the new JSON is added, so the
					// table keeps one copy of the tab's data.
					mDaoImpl.deleteRecordsOnCondition(
									"TABLE_CUSTOM_TABS",
									"TAB_NAME", tabName);

					mDaoImpl.add_CustomTabs(
							tabName, mGson.toJson(ordersResponse.jobs));

					for (int i = 0; i < ordersResponse.jobs.size(); i++) {

						// The comments arrive as generic maps; serialising them back to JSON and
						// parsing with the type token turns them into JobComments objects.
						String dummyJson = mGson.toJson((ArrayList<HashMap<String, Object>>) ordersResponse.jobs
								.get(i).get("jobComments"), jobCommentsType);

						ArrayList<JobComments> jobComments = ( ArrayList<JobComments>) mGson
								.fromJson(dummyJson, jobCommentsType);

						if (jobComments != null) {
							System.out.println("JOBBBBBBBIS:::"+mDaoImpl.removeDot("" + ordersResponse.jobs.get(i).get("id"))+";;;;;"+
									mDaoImpl.getRatingValues("" + mDaoImpl.removeDot("" + ordersResponse.jobs.get(i).get("id"))));
							// The job's existing ratings are deleted before its comments are
							// inserted, so repeated refreshes do not duplicate them; the id goes
							// through removeDot the same way for both the delete and the lookup.
							mDaoImpl.deleteRecordsOnCondition(
									"TABLE_RATINGS",
									"jobId", mDaoImpl
											.removeDot("" + ordersResponse.jobs.get(i).get("id")));
							
							System.out.println("JOBBBBBBBISIZEEEE:::"+mDaoImpl.getRatingValues("" + mDaoImpl.removeDot("" + ordersResponse.jobs.get(i).get("id"))));

							for (int j = 0; j < jobComments.size(); j++) {
								mDaoImpl.addRatings(jobComments.get(j));
							}
						}
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (mProgressDialog != null && !isDialogCancelled) {
			mProgressDialog.dismiss();
		}

		// Called even when the request failed or the dialog was cancelled, so the caller is always
		// asked to refresh.
		mRefreshCustomTabs.onRefreshCustomTabs(customWidget);

	}

	public interface RefreshCustomTabs {
		public void onRefreshCustomTabs(Widgets customTabWidget);

	}

}
