/*
 * Uploads a set of local image files one at a time as multipart POST requests behind a spinner
 * dialog, then hands the caller's map, now holding server file paths, back to the fragment. The
 * constructor collects the non-empty paths from the view-to-path map. doInBackground posts each
 * path through uploadPic, and uploadPic passes each reply to changeHashMap. changeHashMap writes
 * the returned filePath into hashMap under the tag of each view whose path matches. Any failed
 * request or reply without status "1" sets uploadFailed, and onPostExecute turns that into a null
 * first argument of the callback.
 */
package com.cx.ongo.asynctasks;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.cx.ongo.fragments.ServiceFormFragment;
import com.cx.ongo.utils.OnGoConstants;
import com.galtelor.krupsdfc.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UploadFileAsync extends AsyncTask<Void, Void, Void> {
	private Context mContext;
	/**
	 * Keys are form views; a null or empty value means that view has no image to upload.
	 */
	private HashMap<View, String> imagePathsHashMap;
	/**
	 * Paths in HashMap key order; duplicates are kept, so two views sharing "/a.jpg" upload it
	 * twice, and each reply updates both views.
	 */
	private ArrayList<String> imagePathsList;
	private ProgressDialog mProgressDialog;
	/**
	 * Set only by the dialog's cancel listener; when true, onPostExecute neither dismisses the
	 * dialog nor calls back.
	 */
	private boolean isDialogCancelled = false;
	private HttpResponse response;
	private ServiceFormFragment serviceForm_Fragment;
	private ImageUploaded imageUploaded;
	/**
	 * The caller's own map, changed in place and passed back to the callback.
	 */
	private HashMap<String, Object> hashMap;
	/**
	 * Sticky for the whole run: once one upload fails, later successes do not clear it.
	 */
	private boolean uploadFailed = false;

	public UploadFileAsync(Context mContext,
			HashMap<View, String> imagePathsHashMap, Object object,
			HashMap<String, Object> hashMap) {
		this.mContext = mContext;
		this.imagePathsHashMap = imagePathsHashMap;
		// The object must be a ServiceFormFragment that also implements ImageUploaded, or one of
		// these casts throws ClassCastException.
		serviceForm_Fragment = (ServiceFormFragment) object;
		this.imageUploaded = (ImageUploaded) serviceForm_Fragment;
		this.hashMap = hashMap;
		imagePathsList = new ArrayList<String>();
		// Filters the map so only non-null, non-empty paths reach imagePathsList.
		Iterator<View> it = imagePathsHashMap.keySet().iterator();
		while (it.hasNext()) {
			View v = it.next();
			if (imagePathsHashMap.get(v) != null
					&& !imagePathsHashMap.get(v).equalsIgnoreCase("")) {
				imagePathsList.add(imagePathsHashMap.get(v));
			}
		}

	}

	@Override
	@SuppressLint("InlinedApi")
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(mContext);
		// With the dialog not cancelable, the user cannot dismiss it while uploads run.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage("Loading..");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				isDialogCancelled = true;
				dialog.dismiss();
			}
		});
		mProgressDialog.show();

	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// Uploads run one after another; uploadPic catches its own exceptions, so one failure
			// does not stop the rest.
			for (int i = 0; i < imagePathsList.size(); i++) {

				uploadPic(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void uploadPic(int position) {
		// A fresh client per file; the finally block shuts its connections down even when the
		// request throws.
		HttpClient client = new DefaultHttpClient();
		try {

			HttpContext context = new BasicHttpContext();
			HttpPost mpost = new HttpPost(
					OnGoConstants.uploadFile(mContext));

			FileBody fb = new FileBody(new File(imagePathsList.get(position)));
			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			// The file goes under part name "srcFile", and its full local path is sent as the
			// "refFileName" text part.
			reqEntity.addPart("srcFile", fb);
			reqEntity.addPart("refFileName", new StringBody(imagePathsList
					.get(position)));
			mpost.setEntity(reqEntity);
			response = client.execute(mpost, context);

			// The whole response body is read as a string; if it is not JSON, changeHashMap logs
			// the exception, leaves the map unchanged and marks the upload failed.
			String jsonResponse=EntityUtils.toString(response.getEntity());
            changeHashMap(jsonResponse,position);

		} catch (Exception e) {
			e.printStackTrace();
			uploadFailed = true;
		} finally {
			// Runs on success and on every exception, so no connection manager outlives its file.
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Only status "1" updates anything; when filePath is missing, null is stored under each
	 * matched view's tag. Any other reply marks the upload failed.
	 */
	private void changeHashMap(String jsonResponse, int i) {
		String status = null, filePathName = null;
		try {
			// Logs the entire reply body at error level before parsing.
			Log.e(UploadFileAsync.class.getSimpleName(), "JSON"+ jsonResponse);
			JSONObject jsonObject=new JSONObject(jsonResponse);
			// A reply without "status" leaves status null, which later marks the upload failed.
			if(jsonObject.has("status")){
				status=jsonObject.getString("status");	
			}if(jsonObject.has("filePath")){
				filePathName=jsonObject.getString("filePath");
			}
			if (status != null) {
				if (status.equalsIgnoreCase("1")) {
					// Example: if paths.get(i) is "/sdcard/a.jpg" and two views hold that path,
					// both of their tags receive the same filePath.
					Iterator<View> it = imagePathsHashMap.keySet().iterator();
	                while(it.hasNext()){
	                	View v=it.next();
	                	// views without a selected image hold a null path
	                	if (imagePathsList.get(i).equalsIgnoreCase(imagePathsHashMap.get(v))) {
							// Each matched view needs a tag under R.id.edit_text_field; a null tag
							// throws here, is caught below and marks the upload failed, while
							// entries already put stay in the map.
							hashMap.put(v.getTag(R.id.edit_text_field).toString(),filePathName);
						}
	                }
					
				}
			}
			if (status == null || !status.equalsIgnoreCase("1"))
				uploadFailed = true;
		} catch (Exception e) {
			e.printStackTrace();
			uploadFailed = true;
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (!isDialogCancelled) {
			mProgressDialog.dismiss();
			// Exceptions thrown by the fragment's callback are caught and printed here instead of
			// propagating on the UI thread.
			try {
				// The file path argument is null when an upload failed, else empty; the server
				// paths come through hashMap.
				imageUploaded.isFileUploaded(uploadFailed ? null : "", hashMap);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Implemented by the fragment passed to the constructor; filePath is null when an upload
	 * failed.
	 */
	public static interface ImageUploaded{
		/**
		 * hashMap is the same instance given to the constructor, now holding any server paths that
		 * were written.
		 */
		void isFileUploaded(String filePath,HashMap<String, Object> hashMap);
	}
}
