/*
 * Backs a list view in one of two modes: favourite products, each stored as a JSON object string,
 * or loyalty-activity entries when built with the tag "LOYALTYSUMMARY". getCount, getItem and
 * getView each compare loyatySummaryTag to that tag, ignoring case, to pick the list they read. In
 * product mode each row parses its JSON into a map with Gson, shows name, image, prices and
 * discount, and wires buttons that remove the row through EnhancedListView.delete and update
 * preferences and the products table through OnGoDaoImpl. The first constructor needs a context
 * that implements ProductsFragment.CartCount; the second sets only context, tag and activities, so
 * it supports loyalty mode only.
 */
package com.cx.ongo.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.ongo.DialogInfoActivity;
import com.cx.ongo.WebViewActivityNowFloats;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.LoyaltyPoints;
import com.cx.ongo.fragments.FavouriteFragment;
import com.cx.ongo.fragments.ProductsFragment;
import com.cx.ongo.utils.EnhancedListView;
import com.cx.ongo.utils.ImageLoader;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtelor.krupsdfc.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class Favourite_ListAdapter extends BaseAdapter {

	private Context mContext;
	
	private EnhancedListView mListView;

	/**
	 * Product-mode rows; each entry is a JSON object string read for keys such as ItemCode, Name,
	 * MRP, DiscountAmount, Image_URL, BuyOnlineLink and Description.
	 */
	private ArrayList<String> favouritesList;
	
	/**
	 * Opened from the "OnGOPref" file; it holds per-product favourite flags, the undo flag and the
	 * LOGGED_IN flag.
	 */
	private SharedPreferences mPreferences;
	
	private SharedPreferences.Editor mPref_Editor;
	
	private ProductsFragment.CartCount cartCount;
	
	ArrayList<LoyaltyPoints.LoyaltyActvities> loyalActivities;
	
	private ImageLoader mImageLoader;
	
	protected OnGoDaoImpl mDaoImpl;
	
	private Gson gson;
	
	/**
	 * Selects loyalty mode when it equals "LOYALTYSUMMARY", ignoring case; null or any other value
	 * means product mode.
	 */
	private String loyatySummaryTag;
	
	ArrayList<LoyaltyPoints.LoyaltyActvities> totalActivities;

	public Favourite_ListAdapter(Context context,ArrayList<String> favouritesList, FavouriteFragment fragment, EnhancedListView mListView) {
		
		this.mContext = context;
		
		this.favouritesList = favouritesList;
		
		mImageLoader = new ImageLoader(context);
		
		this.mListView = mListView;
		
		gson = new Gson();
		
		mDaoImpl = new OnGoDaoImpl(mContext);
		
		mPreferences = mContext.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
		
		mPref_Editor = mPreferences.edit();

		// Throws ClassCastException if the context does not implement CartCount; the call below
		// then reports a change of 0 as soon as the adapter is built.
		cartCount = (ProductsFragment.CartCount) mContext;
		
		cartCount.changeCartCount(0);
	}
	
	
	
	/**
	 * Leaves favouritesList, mListView, mPreferences and mDaoImpl null, so product-mode methods
	 * fail on an adapter built this way.
	 */
	public Favourite_ListAdapter(Context context,final	ArrayList<LoyaltyPoints.LoyaltyActvities> totalActivities,String loyatySummaryTag) 
	{
		this.mContext = context;
			
		this.loyatySummaryTag = loyatySummaryTag;

		this.totalActivities= totalActivities;

	}
	
	@Override
	public int getCount() {
		// Falls back to 0 if the list for the current mode is null, so an empty or half-built
		// adapter shows no rows.
		int count=0;
		try {
			if(loyatySummaryTag!=null&&loyatySummaryTag.equalsIgnoreCase("LOYALTYSUMMARY"))
			{
				count=totalActivities.size();
			} 
			else
			{	
				count = favouritesList.size();
			}
			return count;
		} catch (Exception e) {
			return count;
		}
	}
	
    /**
     * An out-of-range position throws inside the try; the exception is swallowed and no refresh is
     * sent.
     */
    public void remove(int position) {
        try {
            favouritesList.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Position must lie between 0 and the list size inclusive; otherwise nothing is inserted or
     * refreshed.
     */
    public void insert(int position, String hashMapString) {
        try {
        	favouritesList.add(position, hashMapString);
            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

	@Override
	public Object getItem(int position) {
		// On failure this returns Integer 0 rather than null.
		Object obj=0;
		try {
			if(loyatySummaryTag!=null&&loyatySummaryTag.equalsIgnoreCase("LOYALTYSUMMARY"))
			{
				obj=totalActivities.get(position);
			} 
			else
			{	
				obj=favouritesList.get(position);
			}
			return obj;
		} catch (Exception e) {
			return obj;
		}
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id shifts after a removal above it.
		return position;
	}
	
	/**
	 * Parses the string again on each call; values read below are cast to String, so those keys
	 * must hold JSON strings.
	 */
	public HashMap<String, Object> getHashmap(String jsonString) {
		Type type = new TypeToken<HashMap<String, Object>>() {
		}.getType();

		return gson.fromJson(jsonString, type);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Used only for fresh rows; a recycled row swaps in the holder kept in its tag.
		ViewHolder holder = new ViewHolder();
	
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.favourite_item, null);
			holder.favouriteImage = (ImageView) convertView.findViewById(R.id.favourite_image);
			holder.rlDisc = (RelativeLayout) convertView.findViewById(R.id.rlDisc);
			holder.favouriteText = (TextView) convertView.findViewById(R.id.favourite_text);
			holder.favDescText = (TextView) convertView.findViewById(R.id.fav_description);
			holder.discountPrice = (TextView) convertView.findViewById(R.id.discountPrice);
			holder.actualPrice = (TextView) convertView.findViewById(R.id.actualPrice);
			holder.discountPercent = (TextView) convertView.findViewById(R.id.discountPercent);
			holder.delete = (TextView) convertView.findViewById(R.id.delete);
			holder.add_to_cart = (TextView) convertView.findViewById(R.id.add_to_cart);
			// Keeps the layout's original button label in the tag so a recycled row can get it
			// back after showing a quote or store label.
			holder.add_to_cart.setTag(holder.add_to_cart.getText());
			holder.favIcon = (ImageView) convertView.findViewById(R.id.favourite_icon);

			convertView.setTag(holder);

			// The delete listener is attached only when the row is first inflated; it reads the
			// current position from the view tag, which is set again on every bind. If the
			// delete fails, the first item is removed instead, as long as the list is not empty.
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						mListView.delete((Integer) v.getTag());
					} catch (Exception e) {
						if (favouritesList.size() > 0) {
							mListView.delete(0);
						}
					}
				}
			});

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, because the delete listener is attached once and a recycled row may
		// now show another position.
		holder.delete.setTag(position);
		
		if(loyatySummaryTag!=null&&loyatySummaryTag.equalsIgnoreCase("LOYALTYSUMMARY")){
			holder.favDescText.setVisibility(View.GONE);
			holder.favouriteImage.setVisibility(View.GONE);
			holder.discountPrice.setVisibility(View.GONE);
			holder.actualPrice.setVisibility(View.GONE);
			holder.discountPercent.setVisibility(View.GONE);
			holder.add_to_cart.setVisibility(View.GONE);
			holder.delete.setVisibility(View.GONE);
			holder.favouriteText.setSingleLine(false);
			// For an entry with value 50 and name "Signup" this reads "You got points 50 for
			// Signup on " plus the time converted by Utils to local format.
			holder.favouriteText.setText("You got points "+totalActivities.get(position).value+ " for "
					+totalActivities.get(position).name+" on "
					+Utils.changeUTCtimeToLocalFormat(totalActivities.get(position).time));
			
			Utils.setFont(holder.favouriteText,Utils.roboto,"TextView");
		} else {
		final  String prodItemCode = (String) getHashmap(favouritesList.get(position)).get("ItemCode");
		
		// Reattached on every bind so the captured position and item code match the row now shown.
		holder.favIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				mListView.delete(position);
				
				// Clears the "<ItemCode>favourite" preference and marks the table row unFavourite;
				// commit writes the preference after the table update.
				mPref_Editor.putBoolean(prodItemCode+"favourite", false);			
				mDaoImpl.updateTable("TABLE_PRODUCTS","favourite","unFavourite","ItemCode",prodItemCode);
				
				mPref_Editor.commit();
			}
		});
			
		Utils.loadImage(holder.favouriteImage,(String) getHashmap(favouritesList.get(position)).get("Image_URL"),mContext);

		// Stays "0" only if parsing throws; a missing key returns null and replaces it.
		String discountPrice = "0";

		try {
			discountPrice = (String) getHashmap(favouritesList.get(position)).get("DiscountAmount");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		final String prodName = (String) getHashmap(favouritesList.get(position)).get("Name");
		holder.favouriteText.setText(prodName);
		final String mrp = (String) getHashmap(favouritesList.get(position)).get("MRP");
		final String buyOnlineLink = (String) getHashmap(favouritesList.get(position)).get("BuyOnlineLink");
		holder.add_to_cart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Reads the item code at click time from whatever entry now sits at the captured
				// position.
				String prodItemCode = (String) getHashmap(favouritesList.get(position)).get("ItemCode");
				
				changeProdCartOrderNow(prodItemCode,position,Utils.isNotNull(mrp),Utils.isNotNull(buyOnlineLink),buyOnlineLink,prodName);
			}
		});

		// Shows the price after discount, while the full MRP is drawn struck through beside it.
		holder.discountPrice.setText(Utils.getString(mContext,R.string.Rs)+" "+Utils.rupeeFormat(Utils.getMRPAfterDisc(mrp,discountPrice,null)));
		holder.actualPrice.setText(Utils.getString(mContext,R.string.Rs)+" "+Utils.rupeeFormat(Utils.getNumbersWithCommas(mrp)));
		holder.actualPrice.setPaintFlags(holder.actualPrice.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);

		// Without an MRP the button offers the online store when a link exists and a quote
		// otherwise; with an MRP it gets its saved label back.
		if(!Utils.isNotNull(mrp))
		{
			if(Utils.isNotNull(buyOnlineLink)) 
				holder.add_to_cart.setText("Proceed to Online Store");
			else
				holder.add_to_cart.setText("ASK QUOTE");
		}
		else
			holder.add_to_cart.setText((CharSequence) holder.add_to_cart.getTag());

		// A discount shows only when it is non-null, non-empty and not "0"; "10%" is shown as is,
		// while a plain number such as "1500" is passed through getNumbersWithCommas first.
		if (discountPrice != null&&!discountPrice.isEmpty()&&!discountPrice.equalsIgnoreCase("0")) {
			if(!discountPrice.contains("%"))
				discountPrice = Utils.getNumbersWithCommas(discountPrice);
			holder.discountPercent.setText(discountPrice);
			holder.actualPrice.setVisibility(View.VISIBLE);
			holder.discountPercent.setVisibility(View.VISIBLE);
			holder.rlDisc.setVisibility(View.VISIBLE);
		} else {
			holder.actualPrice.setVisibility(View.GONE);
			holder.rlDisc.setVisibility(View.GONE);
		}

		// A null MRP hides both prices even when the discount block above was made visible.
		if ((String) getHashmap(favouritesList.get(position)).get("MRP") == null) {
			holder.actualPrice.setVisibility(View.GONE);
			holder.discountPrice.setVisibility(View.GONE);
		} else {
			holder.discountPrice.setVisibility(View.VISIBLE);
		}

		final String discount_Amount = (String) getHashmap(favouritesList.get(position)).get("DiscountAmount");

		// Cleared when absent so a recycled row does not keep the previous product's description.
		if ((String) getHashmap(favouritesList.get(position)).get("Description") != null) {
			holder.favDescText.setText((String) getHashmap(favouritesList.get(position)).get("Description"));
		} else {
			holder.favDescText.setText("");
		}

		Utils.setFont(holder.favouriteText,Utils.roboto,"TextView");
		Utils.setFont(holder.favDescText,Utils.roboto,"TextView");
		Utils.setFont(holder.discountPrice,Utils.roboto,"TextView");
		Utils.setFont(holder.actualPrice,Utils.roboto,"TextView");
		Utils.setFont(holder.discountPercent,Utils.roboto,"TextView");
		Utils.setFont(holder.delete,Utils.roboto_bold,"TextView");
		Utils.setFont(holder.add_to_cart,Utils.roboto_bold,"TextView");
		}
		return convertView;
	}
	
	/**
	 * With an MRP the item toggles in the cart and its row leaves the list; without one it opens
	 * the online store or a quote dialog.
	 */
	private void changeProdCartOrderNow(String prodItemCode, int position, boolean isMRP,final boolean buyLinkAvail,final String finalBuyOnlineLink, final String prodName)
	{
		if(isMRP)
		{
			
			// Both undo flags are set before delete so that delete already sees them for this
			// removal.
			mListView.dontShowUndo = true;
			
			mPref_Editor.putBoolean("PREF_DONT_SHOW_UNDO", true);
			mPref_Editor.commit();

			mListView.delete(position);
			
			// Not yet in cart: count +1, addToCart "cart", quantity "1". Already in cart: count
			// -1, addToCart "unCart", quantity "0".
			if (!mDaoImpl.isCart(prodItemCode)) {
				cartCount.changeCartCount(1);

				mDaoImpl.updateTable("TABLE_PRODUCTS",
						"addToCart", "cart",
						"ItemCode", prodItemCode);
				
				mDaoImpl.updateTable("TABLE_PRODUCTS",
						"quantity", "1",
						"ItemCode", prodItemCode);

				Utils.toast("Product added to cart", mContext);
			} else {
				cartCount.changeCartCount(-1);

				mDaoImpl.updateTable("TABLE_PRODUCTS",
						"addToCart", "unCart",
						"ItemCode", prodItemCode);
				
				mDaoImpl.updateTable("TABLE_PRODUCTS",
						"quantity", "0",
						"ItemCode", prodItemCode);
			}
		}
		else
		{
			if(buyLinkAvail) {
				
				// Opens the product's store link in a web view, passing the product name as
				// SCR_NAME.
				Intent i=new Intent(mContext,WebViewActivityNowFloats.class);
				
				i.putExtra("URL",finalBuyOnlineLink);
				
				i.putExtra("SCR_NAME", prodName);
				
				mContext.startActivity(i);
				
			}
			else {
				mDaoImpl.getParticularProduct(prodItemCode);
				// A quote request needs the LOGGED_IN preference set; otherwise only a toast is
				// shown.
				if (mPreferences.getBoolean("LOGGED_IN", false)) {

					Intent intent = new Intent(mContext, DialogInfoActivity.class);

					intent.putExtra("SERVICE_TYPE",
							"GET_QUOTE");
					intent.putExtra("PRODUCT_NAME", prodName);

					mContext.startActivity(intent);
				} else {
					Utils.toast("Please login", mContext);
				}
			}
		}
	}

	/**
	 * Caches one row's views; stored as the row view's tag so rebinds skip the findViewById
	 * lookups.
	 */
	public class ViewHolder {
		ImageView favouriteImage,favIcon;
		RelativeLayout rlDisc;
		TextView favouriteText,actualPrice,discountPrice, favDescText, discountPercent, delete, add_to_cart;
	}
	/**
	 * Appends only non-null activities, under mLock; needs totalActivities, so it works only with
	 * the loyalty constructor.
	 */
	public void add(LoyaltyPoints.LoyaltyActvities object) {
        synchronized (mLock) {
            if (object!=null) {
            	totalActivities.add(object);
            }
        }
        // mNotifyOnChange is always true, so each add refreshes the list.
        if (mNotifyOnChange) notifyDataSetChanged();
    }

	private final Object mLock = new Object();
	
	private boolean mNotifyOnChange = true;
	
	/**
	 * Adds only: an item already in the cart gets a toast and no change, unlike the toggle in
	 * changeProdCartOrderNow.
	 */
	private void changeProdCart(ImageView cartImg, String prodItemCode) {
		if (!mDaoImpl.isCart(prodItemCode)) {
			cartCount.changeCartCount(1);

			// Turns the given cart icon green before the table rows are updated.
			cartImg.setImageResource(R.drawable.ic_action_cart_green);
			mDaoImpl.updateTable("TABLE_PRODUCTS",
					"addToCart", "cart",
					"ItemCode", prodItemCode);
			
			mDaoImpl.updateTable("TABLE_PRODUCTS",
					"quantity", "1",
					"ItemCode", prodItemCode);
			
			Utils.toast("Product added to cart", mContext);
		} else {
			Utils.toast("Product already in cart", mContext);
		}
	}

}
