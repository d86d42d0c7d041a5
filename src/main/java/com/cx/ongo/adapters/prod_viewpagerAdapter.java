/*
 * Pages a ViewPager through featured products, each described by a map of string fields such as
 * id, Name, MRP and image URLs. instantiateItem inflates a page, shows the product title with its
 * price after discount, loads the product image, and wires two taps. A tap on the page body opens
 * the product details screen through loadProdDetails. A tap on the order button adds the product
 * to the cart through changeProdCartOrderNow and then opens the cart screen. Cart state lives in
 * the database behind OnGoDaoImpl, and the hosting activity learns of count changes through its
 * CartCount interface.
 */
package com.cx.ongo.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.ongo.CartActivity;
import com.cx.ongo.DescriptionTabsPage;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.fragments.ProductsFragment;
import com.cx.ongo.utils.ImageLoader;
import com.cx.ongo.utils.Utils;
import com.galtelor.krupsdfc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.math.BigDecimal;

//PagerAdapter that binds the flipper product data to its pages
public class prod_viewpagerAdapter extends PagerAdapter {
	 
	private String imageUrlFlip,itemCodeFlip;  
	private Activity _activity;
	 
	private LayoutInflater inflater;
	private OnGoDaoImpl mDaoImpl;
	private ImageLoader mImageLoader;
	private ProductsFragment.CartCount cartCount;
	 
	private ArrayList<HashMap<String, String>> flipperProdDetails;
 
	@Override
	public int getCount() {
		return flipperProdDetails.size();
	}

	public prod_viewpagerAdapter( Activity activity,ArrayList<HashMap<String, String>> flipperProdDetails) {
		this._activity=activity;
		mImageLoader = new ImageLoader(_activity.getApplicationContext());

		this.flipperProdDetails = flipperProdDetails;
		 
				mDaoImpl = new OnGoDaoImpl(activity);
				// The activity must implement ProductsFragment.CartCount, or this cast throws
				// ClassCastException.
				cartCount=(ProductsFragment.CartCount) activity;
	}
 

	@Override
    public boolean isViewFromObject(View view, Object object) {
        // Page roots must be RelativeLayouts: this cast and the one in destroyItem fail for any
        // other root type in custom_flipper.
        return view == ((RelativeLayout) object);
    }
	
	//Managing this views using this function.
	   @Override
       public Object instantiateItem(ViewGroup container, final int position) {
       inflater = (LayoutInflater) _activity
               .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       View view = inflater.inflate(R.layout.custom_flipper, container,false);
       final ImageView prodImage = (ImageView) view.findViewById(R.id.prodImage);
       TextView orderNowBt=(TextView)view.findViewById(R.id.orderNow);
       LinearLayout llPager=(LinearLayout)view.findViewById(R.id.llPager);
       TextView prodTitle=(TextView)view.findViewById(R.id.prodTitle);
       
       ImageView view1 = (ImageView) view.findViewById(R.id.prodImage);

       imageUrlFlip = "";
       itemCodeFlip = "";
       
       // The listeners capture the final position, so each page reads its own map from
       // flipperProdDetails when tapped.
       llPager.setOnClickListener(new View.OnClickListener(){

		@Override
		public void onClick(View v) {

			/* Open the product details for the selected item */
        	loadProdDetails(flipperProdDetails.get(position).get("id"),flipperProdDetails.get(position).get("jobTypeName"));
		}
    	   
       });
       
       orderNowBt.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               /* Call function to add the selected product to Cart and open Cart Activity */
        	   changeProdCartOrderNow( prodImage, flipperProdDetails.get(position).get("ItemCode"));
				// The cart screen opens on every tap, whether or not the product was just added.
				_activity.startActivity(new Intent(_activity,CartActivity.class));	
           }

       }); 
       
			Utils.setFont(orderNowBt, Utils.roboto_bold,"TextView");
			Utils.setFont(prodTitle, Utils.roboto,"TextView");
       
			  orderNowBt.getBackground().setLevel(11);
       
       String mrp = flipperProdDetails.get(position).get("MRP");
       String disAmount = flipperProdDetails.get(position).get("DiscountAmount");
       // Missing prices count as 0, so a product with no discount shows its full MRP; a value that
       // is not a number still makes BigDecimal throw NumberFormatException.
       if(mrp==null || mrp.isEmpty())
    	   mrp = "0";
      
       if(disAmount==null || disAmount.isEmpty())
    	   disAmount = "0";
       
       	String url = flipperProdDetails.get(position).get("Large_Image_URL");
       
       // The large image is preferred; a null or empty one falls back to Image_URL, which may
       // itself be null.
       if(url==null || url.isEmpty())
    	   url = flipperProdDetails.get(position).get("Image_URL");
       
       // MRP 500 and discount 120 give "500 - 120" = 380; decimals such as "499.50" are kept as given.
       String amount = new BigDecimal(mrp).subtract(new BigDecimal(disAmount)).toPlainString();
       prodTitle.setText(flipperProdDetails.get(position).get("Name") + "@ JUST " + amount);
       prodImage.setTag(url);
       Utils.loadImage(prodImage, url,_activity.getApplicationContext());

       ((ViewPager) container).addView(view);
       return view;
   }

	   
	 /**
	  * Sends the product id as PRODUCTID. PRODUCTTYPE is the category name itself, except for the
	  * Share category, where the database is asked for the item's type using the id passed through
	  * mDaoImpl.removeDot. The category name must not be null, since equalsIgnoreCase is called on
	  * it.
	  */
	 public void loadProdDetails(String id,String selectedCategoryName){
			 	
			  
			     String finalProdid = id;
			     
			         Intent details = new Intent(_activity,DescriptionTabsPage.class);
			         
			      
			         
			     	details.putExtra("PRODUCTID", finalProdid+"");
			     	
			     	//shared items look up their product type
					if(selectedCategoryName.equalsIgnoreCase("Share")){
						String mShareType = mDaoImpl.getShareItemType("TABLE_PRODUCTS", mDaoImpl.removeDot(finalProdid+""));
						details.putExtra("PRODUCTTYPE",mShareType);
					}else{
						details.putExtra("PRODUCTTYPE",selectedCategoryName);
					}
					
			  		_activity.startActivity(details);
			 
	 }
	 
	 public void changeProdCartOrderNow(ImageView cartImg,String prodItemCode){
         // Only a product not yet in the cart is changed: the count rises by one, its row is set
         // to addToCart "cart" and quantity "1", and a toast confirms. A product already in the
         // cart is left as it is, with no message.
         boolean isCart = mDaoImpl.isCart(prodItemCode);
         if(!isCart){
             cartCount.changeCartCount(1);
             mDaoImpl.updateTable("TABLE_PRODUCTS","addToCart","cart", "ItemCode", prodItemCode);
             mDaoImpl.updateTable("TABLE_PRODUCTS","quantity","1",
                     "ItemCode", prodItemCode);
             Utils.toast("Product added to cart",_activity);
         }

     }
	 
	    /**
	     * Removes the RelativeLayout root that instantiateItem added for this position.
	     */
	    @Override
		public void destroyItem(View container, int position, Object object) {
	        ((ViewPager) container).removeView((RelativeLayout) object);
	   }


}
