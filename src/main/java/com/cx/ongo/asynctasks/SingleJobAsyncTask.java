/*
 * Fetches the jobs for a list of ids from the server and stores any not yet saved locally, as
 * products or offers according to sharedType. It then hands the response to a SingleJobCallBack. A
 * modal spinner is shown from onPreExecute until onPostExecute. getName turns each job's id into
 * the string used for the local lookup.
 */
package com.cx.ongo.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;

import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Products;
import com.cx.ongo.manager.MainManager;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;
import com.galtelor.krupsdfc.R;

import java.util.HashMap;

public class SingleJobAsyncTask extends AsyncTask<String, Void, Void> {


	private Context mContext;
	private OnGoDaoImpl mDaoImpl;
	private SingleJobCallBack mCallBack;
	private Products mSingleJobResponse;
	private String jobIds, sharedType;
	protected boolean isDialogCancelled;
	private ProgressDialog mProgressDialog;

	public SingleJobAsyncTask(Context context,String jobIds,String sharedType,Object objectFragment) {
		mContext = context;
		mDaoImpl = new OnGoDaoImpl(context);
		// objectFragment must implement SingleJobCallBack, or this cast throws.
		mCallBack =(SingleJobCallBack) objectFragment;
		this.jobIds = jobIds;
		this.sharedType = sharedType;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		mProgressDialog = ProgressDialog.show(mContext, "", "", true);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.progress_bar, null, false);
		mProgressDialog.setContentView(v);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				isDialogCancelled = true;
				dialog.dismiss();
			}
		});
	}

	@Override
	protected Void doInBackground(String... params) {
		
		try {
			if (jobIds != null) {
				mSingleJobResponse = (Products)MainManager.getInstance().makeRequest(mContext, OnGoConstants.getPreffredJobs(Utils.getMallId(mContext),jobIds,mContext),18);
				
				if (mSingleJobResponse != null && mSingleJobResponse.jobs != null && mSingleJobResponse.jobs.size() > 0) {
					for(int i=0;i<mSingleJobResponse.jobs.size();i++){
						String jobId = getName("id", mSingleJobResponse.jobs.get(i));
						if(sharedType.equalsIgnoreCase("Products")){
							// A job is inserted only when the lookup by id returns null, so shared
							// items already stored are not added twice; a sharedType other than
							// Products or Offers stores nothing.
							if (mDaoImpl.getSharedProducts(jobId) == null) {
								mDaoImpl.addProducts(mSingleJobResponse.jobs.get(i));
							}
						}else if(sharedType.equalsIgnoreCase("Offers")){
							if(mDaoImpl.getSharedOffers(jobId)==null){
								mDaoImpl.addNotifications(mSingleJobResponse.jobs.get(i));
							}
						}	
					}
					
				}
			}
			} catch (Exception e) {
		}
		return null;
	}
	@Override
	protected void onPostExecute(Void result) {

		super.onPostExecute(result);
		if (!isDialogCancelled) {
			mProgressDialog.dismiss();
		}
		// The callback runs only for a non-empty job list, so after a failed request the caller is
		// not notified at all; the request tag passed is empty.
		if (mSingleJobResponse != null && mSingleJobResponse.jobs != null
				&& mSingleJobResponse.jobs.size() > 0) {
					mCallBack.singleCallBack(mSingleJobResponse,"");
			
		}

	}
	public interface SingleJobCallBack{
		public void singleCallBack(Object responseObject, String requestFor);
	}
	
	public String getName( String type, HashMap<String, Object> prodHashMap) {
		String name;

		try {
			if (type.equals("id")) {
				// The id is cast to Double and concatenated, so a value of 42.0 gives the string
				// 42.0; a missing id gives an empty string.
				name = prodHashMap.get(type) == null ? "" : "" + (Double) prodHashMap.get(type);
			} else {
				name = (String) prodHashMap.get(type);
			}
			// Other keys are cast to String. A null value, or any cast failure caught below,
			// yields an empty string, so callers never get null.
			if (name == null || name.equals("")) {
				name = "";
			}
		} catch (Exception e) {
			name = "";
		}
		return name;
	}
}
