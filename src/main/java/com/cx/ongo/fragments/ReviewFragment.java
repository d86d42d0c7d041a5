/*
 * Shows the reviews and overall rating for a single product, offer, store or service, with the
 * subject chosen by whichever fragment argument is set. onCreateView binds the views, reads the
 * arguments and loads the product or offer record from OnGoDaoImpl to get its name and item code.
 * onResume then reloads the ratings from the DAO, keeps only the enabled ones, fills the list and
 * shows a rounded average. It depends on mPreferences, mDaoImpl and df, which onCreateView sets. A
 * pull-to-refresh starts RefreshContent_AsyncTask with this fragment as its listener, and
 * onRefreshCompleted() reloads the list by calling onResume again.
 */
package com.cx.ongo.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.ongo.WriteReview;
import com.cx.ongo.adapters.ReviewsListAdapter;
import com.cx.ongo.asynctasks.LoyalityAsyncTask;
import com.cx.ongo.asynctasks.RefreshContent_AsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.JobComments;
import com.cx.ongo.dto.ServiceType;
import com.cx.ongo.interfaces.OnRefreshFragmentListener;
import com.cx.ongo.interfaces.RefreshCompletedListener;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtelor.krupsdfc.R;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/***
 * Fragment for providing the information about Reviews and Ratings submitted for
 * Specific product & Services.
 * 
 */

public class ReviewFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,RefreshCompletedListener,OnRefreshFragmentListener{

	private ReviewsListAdapter adapter;
	/**
	 * Every rating row the DAO returns for the current subject; filteredReviews keeps only the
	 * rows whose disabled field is "false", ignoring case.
	 */
	private ArrayList<JobComments> allReviews;
	private Context mContext;
	private RelativeLayout inflatedLayout;
	private RelativeLayout WriteRelativeLayout;
	private ListView reviewListView;
	private TextView overAllRatingText;
	private TextView writeReviewTextView;
	private SharedPreferences mPreferences;
	/**
	 * Read from the "STOREID" preference on each onResume, defaulting to an empty string, so the
	 * touch handlers and onRefresh use the value from the latest resume.
	 */
	private String storeId;
	private String serviceId;
	private String mProductJobId;
	private String mOfferId;
	private String fromStore;
	private OnGoDaoImpl mDaoImpl;
	private ServiceType.ServiceJobs mServiceJob;
	/**
	 * itemName and itemCode are set only when a product or offer record is found, so store and
	 * service reviews send a null itemCode to WriteReview.
	 */
	protected String itemName;
	private String itemCode;
	private RelativeLayout noReviewLayout;
	private TextView noReviewTextView;
	private Gson gson;
	private ArrayList<JobComments> filteredReviews;
	private String mOfferType;
	private SwipeRefreshLayout pullToRefreshLayout;
	private LinearLayout writereviewPrompt;
	/**
	 * Running sum of the parsed ratings; onResume resets it to 0 so repeated resumes do not add to
	 * the previous total.
	 */
	private float totalRating;
	private String mProductJobType;
	private RelativeLayout onlyWriteReviewLayout;
	private TextView onlyWritereviewTextView;
	private HashMap<String, Object> mFinalJobHashMap;
	private DecimalFormat df;
	@Override
	public View onCreateView(LayoutInflater mainInflater, ViewGroup container, Bundle arg2) {
		mContext=getActivity();
		// With no container, no view is returned and none of the fields below are set up.
		if (container == null) {
			return null;
		}
		else {
			// A layout kept from an earlier call is detached from its old parent before a new one
			// is inflated and replaces the reference.
			if (inflatedLayout != null) {
				if (inflatedLayout != null) {
					ViewGroup parent = (ViewGroup) inflatedLayout.getParent();
					if (parent != null) {
						parent.removeView(inflatedLayout);
					}
				}
			}
			try {
				inflatedLayout = (RelativeLayout) mainInflater.inflate(R.layout.fragment_review, container, false);
			} catch (InflateException e) {
			}
			Utils.hideSoftKeyboard(mContext);
			WriteRelativeLayout = (RelativeLayout) inflatedLayout.findViewById(R.id.review_layout);
			reviewListView = (ListView) inflatedLayout.findViewById(R.id.reviews_list);
			overAllRatingText = (TextView) inflatedLayout.findViewById(R.id.rating_text);
			writeReviewTextView = (TextView) inflatedLayout.findViewById(R.id.writereview_text);
			noReviewTextView = (TextView) inflatedLayout.findViewById(R.id.noreviewstext);
			noReviewLayout=(RelativeLayout)inflatedLayout.findViewById(R.id.noreviewsLayout);
			pullToRefreshLayout=(SwipeRefreshLayout)inflatedLayout.findViewById(R.id.reviewPtrLayout);
			writereviewPrompt=(LinearLayout)inflatedLayout.findViewById(R.id.writereview_prompt);
			onlyWriteReviewLayout=(RelativeLayout)inflatedLayout.findViewById(R.id.only_writereview_layout);
			onlyWritereviewTextView=(TextView)inflatedLayout.findViewById(R.id.writereviewOnly_text);
			totalRating=0;
			mPreferences = mContext.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
			mDaoImpl = new OnGoDaoImpl(mContext);
			gson = new Gson();
			filteredReviews=new ArrayList<JobComments>();
			// The locale comes from the "selectedLanguage" preference (default "en"), but both
			// separators are forced to '.', so "#.00" always gives two decimals after a dot, for
			// example "4.17".
			DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(new Locale(mPreferences.getString("selectedLanguage", "en")));
			otherSymbols.setDecimalSeparator('.');
			otherSymbols.setGroupingSeparator('.');
			df = new DecimalFormat("#.00",otherSymbols);
			//setFont
			Utils.setFont(overAllRatingText, Utils.semiBold_Font,"TextView");
			Utils.setFont(writeReviewTextView, Utils.semiBold_Font, "TextView");
			Utils.setFont(noReviewTextView, Utils.droidSerif, "TextView");
			Utils.setFont(onlyWritereviewTextView, Utils.semiBold_Font, "TextView");
			//get fragment arguments.
			mProductJobId=(String)getArguments().getSerializable("PRODUCTID");
			mProductJobType=(String)getArguments().getSerializable("PRODUCTTYPE");
			mServiceJob=(ServiceType.ServiceJobs)getArguments().getSerializable("SERVICE");
			mOfferId=(String)getArguments().getSerializable("OFFERID");
			mOfferType=(String)getArguments().getSerializable("OFFERTYPE");
			fromStore=(String)getArguments().getSerializable("STORE");
			// When the "Rating" widget is enabled, the prompt with the rating is shown; otherwise
			// only the plain write-review layout is shown.
			if(Utils.isWidgetVisible("Rating",mContext)!= null){
				writereviewPrompt.setVisibility(View.VISIBLE);
				onlyWriteReviewLayout.setVisibility(View.GONE);
			}else{
				onlyWriteReviewLayout.setVisibility(View.VISIBLE);
				writereviewPrompt.setVisibility(View.GONE);
			}
			pullToRefreshLayout.setOnRefreshListener(this);
			pullToRefreshLayout.setColorSchemeResources(R.color.app_theme,R.color.app_theme,R.color.app_theme,R.color.app_theme);
			if(mServiceJob != null){
				// Services are keyed by the category id the DAO finds for the job's type, not by
				// the job itself.
				serviceId=mDaoImpl.getServiceCateId(mServiceJob.type);
			}
			if(mProductJobId != null){
				// The product record is stored as a JSON string and parsed into a map. Because of
				// the ""+ prefix, a missing Name or ItemCode becomes the text "null".
				String productItem=mDaoImpl.getParticularProduct(mProductJobId);
				if(productItem!= null && !productItem.equals("")){
					java.lang.reflect.Type type = new TypeToken<HashMap<String, Object>>(){}.getType();
					mFinalJobHashMap= gson.fromJson(productItem, type);
					itemName=""+(String)mFinalJobHashMap.get("Name");
					itemCode=""+(String)mFinalJobHashMap.get("ItemCode");
					if(Utils.isExAnalyticsEnabled(mContext)){
						new  LoyalityAsyncTask(mContext,"Product Comment",itemCode).execute();
					}
				}
			}
			// If both a product id and an offer id are given, the offer record overwrites itemName
			// and itemCode.
			if(mOfferId != null){
				String productItem=mDaoImpl.get_ParticularOffer(mOfferType, mOfferId);
				if(productItem!= null && !productItem.equals("")){
					java.lang.reflect.Type type = new TypeToken<HashMap<String, Object>>(){}.getType();
					mFinalJobHashMap= gson.fromJson(productItem, type);
					itemName=""+(String)mFinalJobHashMap.get("Name");
					itemCode=""+(String)mFinalJobHashMap.get("ItemCode");
					if(Utils.isExAnalyticsEnabled(mContext)){
						new  LoyalityAsyncTask(mContext,"Offer Comment",itemCode).execute();
					}
				}
			}
			// On ACTION_DOWN this opens WriteReview with the subject id, item code and review
			// type. Returning false leaves the touch unconsumed.
			WriteRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						Intent mWriteIntent = new Intent(mContext,WriteReview.class);
						// The store check comes first here, so a store argument wins over product,
						// offer and service ids when a review is written.
						if(fromStore!= null && fromStore.equals("STORE")){
							mWriteIntent.putExtra("id",storeId);
							mWriteIntent.putExtra("itemCode",itemCode);
							mWriteIntent.putExtra("review_Type","STORES");
						}else if(mProductJobId != null){
							mWriteIntent.putExtra("id",mProductJobId);
							mWriteIntent.putExtra("itemCode",itemCode);
							mWriteIntent.putExtra("review_Type","finalProducts");
						}else if(mOfferId != null){
							mWriteIntent.putExtra("id",mOfferId);
							mWriteIntent.putExtra("itemCode",itemCode);
							mWriteIntent.putExtra("review_Type",mOfferType);
						}else if(mServiceJob != null){
							mWriteIntent.putExtra("id",serviceId);
							mWriteIntent.putExtra("itemCode",itemCode);
							mWriteIntent.putExtra("review_Type","SERVICES");
						}
						startActivity(mWriteIntent);
					} 
					return false;
				}
			});
			// Works the same as the handler above, for the layout shown when the Rating widget is
			// hidden.
			onlyWriteReviewLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						Intent mWriteIntent = new Intent(mContext,WriteReview.class);
						if(fromStore!= null && fromStore.equals("STORE")){
							mWriteIntent.putExtra("id",storeId);
							mWriteIntent.putExtra("itemCode",itemCode);
							mWriteIntent.putExtra("review_Type","STORES");
						}else if(mProductJobId != null){
							mWriteIntent.putExtra("id",mProductJobId);
							mWriteIntent.putExtra("itemCode",itemCode);
							mWriteIntent.putExtra("review_Type","finalProducts");
						}else if(mOfferId != null){
							mWriteIntent.putExtra("id",mOfferId);
							mWriteIntent.putExtra("itemCode",itemCode);
							mWriteIntent.putExtra("review_Type",mOfferType);
						}else if(mServiceJob != null){
							mWriteIntent.putExtra("id",serviceId);
							mWriteIntent.putExtra("itemCode",itemCode);
							mWriteIntent.putExtra("review_Type","SERVICES");
						}
						startActivity(mWriteIntent);
					} 
					return false;	
				}
			});
		}
		return inflatedLayout;
	}
	@Override
	public void onResume() {
		super.onResume();
		
		// Each resume starts from a zero sum and an empty filtered list, so returning to the
		// fragment or finishing a refresh rebuilds the list from scratch.
		totalRating=0;
		filteredReviews=new ArrayList<JobComments>();
		storeId=mPreferences.getString("STOREID", "");
		// Every key goes through the DAO's removeDot before the lookup. If no branch matches,
		// allReviews keeps its earlier value, which is null the first time.
		if(mProductJobId != null){
			allReviews=mDaoImpl.getRatingValues(mDaoImpl.removeDot(mProductJobId));
		}else if(mOfferId != null){
			allReviews=mDaoImpl.getRatingValues(mDaoImpl.removeDot(mOfferId));
		}else if(fromStore!= null && fromStore.equals("STORE")){
			allReviews=mDaoImpl.getRatingValues(mDaoImpl.removeDot(storeId));
		}else if(mServiceJob != null){
			allReviews=mDaoImpl.getRatingValues(mDaoImpl.removeDot(serviceId));
		}
		
		if(allReviews != null && allReviews.size() >0){
			for(int i=0;i < allReviews.size(); i++){
				// Rows whose disabled field is null are dropped as well, because only an explicit
				// "false" is kept.
				if(allReviews.get(i).disabled != null && allReviews.get(i).disabled.equalsIgnoreCase("false")){
				filteredReviews.add(allReviews.get(i));
				}
			}
		}
		if(filteredReviews != null && filteredReviews.size() >0){
			reviewListView.setVisibility(View.VISIBLE);
			noReviewLayout.setVisibility(View.GONE);
			// A new adapter is built on every resume instead of updating the old one.
			adapter=new ReviewsListAdapter(mContext,filteredReviews,"");
			reviewListView.setAdapter(adapter);
			int ratedCount=0;
			for(int i=0;i < filteredReviews.size(); i++){
				if(filteredReviews.get(i).rating != null && !(filteredReviews.get(i).rating.equals(""))){
					totalRating=(totalRating + Float.parseFloat(filteredReviews.get(i).rating));
					ratedCount++;
				}
			}
			// Average of the visible ratings, formatted to two decimals with '.' as separator:
			// ratings 4, 5 and 3.5 sum to 12.5, and 12.5/3 formats as "4.17". A rating that is
			// null or empty is left out of both the sum and the divisor.
			String fragmentRatingToTextView=df.format(totalRating/Math.max(ratedCount,1));
			// The formatted average is rounded up to a half step before display, so "4.17" is
			// shown as "4.5 OVERALL RATING".
			overAllRatingText.setText(roundFloat(fragmentRatingToTextView)+" OVERALL RATING");
		}else{
			// With no enabled reviews, the list gets an adapter with a null list, the empty-state
			// layout is shown and the rating text is fixed at zero.
			adapter=new ReviewsListAdapter(mContext,null,"");
			reviewListView.setAdapter(adapter);
			noReviewLayout.setVisibility(View.VISIBLE);
			overAllRatingText.setText("0.0 OVERALL RATING");
		}
	}
	// Rounds a formatted rating up to the next half or whole step.
	private String roundFloat(String ratingStr) {
		String str="";
		try{
			// The text is split at the last dot. For "4.17" the whole part is 4 and the fraction
			// 0.17; since 0 < 0.17 <= 0.5 the result is "4.5". For "4.67" the fraction is above
			// 0.5, so it gives "5.0". "4.50" stays "4.5", and "4.00" gives "4.0".
			if(ratingStr.contains(".")){
				// When the average is below 1, "#.00" drops the leading zero and gives ".67". That
				// leaves an empty whole part, which is read as 0.
				String decimalVal=ratingStr.substring(0, ratingStr.lastIndexOf("."));
				String value="0"+ratingStr.substring(ratingStr.lastIndexOf("."), ratingStr.length());
				float value1=Float.parseFloat(value);
				float value2=decimalVal.equals("")?0f:Float.parseFloat(decimalVal);
				if(value1==0){
					str=""+value2;
				}else if(value1 > 0 && value1 <=0.5){
					value2=value2+0.5f;
					str=""+value2;
				}else{
					value2=value2+1;
					str=""+value2;
				}
			}
			else{
				// Text without a dot is taken as a whole number and only gets ".0" appended.
				str=ratingStr+".0";
			}
		}catch(Exception e){
			// If either part fails to parse, the input is returned unrounded with ".0" appended.
			str=ratingStr+".0";
		}
		return str;
	}

	@Override
	public void onRefreshCompleted() {
		// Only this callback reloads the list, by running onResume directly, before stopping the
		// refresh spinner.
		onResume();
		pullToRefreshLayout.setRefreshing(false);
	}


	@Override
	public void onRefreshCompleted(String param) {
		// This variant and the Object variant only stop the spinner, so nothing is reloaded on
		// screen.
		pullToRefreshLayout.setRefreshing(false);
	}
	/**
	 * Tab refresh requests are ignored.
	 */
	@Override
	public void onTabRefresh() {
	}
	@Override
	public void onRefreshCompleted(Object listOfObject) {
		pullToRefreshLayout.setRefreshing(false);
	}
	@Override
	public void onRefresh() {
		// The subject is picked in the same order as in onResume, and a request code for that
		// subject, the id and the type are passed to the task. Because this fragment is passed as
		// the listener, the result comes back through one of the onRefreshCompleted methods.
		if(mProductJobId != null){
			RefreshContent_AsyncTask mAsyncTask=new RefreshContent_AsyncTask(mContext,12,""+ReviewFragment.class.getSimpleName(),this,mProductJobId,mProductJobType,0);
			mAsyncTask.execute();
		}else if(mOfferId != null){
			RefreshContent_AsyncTask mAsyncTask=new RefreshContent_AsyncTask(mContext,13,""+ReviewFragment.class.getSimpleName(),this,mOfferId,mOfferType,0);
			mAsyncTask.execute();
		}else if(fromStore!= null && fromStore.equals("STORE")){
			// The store refresh uses storeId as last read in onResume, which is empty when the
			// preference is missing.
			RefreshContent_AsyncTask mAsyncTask=new RefreshContent_AsyncTask(mContext,2,""+ReviewFragment.class.getSimpleName(),this,storeId,"",0);
			mAsyncTask.execute();
		}else if(mServiceJob != null){
			RefreshContent_AsyncTask mAsyncTask=new RefreshContent_AsyncTask(mContext,4,""+ReviewFragment.class.getSimpleName(),this,serviceId,"",0);
			mAsyncTask.execute();
		}
	}
	
}
