/*
 * Backs a ListView of review comments. The constructor drops entries that have no comment text and
 * sorts the rest newest first, and getView fills a reused row from the entry at that position. The
 * sort depends on parseTime and dateFormat, so dateFormat must be set before the sort runs, as the
 * constructor does. Each row shows the commenter name in title case, the comment text, an optional
 * rating, and either the commenter's logo or a default icon; the row's web view is always hidden.
 */
package com.cx.ongo.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.ongo.dto.JobComments;
import com.cx.ongo.utils.ImageLoader;
import com.cx.ongo.utils.Utils;
import com.galtelor.krupsdfc.R;
import com.squareup.picasso.Picasso;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.apache.commons.lang3.text.WordUtils;

public class ReviewsListAdapter extends BaseAdapter {
	public ImageLoader mImageLoader;
	public String type;
	private Context mContext;
	private ArrayList<JobComments> reviews;
	private URL url;
	private SimpleDateFormat dateFormat;

	private SharedPreferences mPreferences;
	private SharedPreferences.Editor mPrefEditor;

	@SuppressLint("SimpleDateFormat")
	public ReviewsListAdapter(Context mContext,
			ArrayList<JobComments> reviews, String type) {
		this.mContext = mContext;
		this.type = type;
		// Holds the new list built by filterReviewsList rather than the caller's list, so the sort
		// below reorders this copy and the caller's list keeps its order.
		this.reviews = filterReviewsList(reviews);

		mImageLoader = new ImageLoader(mContext);
		// Must match the format of JobComments.time; a mismatch makes DateComparator sort that
		// comment after the parsable ones.
		dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");

		mPreferences = mContext.getSharedPreferences("OnGOPref",
				Context.MODE_PRIVATE);

		// Sorting happens only here, so getView reads positions in this sorted order; the guard
		// tests the caller's list, and an empty filtered list sorts with no effect.
		if (reviews != null)
			if (reviews.size() > 0)
				Collections.sort(this.reviews, new DateComparator());

	 
	}

	@Override
	public int getCount() {
		int size = 0;
		try {
			size = reviews.size();
		} catch (Exception e) {
		}
		return size;
	}

	@Override
	public Object getItem(int position) {

		Object reviewJobComment = null;
		// Only a null list is caught; a position outside the list still throws
		// IndexOutOfBoundsException.
		try {
			reviewJobComment = reviews.get(position);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return reviewJobComment;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh holder is built on each call but is filled only when a new row is inflated; a
		// reused row swaps it for the holder stored in its tag.
		ViewHolder holder = new ViewHolder();

		if (view == null) {

			view = inflater.inflate(R.layout.review_list_item,
					null);
			
			holder.review_UserImage = (ImageView) view
					.findViewById(R.id.review_user_image);
			holder.review_UserName = (TextView) view
					.findViewById(R.id.review_name_text);
			holder.review_Value = (TextView) view
					.findViewById(R.id.review_value);
			holder.review_Desc = (TextView) view
					.findViewById(R.id.review_desc);
			holder.reviewRatingLayout = (RelativeLayout) view
					.findViewById(R.id.ratingLayout);
			holder.mWebView = (WebView) view
					.findViewById(R.id.prodListWebItem);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}

		// Visibility is reset on every bind because rows are reused, so each row shows the plain
		// text view and hides the web view whatever an earlier bind left.
		holder.review_Desc.setVisibility(View.VISIBLE);
		holder.mWebView.setVisibility(View.GONE);
		holder.review_Desc.setText(reviews.get(position).comment);

		// The rating area depends on a non-null result from Utils.isWidgetVisible for "Rating".
		// Inside it, a rating such as "4.5" is shown, while null, "" or "0.0" hide only the value
		// text.
		if(Utils.isWidgetVisible("Rating",mContext) != null){
			if(reviews.get(position).rating != null && 
					!reviews.get(position).rating.equalsIgnoreCase("0.0") && !reviews.get(position).rating.equalsIgnoreCase("")){	
				holder.reviewRatingLayout.setVisibility(View.VISIBLE);
				holder.review_Value.setVisibility(View.VISIBLE);
				holder.review_Value.setText(reviews.get(position).rating);
			}else
				holder.review_Value.setVisibility(View.GONE);
		}else
			holder.reviewRatingLayout.setVisibility(View.GONE);

		// capitalizeFully also lowercases the rest of each word, so "FIRST NAME" shows as "First
		// Name".
		holder.review_UserName.setText(WordUtils.capitalizeFully(reviews
				.get(position).postedBy_Name));

		// A null or empty logo shows the layout's default picture, replacing any picture left by a
		// recycled row.
		if (reviews.get(position).logo != null
				&& !reviews.get(position).logo.equalsIgnoreCase(""))
			Utils.loadImage(holder.review_UserImage,
					reviews.get(position).logo, mContext);
		else {
			// Cancelling first keeps a pending Picasso load into this reused view from later
			// replacing the default icon.
			Picasso.with(mContext).cancelRequest(holder.review_UserImage);
			holder.review_UserImage.setImageResource(R.drawable.user_icon_man);
		}

		Utils.setFont(holder.review_Desc, Utils.regular_Font, "TextView");
		Utils.setFont(holder.review_Value, Utils.regular_Font, "TextView");

		Utils.setFont(holder.review_UserName, Utils.semiBold_Font,
				"TextView");
		return view;
	}

	
	/**
	 * Never returns null: a null input gives an empty list, and the kept entries are the same
	 * objects in their original order.
	 */
	public ArrayList<JobComments> filterReviewsList( ArrayList<JobComments> arrayList ){
		ArrayList<JobComments> jobComments = new ArrayList<JobComments>();
		// keep only the records that have a comment
		if(arrayList != null){
			for( int i = 0 ; i < arrayList.size() ; i++ ){
				// Null comments and comments equal to "" are dropped.
				if(arrayList.get(i).comment != null && !arrayList.get(i).comment.equals(""))
					jobComments.add(arrayList.get(i));
			}
		}
			return jobComments;
	}

	/**
	 * Returns null instead of throwing for a null or malformed time, and DateComparator treats
	 * null as sorting last.
	 */
	private Date parseTime(String time) {
		try {
			return dateFormat.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
		
	

	public class DateComparator implements Comparator<JobComments> {
		@Override
		public int compare(JobComments lhs, JobComments rhs) {
			int flag = 0;

			// An unparsable time sorts after all parsable ones; two unparsable times count as equal.
			Date lhsDate = parseTime(lhs.time);
			Date rhsDate = parseTime(rhs.time);
			if (lhsDate == null || rhsDate == null) {
				flag = (lhsDate == null ? 1 : 0) - (rhsDate == null ? 1 : 0);
			} else {
				// Comparing right against left gives newest first: if lhs is 10:00 and rhs is
				// 09:00 on the same day, the result is negative and lhs comes first.
				flag = rhsDate.compareTo(lhsDate);
			}
			return flag;
		}
	}

	/**
	 * Caches a row's child views in the row's tag, so getView skips findViewById on reused rows.
	 */
	public class ViewHolder {
		WebView mWebView;
 		RelativeLayout reviewRatingLayout;
 		TextView review_Desc;
		ImageView review_UserImage;
		TextView review_UserName;
		TextView review_Value;
	}
}
