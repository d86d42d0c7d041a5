/*
 * Runs one upload. onPreExecute shows a spinner on the UI thread. doInBackground posts the image
 * file and the reference name as multipart data and reads filePath from the JSON reply.
 * onPostExecute closes the spinner and hands the result to the callback. filePath stays null
 * unless the reply has status "1" and a non-empty filePath. Any exception, such as a missing file,
 * a network failure or a non-JSON body, also leaves it null.
 */
package com.cx.ongo.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.cx.ongo.utils.OnGoConstants;

import java.io.File;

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

/**
 * Uploads one profile picture as a multipart post (parts srcFile and refFileName) to the upload
 * service, then hands the server's file path (or null when the upload failed) to the caller.
 */
public class UploadProfileFileAsync extends AsyncTask<Void, Void, Void> {
	private Context mContext;
	private String imagePath;
	private String refFileName;
	private ProfileImageUploaded profileImageUploaded;
	private ProgressDialog mProgressDialog;
	/**
	 * Set only by the cancel listener. When it is true, onPostExecute neither dismisses the dialog
	 * nor calls back.
	 */
	private boolean isDialogCancelled = false;
	/**
	 * Written on the background thread and read in onPostExecute, which runs after doInBackground
	 * returns. Null means the upload failed.
	 */
	private String filePath;

	public UploadProfileFileAsync(Context mContext, String imagePath, String refFileName,
			ProfileImageUploaded profileImageUploaded) {
		this.mContext = mContext;
		this.imagePath = imagePath;
		this.refFileName = refFileName;
		this.profileImageUploaded = profileImageUploaded;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(mContext);
		// The back key cannot close the dialog.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage("Uploading..");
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
		HttpClient client = new DefaultHttpClient();
		try {
			HttpContext context = new BasicHttpContext();
			HttpPost mpost = new HttpPost(OnGoConstants.uploadFile(mContext));

			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			// The file is read while the request is sent. A missing or unreadable file fails
			// inside client.execute, and the catch below handles it.
			reqEntity.addPart("srcFile", new FileBody(new File(imagePath)));
			reqEntity.addPart("refFileName", new StringBody(refFileName));
			mpost.setEntity(reqEntity);
			HttpResponse response = client.execute(mpost, context);

			String jsonResponse = EntityUtils.toString(response.getEntity());
			Log.e(UploadProfileFileAsync.class.getSimpleName(), "JSON" + jsonResponse);
			// A body that is not a JSON object throws here. The catch leaves filePath null.
			JSONObject jsonObject = new JSONObject(jsonResponse);
			// Only status "1" with a non-empty filePath counts as uploaded.
			if (jsonObject.has("status") && jsonObject.getString("status").equalsIgnoreCase("1")
					&& jsonObject.has("filePath") && !jsonObject.getString("filePath").equals("")) {
				filePath = jsonObject.getString("filePath");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure, so connections are always released.
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (!isDialogCancelled) {
			mProgressDialog.dismiss();
			if (profileImageUploaded != null) {
				// Runs on the UI thread. On failure it receives null.
				profileImageUploaded.isProfileImageUploaded(filePath);
			}
		}
	}

	/**
	 * Implemented by the screen that starts the upload; filePath is null when the upload failed.
	 */
	public static interface ProfileImageUploaded {
		void isProfileImageUploaded(String filePath);
	}
}
