/*
 * Lets the signed-in user rate and comment on a product, offer, store or service. Callers pass the
 * item's "id", its "review_Type" (finalProducts, STORES, SERVICES or an offer type) and, when
 * known, its "itemCode". The user's earlier review of the same item is loaded for editing. Saving
 * writes the review into TABLE_RATINGS under the item id, where ReviewFragment and the store
 * review lists read it on their next resume, and posts it to OnGoConstants.postReview, so the
 * item's jobComments bring it back on the next fetch.
 */
package com.cx.ongo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.JobComments;
import com.cx.ongo.manager.MainManager;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;
import com.galtelor.krupsdfc.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WriteReview extends AppCompatActivity {

	private Context mContext;
	private SharedPreferences mPreferences;
	private OnGoDaoImpl mDaoImpl;
	private RatingBar ratingBar;
	private EditText commentEditText;
	private boolean isRatingVisible;
	private String jobId;
	private String reviewType;
	private String itemCode;
	private String userId;
	/** The user's earlier review of this item, replaced on save; null when there is none. */
	private JobComments previousReview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_review);
		mContext = this;
		mPreferences = getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
		mDaoImpl = new OnGoDaoImpl(mContext);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle("Write a review");
		}

		String id = getIntent().getStringExtra("id");
		reviewType = getIntent().getStringExtra("review_Type");
		itemCode = getIntent().getStringExtra("itemCode");
		if (id == null || id.trim().isEmpty()) {
			Utils.toast("Nothing to review", mContext);
			finish();
			return;
		}
		// Reviews are stored and read under the id without a trailing ".0".
		jobId = mDaoImpl.removeDot(id);

		if (!mPreferences.getBoolean("LOGGED_IN", false)) {
			Utils.toast("Please login to write a review", mContext);
			startActivity(new Intent(mContext, Login_Activity.class));
			finish();
			return;
		}
		userId = mPreferences.getString("USER_ID", "");

		TextView titleText = (TextView) findViewById(R.id.writeReviewTitle);
		ratingBar = (RatingBar) findViewById(R.id.writeReviewRating);
		commentEditText = (EditText) findViewById(R.id.writeReviewComment);
		Button submitButton = (Button) findViewById(R.id.writeReviewSubmit);

		String itemName = null;
		if ("finalProducts".equalsIgnoreCase(reviewType)) {
			itemName = mDaoImpl.getNamefromId(id, "TABLE_PRODUCTS");
		} else if (reviewType != null && !"STORES".equalsIgnoreCase(reviewType)
				&& !"SERVICES".equalsIgnoreCase(reviewType)) {
			itemName = mDaoImpl.getNamefromId(id, "TableNotifications");
		}
		titleText.setText(itemName != null && !itemName.isEmpty() ? "Your review of " + itemName : "Your review");

		// The rating stars follow the same "Rating" widget switch as the review lists.
		isRatingVisible = Utils.isWidgetVisible("Rating", mContext) != null;
		ratingBar.setVisibility(isRatingVisible ? View.VISIBLE : View.GONE);

		previousReview = mDaoImpl.getParticularRating(jobId, userId);
		if (previousReview != null) {
			if (previousReview.comment != null) {
				commentEditText.setText(previousReview.comment);
				commentEditText.setSelection(commentEditText.getText().length());
			}
			try {
				ratingBar.setRating(Float.parseFloat(previousReview.rating));
			} catch (Exception e) {
			}
		}

		Utils.setFont(titleText, Utils.semiBold_Font, "TextView");
		Utils.setFont(commentEditText, Utils.regular_Font, "EditText");
		Utils.setFont(submitButton, Utils.regular_Font, "Button");

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveReview();
			}
		});
	}

	private void saveReview() {
		String comment = commentEditText.getText().toString().trim();
		if (isRatingVisible && ratingBar.getRating() <= 0) {
			Utils.toast("Please give a rating", mContext);
			return;
		}
		// The review lists drop entries without a comment, so one is required.
		if (comment.isEmpty()) {
			commentEditText.setError("Please write your review");
			return;
		}

		JobComments review = new JobComments();
		review.Job_Id = jobId;
		review.comment = comment;
		review.rating = isRatingVisible ? String.valueOf(ratingBar.getRating()) : "";
		review.postedBy_Id = userId;
		review.postedBy_Name = mPreferences.getString("USER_NAME", "");
		review.logo = mPreferences.getString("PROFILE_IMAGE", "");
		// The format ReviewsListAdapter sorts by.
		review.time = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(new Date());
		// Only reviews whose disabled flag is "false" are listed.
		review.disabled = "false";
		review.commentId = previousReview != null && previousReview.commentId != null
				? previousReview.commentId : jobId + "_" + userId + "_" + System.currentTimeMillis();

		if (previousReview != null && previousReview.commentId != null) {
			mDaoImpl.deleteRecordsOnCondition("TABLE_RATINGS", "id", previousReview.commentId);
		}
		mDaoImpl.addRatings(review);
		final String body = "jobId=" + encode(jobId) + "&review_Type=" + encode(reviewType) + "&itemCode=" + encode(itemCode)
				+ "&userId=" + encode(userId) + "&userName=" + encode(review.postedBy_Name) + "&rating=" + encode(review.rating)
				+ "&commentId=" + encode(review.commentId) + "&logo=" + encode(review.logo) + "&comment=" + encode(comment);
		final String url = OnGoConstants.postReview(mContext);
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					MainManager.getInstance().doPost(body, url);
				} catch (Exception e) {
					Log.e("WriteReview", "" + e.getLocalizedMessage());
				}
				return null;
			}
		}.execute();

		Utils.hideSoftKeyboard(mContext);
		Utils.toast("Thank you for your review", mContext);
		finish();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
