/*
 * Shows one offer read from the local database. onCreateView takes the offer id and type from the
 * fragment arguments and loads that offer's stored JSON into a map. It copies the name, image URL,
 * item code, public URL and description out of that map. getAttachments then merges the main image
 * with the attachment URLs and fills the ViewFlipper through addImagesToViewFlipper. Attribute
 * keys accepted by Utils.checkType become rows and groups of the expandable list, and
 * getListViewSize then fixes the list's height. Touches on the image overlay, the heart and the
 * review button all go to onTouch.
 */
package com.cx.ongo.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cx.ongo.FullImageActivity;
import com.cx.ongo.WriteReview;
import com.cx.ongo.adapters.PlacesExpandableAdapter;
import com.cx.ongo.asynctasks.LoyalityAsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Attachments;
import com.cx.ongo.utils.ImageLoader;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtelor.krupsdfc.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The Class is used for displaying the information of a particular offer
 */
public class OfferInfoFragment extends Fragment implements View.OnTouchListener{
	/**
	 * Both come from the "OFFERID" and "OFFERTYPE" arguments; they select the offer in the
	 * database and are passed on to the review screen.
	 */
	private String mOfferId, mOfferType;
	private Context mContext;
	private RelativeLayout inflatedLayout;
	private TextView infoHeading_TextView, infoDetail_TextView,
			offerNameTextView, offerRateTextView, descriptionTitleTextView,
			descriptionDetailTextView;
	private Button writeReviewButton, addCartButton;
	private LinearLayout linearLayout, linearReviewCart, descriptionLinearLayout;
	private View view, transparentView;
	private LayoutInflater inflater;
	/**
	 * Shared by the two passes over the offer's keys in onCreateView; each pass gets a fresh
	 * iterator.
	 */
	private Iterator<String> iterator;
	/**
	 * The LinkedHashMap keeps groups in the order the keys came out of mFinalJob_HashMap, and each
	 * key maps to a one-element list holding its value.
	 */
	private LinkedHashMap<String, ArrayList<String>> prodDescHashMap;
	/**
	 * Stays null when the database has no JSON for the offer, and then every block that reads
	 * offer attributes is skipped.
	 */
	private HashMap<String, Object> mFinalJob_HashMap;
	private OnGoDaoImpl mDaoImpl;
	private ImageView favouriteHeart;
	private Gson gson;
	private ScrollView scrollProd;
	private String prodName;
	public String prodImageUrl;
	public String prodItemCode;
	public String prodPublicURL;
	public String description;
	private ImageLoader mImageLoader;
	private ViewFlipper viewFlipper;
	private ArrayList<String> imageUrl_ArrayList;
	private ArrayList<Attachments> offerAttachments;
	private ExpandableListView prodInfoexpList;
	/**
	 * Starts at 0, so if group 2 is expanded first the listener calls collapseGroup(0) before
	 * recording 2.
	 */
	protected int lastExpandedPosition = 0;

	@Override
	public View onCreateView(LayoutInflater mainInflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// With no container the fragment returns no view and none of the setup below runs.
		if (container == null) {
			return null;
		}
		inflatedLayout = (RelativeLayout) mainInflater.inflate(
				R.layout.fragmentprod_info, container, false);

		viewFlipper = (ViewFlipper) inflatedLayout.findViewById(R.id.viewflipper1);
		transparentView = inflatedLayout.findViewById(R.id.transparentView);		
		linearLayout = (LinearLayout) inflatedLayout
				.findViewById(R.id.prodInfo_linearLayout);
		// Detail rows are still added to this layout in the attribute loop, but nothing in this
		// class makes it visible again; the expandable list shows the same values.
		linearLayout.setVisibility(View.GONE);

		offerNameTextView = (TextView) inflatedLayout
				.findViewById(R.id.pro_desc_name);
		offerRateTextView = (TextView) inflatedLayout
				.findViewById(R.id.pro_desc_cost);
		writeReviewButton = (Button) inflatedLayout
				.findViewById(R.id.pro_desc_write_review);
		addCartButton = (Button) inflatedLayout
				.findViewById(R.id.pro_desc_add_tocart);
		prodInfoexpList = (ExpandableListView) inflatedLayout.findViewById(R.id.prodInfoexpList);
		scrollProd=(ScrollView) inflatedLayout.findViewById(R.id.scrollview_item);
		
		linearReviewCart = (LinearLayout) inflatedLayout.findViewById(R.id.linear_review_cart);		
		favouriteHeart=(ImageView) inflatedLayout.findViewById(R.id.favourite_heart);
		descriptionTitleTextView = (TextView) inflatedLayout.findViewById(R.id.description_title);
		descriptionDetailTextView = (TextView) inflatedLayout.findViewById(R.id.description_product);		
		descriptionLinearLayout = (LinearLayout) inflatedLayout.findViewById(R.id.description_linear);
		// Because the button is hidden here and not shown again before the check further down, the
		// review button is always centred and given its minimum height.
		addCartButton.setVisibility(View.GONE);

		// Selects level 1 of the button's background drawable, which takes effect when that
		// drawable is level-based.
		writeReviewButton.getBackground().setLevel(1);
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// set height of transparent view to 30% of screen height
		transparentView.getLayoutParams().height = (int) (getResources().getDisplayMetrics().heightPixels * 0.3);

		mDaoImpl = new OnGoDaoImpl(mContext);
		mImageLoader = new ImageLoader(mContext);
		gson = new Gson();
		prodDescHashMap = new LinkedHashMap<String, ArrayList<String>>();
		// getArguments() must be set by whoever creates the fragment, and both values must be
		// Strings or the casts fail.
		mOfferId = (String) getArguments().getSerializable("OFFERID");
		mOfferType = (String) getArguments().getSerializable("OFFERTYPE");

		String hashMapString = mDaoImpl.get_ParticularOffer(mOfferType,
				mOfferId);
		if (hashMapString != null) {
			// The TypeToken keeps the generic map type for Gson. JSON numbers and objects come
			// back as Double and maps, so the String casts below expect these keys to hold JSON
			// strings.
			Type hashMapType = new TypeToken<HashMap<String, Object>>() {
			}.getType();
			mFinalJob_HashMap = gson.fromJson(hashMapString, hashMapType);
		}		
		if (mFinalJob_HashMap != null) {
			iterator = mFinalJob_HashMap.keySet().iterator();
			// get product name,image url, item code, public url, description if available
			while (iterator.hasNext()) {
				String type = (String) iterator.next();
				// Keys match case-insensitively, so "name" and "NAME" both fill prodName; if both
				// are present, the one iterated later wins.
				if (type.equalsIgnoreCase("Name")) {
					prodName = (String) mFinalJob_HashMap.get(type);
				}
				if (type.equalsIgnoreCase("Image_URL")) {
					prodImageUrl = (String) mFinalJob_HashMap
							.get(type);
				}
				if (type.equalsIgnoreCase("ItemCode")) {
					prodItemCode = (String) mFinalJob_HashMap
							.get(type);
				}
				if (type.equalsIgnoreCase("publicURL")) {
					prodPublicURL = (String) mFinalJob_HashMap
							.get(type);
				}
				if (type.equalsIgnoreCase("Description")) {
					description = (String) mFinalJob_HashMap
							.get(type);
				}
			}
			// collects image urls and fills the view flipper
			getAttachments();
		}
		if(Utils.isNetworkAvailable(mContext)){
			// prodItemCode is still null here when the offer map could not be loaded.
			new LoyalityAsyncTask(mContext, "Offers View", prodItemCode).execute();	
		}
		
		if (prodName != null && !prodName.equalsIgnoreCase("")) {
			offerNameTextView.setText("" + prodName);
		}
		if (description != null && !description.equalsIgnoreCase("")) {
			descriptionTitleTextView.setText("Description");
			// The description is rendered as HTML whether or not it contains tags.
			descriptionDetailTextView.setText(Html.fromHtml("" + description));
		}else{			
			descriptionLinearLayout.setVisibility(View.GONE);
		}
		if (mFinalJob_HashMap != null) {
			if (mFinalJob_HashMap.get("ExpiredOn") != null
					&& !mFinalJob_HashMap.get("ExpiredOn").equals("")) {
				// toString() allows a non-string value; a value "X" shows as "Valid till  X" with
				// two spaces.
				offerRateTextView.setText("Valid till"+ "  " + mFinalJob_HashMap.get("ExpiredOn").toString());
			} else {
				offerRateTextView.setText("");
			}
		}
		// set height of write_review_button if add_cart button is not visible
		if(addCartButton.getVisibility() == View.GONE){
			linearReviewCart.setGravity(Gravity.CENTER_HORIZONTAL);
			// setMinimumHeight takes pixels, so 42 is not scaled for screen density.
			writeReviewButton.setMinimumHeight(42);
		}

		// for setting fonts to each textView
		Utils.setFont(offerNameTextView, Utils.semiBold_Font, "TextView");
		Utils.setFont(offerRateTextView, Utils.regular_Font, "TextView");
		Utils.setFont(writeReviewButton, Utils.regular_Font, "Button");
		Utils.setFont(addCartButton, Utils.regular_Font, "Button");
		Utils.setFont(descriptionTitleTextView, Utils.semiBold_Font, "TextView");
		Utils.setFont(descriptionDetailTextView, Utils.regular_Font, "TextView");
		if (mFinalJob_HashMap != null) {
			iterator = mFinalJob_HashMap.keySet().iterator();
			// Gets each attribute of offer from json to display
			// on UI
			while (iterator.hasNext()) {
				String type = (String) iterator.next();
				// dont show attribute containing string when value of
				// attribute is not available
				if (Utils.checkType(type)) {
					// Keys whose value is null or an empty string get no row and no group.
					if (mFinalJob_HashMap.get(type) != null && !mFinalJob_HashMap.get(type).equals("")) {
						view = inflater.inflate(R.layout.info_item, null);
						infoHeading_TextView = (TextView) view.findViewById(R.id.info_heading_text);
						infoDetail_TextView = (TextView) view.findViewById(R.id.info_details_text);
						infoHeading_TextView.setText(type);
						String value = "" + mFinalJob_HashMap.get(type);
						// Only values containing both '<' and '>' go through Html.fromHtml:
						// "<b>Free</b>" shows bold, while "a < b" stays plain text.
						if (value.contains("<")&&(value.contains(">"))) {
							infoDetail_TextView.setText(Html.fromHtml(value));
						} else {
							infoDetail_TextView.setText(value);
						}
						// Styles the two fields assigned just above, so it has to run after them
						// for each row.
						setFontsForTextViews();
						// Added the view to the main linear layout
						linearLayout.addView(view);						
						// Each group gets exactly one child, the attribute's value as a string.
						ArrayList<String> values = new ArrayList<>();
						values.add("" + mFinalJob_HashMap.get(type));
						prodDescHashMap.put(type, values);
					}
				}
			}
			PlacesExpandableAdapter adapter = new PlacesExpandableAdapter(mContext, prodDescHashMap, prodInfoexpList, "prodInfo", null, null);
			prodInfoexpList.setAdapter(adapter);
			// Must follow setAdapter, because getListViewSize reads the adapter and does nothing
			// when there is none.
			getListViewSize(prodInfoexpList);
			// Returns the page to the top after the list's height has changed.
			scrollProd.smoothScrollTo(0, 0);
			// restrict to only one group expand at a time
			prodInfoexpList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {				
				
				@Override
				public void onGroupExpand(int groupPosition) {
					if (lastExpandedPosition != -1
							&& groupPosition != lastExpandedPosition) {
						// Collapses the previously opened group, so only one group stays open.
						prodInfoexpList.collapseGroup(lastExpandedPosition);
					}
					lastExpandedPosition = groupPosition;
					
				}
			});
		}
		//checks if offer is favourite or not
		if(mOfferId != null){
		// Picks the filled or empty heart from the stored favourite state.
		if(mDaoImpl.isFavourite(mOfferId, "TableNotifications")){
			favouriteHeart.setImageResource(R.drawable.heart);
		}else{
			favouriteHeart.setImageResource(R.drawable.mt_heart);
		}
		}
		
		// All three views share this fragment's onTouch, which tells them apart by view id.
		favouriteHeart.setOnTouchListener(this);
		writeReviewButton.setOnTouchListener(this);
		transparentView.setOnTouchListener(this);
		return inflatedLayout;

	}
	/**
	  * Sets the height of the ExpandableListView, based on its Adapter.
	  * @param myListView - the listView whose height will be measured
	  */
	public  void getListViewSize( ExpandableListView myListView) {
	    // Measures every group and every child whether expanded or not, so the list is tall enough
	    // to show them all inside the ScrollView. For example, with 3 groups of one child each,
	    // every view measuring 50 px and a 2 px divider, the height is 6*50 + 2*2 = 304.
	    ExpandableListAdapter myListAdapter = myListView.getExpandableListAdapter();	    
	    if (myListAdapter != null) {	    
	        //set listAdapter in loop for getting final size
	        int totalHeight = 0;
	        for (int size = 0; size < myListAdapter.getGroupCount(); size++) {
	            // Passing null as convertView makes the adapter build a fresh view for each
	            // measurement.
	            View groupItem = myListAdapter.getGroupView(size, false, null, myListView);
	            groupItem.setLayoutParams(new RelativeLayout.LayoutParams( 				
						ViewGroup.LayoutParams.MATCH_PARENT,
						48
				));			            
	            groupItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	 
	            totalHeight += groupItem.getMeasuredHeight();
	 
	            for (int i = 0; i < myListAdapter.getChildrenCount(size); i++) {
	                View listItem = myListAdapter.getChildView(size, i, false, null, myListView);
	                listItem.setLayoutParams(new RelativeLayout.LayoutParams( 				
							ViewGroup.LayoutParams.MATCH_PARENT,
							48
					));			            
	                
	                listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	 
	                totalHeight += listItem.getMeasuredHeight();
	 
	            }
	        }
	 
	        ViewGroup.LayoutParams params = myListView.getLayoutParams();
	        // Divider space is counted only between groups, as group count minus one dividers.
	        int height = totalHeight+ (myListView.getDividerHeight() * (myListAdapter.getGroupCount() - 1));       
	        params.height =height;
	        myListView.setLayoutParams(params);
	        Log.i("height of listItem:", String.valueOf(totalHeight));
	    }
	}

	private void setFontsForTextViews() {
		Utils.setFont(infoHeading_TextView, Utils.semiBold_Font, "TextView");
		Utils.setFont(infoDetail_TextView, Utils.regular_Font, "TextView");
	}
	
	/**
	 * Builds the image list: the main image first, then each attachment URL, skipping null or
	 * empty ones. With a main image and two attachments the list holds 3 entries and the flipper
	 * starts cycling; with a single image it stops.
	 */
	private void getAttachments(){
		// A new list on every call keeps repeated calls from collecting duplicate URLs.
		imageUrl_ArrayList = null;		
			imageUrl_ArrayList = new ArrayList<String>();
			// Attachments are stored under the offer's id.
			offerAttachments = mDaoImpl.getAttachments(""+mOfferId);					
		if (prodImageUrl != null && !prodImageUrl.equals("")) {						
			imageUrl_ArrayList.add(prodImageUrl);
		}
		if(offerAttachments!= null){					
			for(int i = 0; i < offerAttachments.size(); i++){			
				if (offerAttachments.get(i).URL != null && !offerAttachments.get(i).URL.equals("")) {						
					imageUrl_ArrayList.add(offerAttachments.get(i).URL);
					Log.e("Offer Attach", ""+imageUrl_ArrayList.size());
				}					
			}				
		}
		if(viewFlipper != null){	
			// Clears old image views before the current list is added again.
			viewFlipper.removeAllViews();
		}
		addImagesToViewFlipper();
		if(imageUrl_ArrayList.size() > 1){
			viewFlipper.startFlipping();
		}else{
			viewFlipper.stopFlipping();
		}
		// Touches on the flipper reach onTouch's default branch, which ignores them.
		viewFlipper.setOnTouchListener(this);
	}
	/**
	 * Adds one ImageView per URL, tagged with its URL and sized to the screen width by 30% of the
	 * screen height, the same height as the transparent overlay. On a 1080x1920 screen each image
	 * is 1080 by 576 pixels.
	 */
	@SuppressWarnings("deprecation")
	public void addImagesToViewFlipper(){
			if (imageUrl_ArrayList != null && imageUrl_ArrayList.size() > 0) {
				 for (int i = 0; i < imageUrl_ArrayList.size(); i++) {
					 ImageView imageView = new ImageView(mContext);
		             imageView.setTag(imageUrl_ArrayList.get(i));
		             imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		             
		             LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( 
		            		 getResources().getDisplayMetrics().widthPixels,
		        				(int) (getResources().getDisplayMetrics().heightPixels*0.3));
		             params.setMargins(5, 0, 0, 0);		             
		             imageView.setLayoutParams(params);
					 Utils.loadImage(imageView, imageUrl_ArrayList.get(i), mContext);
		             viewFlipper.addView(imageView);
				 }
			}
	}

	/**
	 * Acts only on ACTION_DOWN, so one tap fires once. It always returns false, so the touched
	 * view still handles the event itself.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			switch (v.getId()) {	
			case R.id.transparentView:
				// The gallery opens only when there is at least one image URL.
				if (imageUrl_ArrayList != null && imageUrl_ArrayList.size() > 0) {
					Intent gallery_intent = new Intent(mContext, FullImageActivity.class);
					gallery_intent.putStringArrayListExtra("image_list", imageUrl_ArrayList);					
					startActivity(gallery_intent);
				}
				break;
			case R.id.favourite_heart:
				// Reads the stored state, then writes the opposite. The lookup uses mOfferId,
				// while the update matches rows by ItemCode with prodItemCode. The loyalty event
				// is sent only when marking as favourite, and only when online.
				if(!mDaoImpl.isFavourite(mOfferId, "TableNotifications")){
					favouriteHeart.setImageResource(R.drawable.heart);
					mDaoImpl.updateTable("TableNotifications", "favourite", "favourite", "ItemCode", prodItemCode);
					if(Utils.isNetworkAvailable(mContext)){
						new LoyalityAsyncTask(mContext, "Offers Favorite", prodItemCode).execute();
					}
				}else{
					favouriteHeart.setImageResource(R.drawable.mt_heart);
					mDaoImpl.updateTable("TableNotifications", "favourite", "unFavourite", "ItemCode", prodItemCode);
				}					
				break;
			case R.id.pro_desc_write_review:
				Intent intent = new Intent(mContext, WriteReview.class);
				intent.putExtra("id", mOfferId);
				intent.putExtra("review_Type", mOfferType);
				startActivity(intent);				
				break;
			default:
				 
					break;
			}
		
		}

		return false;
	}

}
