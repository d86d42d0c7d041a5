/*
 * Sends a form to a server off the UI thread while a modal spinner is shown, then passes the
 * server's response text to a RegistrationCallBack along with the request tag. The constructor
 * picks the callback from the hosting context and the fragment type. onPreExecute shows the
 * dialog. doInBackground either posts through MainManager or builds a multipart request in
 * postResponse. onPostExecute dismisses the dialog and delivers the result on the UI thread. The
 * response object is created in the constructor so that the multipart path can write into it.
 */
package com.cx.ongo.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.cx.ongo.fragments.ServiceDetailsFragment;
import com.cx.ongo.fragments.ServiceFormFragment;
import com.cx.ongo.fragments.ServiceHistoryFragment;
import com.cx.ongo.interfaces.RegistrationCallBack;
import com.cx.ongo.manager.HttpResponseDto;
import com.cx.ongo.manager.MainManager;
import com.galtelor.krupsdfc.R;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;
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

public class GetRegistered_AsyncTask extends AsyncTask<Void, Void, Void> {
	private Context mContext;
	public RegistrationCallBack mCallBack;
	private String serverUrl, urlParameters;
	private HttpResponseDto mHttpResponseDto;
	public String requestFor, fragmentType;
	private ProgressDialog mProgressDialog;
	/**
	 * Only the dialog's cancel listener sets this; when it is true, onPostExecute neither
	 * dismisses the dialog nor calls back.
	 */
	private boolean isDialogCancelled = false;
	private HashMap<View, File> chooseImagesHashMap;

	public GetRegistered_AsyncTask(Context context, String serverUrl,
			String urlParameters, String requestFor,Object objectFragment,String fragmentType,HashMap<View, File> chooseImagesHashMap) {
		mContext = context;
		this.serverUrl = serverUrl;
		this.urlParameters = urlParameters;
		this.chooseImagesHashMap = chooseImagesHashMap;
		// The callback is the fragment when hosted by these activities, otherwise the context itself
		if (mContext.toString().contains("DescriptionTabsPage")) {
			// objectFragment must be an instance of the class that fragmentType names, or the cast
			// throws ClassCastException; in the last branch the context itself must implement
			// RegistrationCallBack.
			if (fragmentType != null && fragmentType.equalsIgnoreCase("ServiceFormFragment")) {
				mCallBack = (ServiceFormFragment) objectFragment;
			} else if (fragmentType != null && fragmentType.equalsIgnoreCase("ServiceQueries_Fragment")) {
				mCallBack = (RegistrationCallBack) (ServiceHistoryFragment) objectFragment;
			}
		} else if(mContext.toString().contains("ServiceDetailsFragmentActivity")){
			if (fragmentType != null && fragmentType.equalsIgnoreCase("ServiceDetailsFragment")) {
				mCallBack = (ServiceDetailsFragment) objectFragment;
			} else if (fragmentType != null && fragmentType.equalsIgnoreCase("ServiceFormFragment")) {
				mCallBack = (ServiceFormFragment) objectFragment;
			}
		}else{
			mCallBack = (RegistrationCallBack) context;
		}
		this.requestFor = requestFor;
		this.fragmentType = fragmentType;
		mHttpResponseDto=new HttpResponseDto(); 
		
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is shown first with empty texts and its content is then replaced by the
		// progress_bar layout; setCancelable(false) stops back presses from cancelling it.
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
	protected Void doInBackground(Void... arg0) {
		try {
			Log.i("POSTED URL", serverUrl + urlParameters);
			// REGISTRATION and QUIZRESULT, in any case, replace the response object with the one
			// doPost returns; every other tag, null included, goes through postResponse, which
			// fills the existing object.
			if (requestFor!=null && requestFor.equalsIgnoreCase("REGISTRATION")) {
				mHttpResponseDto = MainManager.getInstance().doPost(urlParameters, serverUrl);
			} else if (requestFor!=null && requestFor.equalsIgnoreCase("QUIZRESULT") ) {
				mHttpResponseDto = MainManager.getInstance().doPost(urlParameters, serverUrl);
			} else {
				postResponse();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return null;

	}

	public void postResponse() {
		try {

			// StringUtils.split drops empty tokens and returns null for null input, in which case
			// nothing is posted; for example "name=Jo&city=" gives "name=Jo" and "city=".
			String[] urlParams = StringUtils.split(urlParameters, "&");
			if (urlParams != null && urlParams.length > 0) {
				HttpClient httpClient = new DefaultHttpClient();
				try {
				HttpContext localContext = new BasicHttpContext();
				HttpPost httpPost = new HttpPost(serverUrl);

				MultipartEntity reqEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);

				for (int i = 0; i < urlParams.length; i++) {
					// Tokens without '=' are skipped. "name=Jo" becomes a UTF-8 text part named
					// name with value Jo, while "city=" splits to just city and is sent as an
					// empty text part; only the first two pieces are used, so a value containing
					// '=' is cut at it.
					if (urlParams[i].contains("=")) {
						String[] indvParams = StringUtils.split(urlParams[i],
								"=");
						if (indvParams.length > 1) {
							reqEntity.addPart(indvParams[0], new StringBody(
									indvParams[1], Charset.forName("UTF-8")));
						} else {
							reqEntity.addPart(indvParams[0], new StringBody(""));
						}
					}
				}

				if (chooseImagesHashMap != null
						&& chooseImagesHashMap.size() > 0) {
					Iterator<View> iterator = chooseImagesHashMap.keySet()
							.iterator();
					while (iterator.hasNext()) {
						View key = iterator.next();
						File imageFlie = chooseImagesHashMap.get(key);
						if (imageFlie != null) {
							// Every non-null file is attached under the same part name srcFile, in
							// the map's iteration order.
							reqEntity.addPart("srcFile", new FileBody(imageFlie));
						}
					}

				}

				httpPost.setEntity(reqEntity);

				HttpResponse response = httpClient.execute(httpPost,
						localContext);
				mHttpResponseDto.setmResponse(EntityUtils.toString(response
						.getEntity()));
				} finally {
					// Shutting the client down in finally releases its connections whether the
					// request succeeds or throws.
					httpClient.getConnectionManager().shutdown();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onPostExecute(Void result) {

		super.onPostExecute(result);
		if (!isDialogCancelled) {
			mProgressDialog.dismiss();
			// Runs on the UI thread and passes the response string together with the original
			// request tag.
			if (mHttpResponseDto != null) {
				mCallBack.registrationCallBack(mHttpResponseDto.getmResponse(),requestFor);
			}
		}

	}

}
