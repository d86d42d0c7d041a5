/*
 * Shows one service category's name, description and pictures, with the category chosen by
 * matching the "SERVICE" argument's type against category names, ignoring case. onCreateView finds
 * the views, hides the product-only widgets and resolves the category from the local database.
 * When the database returns no list, it runs GetServiceCategoriesAsyncTask instead, which stores
 * the downloaded categories, resolves the category again and calls onResume. onResume copies the
 * category's fields into the text views and rebuilds the ViewFlipper through getAttachments and
 * addImagesToViewFlipper. A touch on the transparent overlay opens FullImageActivity with the same
 * image URL list.
 */
package com.cx.ongo.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cx.ongo.FullImageActivity;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Attachments;
import com.cx.ongo.dto.ServiceCategories;
import com.cx.ongo.dto.ServiceType;
import com.cx.ongo.interfaces.OnRefreshFragmentListener;
import com.cx.ongo.manager.MainManager;
import com.cx.ongo.utils.ImageLoader;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;
import com.galtelor.krupsdfc.R;

import java.util.ArrayList;

public class ServiceInfoFragment extends Fragment implements View.OnTouchListener,
		OnRefreshFragmentListener {

	private Context mContext;
	public LinearLayout linearLayout, descriptionLinear;
	public LinearLayout linear_review_cart;
	private String serviceImageUrl, serviceName, serviceDescription;
	private TextView serviceNameTextView, prodRateTextView, prodInStockTextView,
			descriptionTitle, descriptionService;
	private Button writeRev_Button, addCart_Button;
	private ArrayList<String> imageUrl_ArrayList;
	private ExpandableListView prodInfoexpList;
	private RelativeLayout inflatedLayout;
	private ArrayList<Attachments> prodAttachments;
	private ServiceType.ServiceJobs serviceJobs;
	private ViewFlipper viewFlipper;
	private View transparentView;
	private OnGoDaoImpl mDaoImpl;
	private ImageLoader mImageLoader;
	private ServiceCategories.ServiceCateJobs selectedCategory;

	private SharedPreferences mPreferences;
	private ScrollView scrollProd;

	@Override
	public View onCreateView(LayoutInflater mainInflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		if (container == null) {
			return null;
		} else {
			inflatedLayout = (RelativeLayout) mainInflater.inflate(
					R.layout.fragmentprod_info, container, false);

			viewFlipper = (ViewFlipper) inflatedLayout
					.findViewById(R.id.viewflipper1);

			transparentView = inflatedLayout
					.findViewById(R.id.transparentView);

			linearLayout = (LinearLayout) inflatedLayout
					.findViewById(R.id.prodInfo_linearLayout);

			serviceNameTextView = (TextView) inflatedLayout
					.findViewById(R.id.pro_desc_name);

			prodRateTextView = (TextView) inflatedLayout
					.findViewById(R.id.pro_desc_cost);

			prodInStockTextView = (TextView) inflatedLayout
					.findViewById(R.id.pro_instock);

			writeRev_Button = (Button) inflatedLayout
					.findViewById(R.id.pro_desc_write_review);

			addCart_Button = (Button) inflatedLayout
					.findViewById(R.id.pro_desc_add_tocart);

			prodInfoexpList = (ExpandableListView) inflatedLayout
					.findViewById(R.id.prodInfoexpList);

			scrollProd = (ScrollView) inflatedLayout
					.findViewById(R.id.scrollview_item);

			linear_review_cart = (LinearLayout) inflatedLayout
					.findViewById(R.id.linear_review_cart);

			descriptionTitle = (TextView) inflatedLayout
					.findViewById(R.id.description_title);

			descriptionService = (TextView) inflatedLayout
					.findViewById(R.id.description_product);

			descriptionLinear = (LinearLayout) inflatedLayout
					.findViewById(R.id.description_linear);

			// The overlay gets 30% of the screen height, the same height addImagesToViewFlipper
			// gives each picture; for example, on a 2000-pixel-high screen both are 600 pixels.
			transparentView.getLayoutParams().height = (int) (getResources()
					.getDisplayMetrics().heightPixels * 0.3);
			((ImageView) inflatedLayout.findViewById(R.id.favourite_heart))
					.setVisibility(View.GONE);

			mDaoImpl = new OnGoDaoImpl(mContext);
			mImageLoader = new ImageLoader(mContext);

			mPreferences = mContext.getSharedPreferences(
					"OnGOPref", Context.MODE_PRIVATE);
			serviceJobs = (ServiceType.ServiceJobs) getArguments()
					.getSerializable("SERVICE");

			// Categories are looked up by mall id and the "STOREID" preference, which falls back
			// to the mall id when unset.
			ArrayList<ServiceCategories.ServiceCateJobs> serviceCategories = mDaoImpl
					.getServiceCategories(Utils.getMallId(mContext),
							mPreferences.getString("STOREID",
									Utils.getMallId(mContext)));
			if (serviceCategories != null) {
				// The loop does not stop at a match, so if several names match the type, the last
				// one wins. With no match, selectedCategory stays null.
				for (int i = 0; i < serviceCategories.size(); i++) {
					if (serviceCategories.get(i).Name
							.equalsIgnoreCase(serviceJobs.type)) {
						selectedCategory = serviceCategories.get(i);
					}
				}
			} else {
				// Only a null list triggers a download; an empty list simply leaves no category
				// selected.
				if (Utils.isNetworkAvailable(mContext)) {
					GetServiceCategoriesAsyncTask asyncTask = new GetServiceCategoriesAsyncTask(
							mContext);
					asyncTask.execute();
				} else {
					Utils.toast("No Internet Connection", mContext);
				}

			}

			Utils.setFont(serviceNameTextView, Utils.semiBold_Font,
					"TextView");

			serviceNameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					0);

			Utils.setFont(descriptionTitle, Utils.semiBold_Font, "TextView");
			Utils.setFont(descriptionService, Utils.regular_Font, "TextView");

			// This screen shows none of these product views, so they are hidden.
			prodRateTextView.setVisibility(View.GONE);
			prodInStockTextView.setVisibility(View.GONE);
			addCart_Button.setVisibility(View.GONE);
			writeRev_Button.setVisibility(View.GONE);
			prodInfoexpList.setVisibility(View.GONE);

			scrollProd.smoothScrollTo(0, 0);

			transparentView.setOnTouchListener(this);

			return inflatedLayout;

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Before any category is resolved, selectedCategory is null and the reads below throw
		// inside this try, so the earlier name, description and image URL remain. The layout is
		// still cleared first.
		try {
			linearLayout.removeAllViews();
			serviceImageUrl = selectedCategory.Image_URL;
			serviceName = selectedCategory.Name;
			serviceDescription = selectedCategory.Description;
		} catch (Exception e) {
			e.printStackTrace();
		}

		getAttachments();
		// A missing or empty name leaves whatever text the view already had.
		if (serviceName != null && !serviceName.equalsIgnoreCase("")) {
			serviceNameTextView.setText("" + serviceName);
		}
		if (serviceDescription != null
				&& !serviceDescription.equalsIgnoreCase("")) {
			descriptionTitle.setText("Description");
			descriptionService.setText("" + serviceDescription);
			descriptionLinear.setVisibility(View.VISIBLE);
		} else {
			descriptionLinear.setVisibility(View.GONE);
		}

	}

	/**
	 * Builds imageUrl_ArrayList from scratch on each call: the category's own image first, then
	 * each attachment URL that is neither null nor empty, and then refills the flipper. With a
	 * category image and two attachments, the list has three URLs, so flipping starts; a single
	 * URL shows one still picture.
	 */
	private void getAttachments() {

		imageUrl_ArrayList = null;
		imageUrl_ArrayList = new ArrayList<String>();
		try {

			// selectedCategory.id goes through removeDot before it is used as the attachment key.
			// A null category throws here and is caught, leaving the list empty.
			prodAttachments = mDaoImpl.getAttachments(mDaoImpl
					.removeDot(selectedCategory.id));
			if (serviceImageUrl != null && !serviceImageUrl.equals("")) {
				imageUrl_ArrayList.add(serviceImageUrl);
			}

			if (prodAttachments != null && prodAttachments.size() > 0) {
				for (int i = 0; i < prodAttachments.size(); i++) {
					if (prodAttachments.get(i).URL != null
							&& !prodAttachments.get(i).URL.equals("")) {
						imageUrl_ArrayList.add(prodAttachments.get(i).URL);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (viewFlipper != null) {
			// Old views are removed first so repeated onResume calls do not add the same pictures
			// again.
			viewFlipper.removeAllViews();
		}

		addImagesToViewFlipper();
		if (imageUrl_ArrayList.size() > 1) {
			viewFlipper.startFlipping();
		} else {
			viewFlipper.stopFlipping();
		}
		// The flipper shares this listener, but onTouch acts only on the transparent view's id, so
		// touches on the flipper itself do nothing.
		viewFlipper.setOnTouchListener(this);

	}

	/**
	 * Adds one ImageView per URL, each tagged with its URL, as wide as the screen and 30% of its
	 * height with a 5-pixel left margin. Loading is left to Utils.loadImage, and nothing is added
	 * for a null or empty list.
	 */
	public void addImagesToViewFlipper() {

		if (imageUrl_ArrayList != null && imageUrl_ArrayList.size() > 0) {
			for (int i = 0; i < imageUrl_ArrayList.size(); i++) {
				ImageView imageView = new ImageView(mContext);
				imageView.setTag(imageUrl_ArrayList.get(i));
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						getResources().getDisplayMetrics().widthPixels,
						(int) (getResources().getDisplayMetrics().heightPixels * 0.3));

				// Setting margin
				lp.setMargins(5, 0, 0, 0);
				imageView.setLayoutParams(lp);

				Utils.loadImage(imageView, imageUrl_ArrayList.get(i), mContext);

				viewFlipper.addView(imageView);
			}

		}

	}

	/**
	 * Opens the gallery on the press itself, not on release. Returning false leaves the event
	 * unconsumed, so the views keep their own touch handling; nothing happens while the URL list
	 * is empty.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			switch (view.getId()) {
			case R.id.transparentView:
				if (imageUrl_ArrayList != null && imageUrl_ArrayList.size() > 0) {
					Intent gallery_intent = new Intent(mContext,
							FullImageActivity.class);
					gallery_intent
							.putStringArrayListExtra("image_list",
									imageUrl_ArrayList);
					startActivity(gallery_intent);
				}
				break;

			}
			break;
		case MotionEvent.ACTION_UP:
			break;

		}
		return false;
	}

	// OnTabRefresh
	@Override
	public void onTabRefresh() {

	}

	/**
	 * Downloads the categories for the current mall on a background thread, writes them to the
	 * local database, and then updates the fragment on the main thread. It uses the outer
	 * fragment's mDaoImpl, mPreferences and serviceJobs fields.
	 */
	private class GetServiceCategoriesAsyncTask extends
			AsyncTask<Void, Void, Void> {
		private Context mContext;
		private ProgressDialog mProgressDialog;
		private ServiceCategories mServiceCategories_Response;

		public GetServiceCategoriesAsyncTask(Context context) {
			this.mContext = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(mContext,
					R.style.TransparentProgressDialog);
			// The user cannot dismiss the dialog; only onPostExecute closes it.
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage("Fetching data..");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			try {
				if (mProgressDialog != null && !mProgressDialog.isShowing()) {
					mProgressDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {

			// A failed request comes back as a plain Object (or null): nothing is stored then.
			Object response = MainManager
					.getInstance().makeRequest(
							mContext,
							OnGoConstants.get_ServiceCategories(
									Utils.getMallId(mContext), mContext),
							4);
			if (!(response instanceof ServiceCategories))
				return null;
			mServiceCategories_Response = (ServiceCategories) response;
			// The user details, each category and each category's comments are written in that
			// order, with comments stored through addRatings.
			if (mServiceCategories_Response.userdetails != null) {
				mDaoImpl.add_UserDetail(
						mServiceCategories_Response.userdetails,
						"ServiceCategories");
			}
			if (mServiceCategories_Response.jobs != null) {
				for (int i = 0; i < mServiceCategories_Response.jobs.size(); i++) {
					mDaoImpl.addServiceCategories(mServiceCategories_Response.jobs
							.get(i));
					if (mServiceCategories_Response.jobs.get(i).jobComments != null) {
						for (int j = 0; j < mServiceCategories_Response.jobs
								.get(i).jobComments.size(); j++) {
							mDaoImpl.addRatings(mServiceCategories_Response.jobs
									.get(i).jobComments.get(j));
						}
					}
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The screen may have been left while the categories loaded: its views and dialog are
			// gone.
			if (!isAdded())
				return;
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			// This repeats the lookup from onCreateView against the freshly stored categories; the
			// onResume call after it redraws the text and pictures for the category found.
			ArrayList<ServiceCategories.ServiceCateJobs> serviceCategories = mDaoImpl
					.getServiceCategories(Utils.getMallId(mContext),
							mPreferences.getString("STOREID",
									Utils.getMallId(mContext)));
			if (serviceCategories != null) {
				for (int i = 0; i < serviceCategories.size(); i++) {
					if (serviceCategories.get(i).Name
							.equalsIgnoreCase(serviceJobs.type)) {
						selectedCategory = serviceCategories.get(i);
					}
				}
			}

			onResume();
		}
	}

}
