/*
 * Loads a static map image centred on a given latitude and longitude into an ImageView in the
 * background, showing an optional progress bar meanwhile. It then crops the image to fill the view
 * and reports the view to the fragment passed in.
 */
package com.cx.ongo.asynctasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cx.ongo.utils.ImageLoader;
import com.cx.ongo.utils.Utils;

public class MapImageAsyncTask extends AsyncTask<Void, Void, Void> {
	public Context mContext;
	private ImageView imageView;
	private Object fragment;
	Bitmap bmp = null;
	private ImageLoader mImageLoader;
	ProgressBar mapProgressBar;

	private String url;

	public MapImageAsyncTask(ImageView imageView, Context context,
			String latitude, String longitude, Object fragment,ProgressBar mapProgressBar) {
		mContext = context;
		this.imageView = imageView;
		this.fragment = fragment;
		mImageLoader = new ImageLoader(context);

		// Example: latitude 12.9 and longitude 77.6 give center=12.9,77.6 at zoom 15, a 1024x180
		// image and a red marker at the same point; %7C is the encoded '|' that separates the
		// marker options.
		url = "http://maps.google.com/maps/api/staticmap?center=" + latitude
				+ "," + longitude
				+ "&zoom=15&size=1024x180&sensor=false&markers=color:red%7Clabel:.%7C"
				+ latitude + "," + longitude;

		this.mapProgressBar = mapProgressBar;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (mapProgressBar != null)
			mapProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Utils.loadImage(imageView, url,mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		if (mapProgressBar != null) {
			mapProgressBar.setVisibility(View.GONE);
		}

		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (fragment != null) {
			// fragment must implement MapImageCallback, or this cast throws.
			MapImageCallback mMapImageCallback = (MapImageCallback) fragment;
			mMapImageCallback.mapImageCallBack(imageView);

		}

	}

	public interface MapImageCallback {
		public abstract void mapImageCallBack(ImageView imageView);
	}

}
