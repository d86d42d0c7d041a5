/*
 * Shows cart rows, each a JSON string for one product, and keeps a whole-cart total and a product
 * count in views passed in by the caller. getView reads each row's fields through getName and
 * wires plus, minus, wishlist and delete taps. Plus and minus go through checkQuantity, which
 * writes the new quantity to TABLE_PRODUCTS and updates the row. changeTotalPrice then sums every
 * item using the stored quantities. When PREF_ROLE_TYPE is "dealer", DealerPrice replaces MRP.
 * Deletes are handed to the EnhancedListView.
 */
package com.cx.ongo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cx.ongo.asynctasks.LoyalityAsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Mall;
import com.cx.ongo.dto.Widgets;
import com.cx.ongo.interfaces.RefreshPriceCallback;
import com.cx.ongo.utils.EnhancedListView;
import com.cx.ongo.utils.ImageLoader;
import com.cx.ongo.utils.SharedPref;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtelor.krupsdfc.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class CartListAdapter extends BaseAdapter {

	public RefreshPriceCallback mCallback;
	private Context mContext;
	public OnGoDaoImpl mDaoImpl;
	public ArrayList<String> cartProds;

	public Button totalCartPriceView;
	/**
	 * Refers to the same list object passed to the constructor as cartProds, not a copy.
	 */
	private final ArrayList<String> totalCartProds;

	public ImageLoader mImageLoader;
	private Gson gson;
	private EnhancedListView mListView;
	public TextView tvNoOfProds;

	/**
	 * Supplies the currency for price texts; when it is null, getCurrencyValue falls back to the
	 * R.string.Rs text.
	 */
	private Mall.MallJob particularMall;

	/**
	 * Widget settings of the current mall; getView looks up "Inventory management" here to decide
	 * whether checkQuantity checks stock.
	 */
	private ArrayList<Widgets> mWidgets;
	LinearLayout linPricing;

	public CartListAdapter(Context context, ArrayList<String> catProds,
			Button mTotalPriceView, EnhancedListView mListView,
			TextView tvNoOfProds,LinearLayout linPricing) {
		this.mContext = context;
		this.cartProds = catProds;
		this.linPricing = linPricing;
		gson = new Gson();
		this.totalCartProds = catProds;
		mImageLoader = new ImageLoader(mContext);
		mDaoImpl = new OnGoDaoImpl(mContext);
		this.totalCartPriceView = mTotalPriceView;
		this.mListView = mListView;
		this.tvNoOfProds = tvNoOfProds;

		// particularMall must be loaded before changeTotalPrice runs, because the total's text is
		// prefixed by getCurrencyValue, which reads it.
		particularMall = mDaoImpl.getParticularMall(Utils.getMallId(mContext));

		changeTotalPrice();
		mWidgets =mDaoImpl.getWidgets(Utils.getMallId(mContext));
	}

	/**
	 * Any exception, such as a null list, gives 0.
	 */
	public int getCount() {
		int count = 0;
		try {
			count = cartProds.size();
		} catch (Exception e) {
		}

		return count;
	}

	public void resetItems() {
		cartProds.clear();
		cartProds = totalCartProds;
		notifyDataSetChanged();
	}

	/**
	 * Removes by index, which shifts later rows up; the cart total is not recomputed here.
	 */
	public void remove(int position) {
		cartProds.remove(position);
		notifyDataSetChanged();
	}

	public void insert(int position, String item) {
		cartProds.add(position, item);
		notifyDataSetChanged();
	}

	public Object getItem(int position) {
		Object object = null;
		try {
			object = cartProds.get(position);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return object;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Parses the whole JSON string into a map on every call. Gson maps JSON numbers to Double,
	 * which is why "id" is appended as a Double: {"id":12} gives "12.0". Other keys are cast to
	 * String. A missing or empty value comes back as "".
	 */
	public String getName(String name, String jsonStr) {

		String value = "";
		Type attachemntsType = new TypeToken<HashMap<String, Object>>() {
		}.getType();
		HashMap<String, Object> myMap = (HashMap<String, Object>) gson
				.fromJson(jsonStr, attachemntsType);

		if(name.equals("id"))
			value+=(Double)myMap.get(name);
		else
			value = (String) myMap.get(name);

		if (value == null || value.equals(""))
			value = "";
		return value;
	}

	public String getMRPAfterDisc(String mrp, String discAmt, String delCharges) {
		return Utils.getMRPAfterDisc(mrp, discAmt, delCharges);

	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_cart, null);

			holder.productImage = (ImageView) convertView
					.findViewById(R.id.cart_product_icon);
			holder.productName = (TextView) convertView
					.findViewById(R.id.cart_item_name);
			holder.totalPrice = (TextView) convertView
					.findViewById(R.id.cart_totalvalue);
			holder.productQty = (TextView) convertView
					.findViewById(R.id.cart_qtyvalue);
			holder.wishlist = (TextView) convertView
					.findViewById(R.id.wishlist);
			holder.delete = (TextView) convertView
					.findViewById(R.id.delete);
			holder.mCartPlus = (ImageView) convertView.findViewById(R.id.cart_add);
			holder.mCartMinues = (ImageView) convertView
					.findViewById(R.id.cart_minus);
			holder.imgHeart = (ImageView) convertView
					.findViewById(R.id.imgHeart);
			holder.llWishList=(LinearLayout)convertView.findViewById(R.id.llWishList);
			holder.lldelete=(LinearLayout)convertView.findViewById(R.id.lldelete);

			holder.cart_deliveryCharges = (TextView) convertView
					.findViewById(R.id.cart_deliveryCharges);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each field below parses the same row JSON again through getName.
		String mrp = getName("MRP", cartProds.get(position));
		final String discAmt = getName("DiscountAmount",
				cartProds.get(position));
		final String delCharges = getName("DeliveryCharges",
				cartProds.get(position));
		String productName = getName("Name", cartProds.get(position));
		String productImageURL = getName("Image_URL", cartProds.get(position));


		// Final copies let the click listeners below use this bind's holder and job id.
		final ViewHolder holder1 = holder;
		final String prodJobid = mDaoImpl.getName("id", cartProds.get(position));
		final String finalProdJobid=prodJobid+"";


		// For a dealer, DealerPrice replaces MRP before the row applies getMRPAfterDisc to it. The
		// plus and minus handlers use that same value through mrp_value.
		if (SharedPref.read("PREF_ROLE_TYPE","")!=null&&!SharedPref.read("PREF_ROLE_TYPE","").isEmpty()
				&&SharedPref.read("PREF_ROLE_TYPE","").equalsIgnoreCase("dealer")){
			mrp = getName("DealerPrice", cartProds.get(position));
        }
		
		// A wishlist tap toggles the product's favourite flag, then removes the row. Undo is
		// switched off only for this delete call and is switched back on afterward.
		holder.llWishList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String prodItemCode=mDaoImpl.getName("ItemCode", cartProds.get(position));
				favouriteExploreRetailProduct(holder1.imgHeart,finalProdJobid,prodItemCode);
				mListView.setUndoShowable(false);
				mListView.delete(position);
				mListView.setUndoShowable(true);

			}
		});
		// The delivery charge text is shown only when the row has one.
		if (delCharges != null && !delCharges.isEmpty()) {
			holder.cart_deliveryCharges.setVisibility(View.VISIBLE);
			holder.cart_deliveryCharges.setText(delCharges);
		} else
			holder.cart_deliveryCharges.setVisibility(View.GONE);


		if (productImageURL != null
				&& !productImageURL.equalsIgnoreCase("")) {

			Utils.loadImage(holder.productImage, productImageURL, mContext);
		}
		if (productName != null
				&& !productName.equalsIgnoreCase(""))
			holder.productName.setText(productName);

		// The quantity comes from the database by ItemCode, not from the row JSON, so it reflects
		// earlier plus and minus taps.
		holder.productQty.setText(mDaoImpl.getProdCartQuantity(getName(
				"ItemCode", cartProds.get(position))));

		if (mrp != null
				&& !mrp.equalsIgnoreCase("")) {

			holder.totalPrice.setVisibility(View.VISIBLE);
			// The row shows its price times the stored quantity, as changeTotalPrice counts it.
			String qty = holder.productQty.getText().toString();
			changePrice(getMRPAfterDisc(mrp, discAmt, delCharges), holder.totalPrice,
					qty.isEmpty() ? 1 : Integer.parseInt(qty));
		} else {
			holder.totalPrice.setVisibility(View.GONE);
		}
		if (!holder.productQty.getText().toString().equalsIgnoreCase("1"))
			holder.mCartMinues.setEnabled(true);

		Utils.setFont(holder.productName, Utils.roboto_light, "TextView");
		Utils.setFont(holder.productQty, Utils.roboto, "TextView");
		Utils.setFont(holder.wishlist, Utils.roboto_bold, "TextView");
		Utils.setFont(holder.delete, Utils.roboto_bold, "TextView");
		Utils.setFont(holder.totalPrice, Utils.roboto, "TextView");

		// The delete is handed to the EnhancedListView by position rather than removed from
		// cartProds here.
		holder.lldelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				mListView.delete(position);
			}

		});
		
		// A non-null widget from Utils.isWidgetVisible makes checkQuantity check stock. With null,
		// the quantity has no upper limit.
		final Widgets invntryMngmtWidget=Utils.isWidgetVisible(mWidgets, "Inventory management", mContext);
		final String mrp_value = mrp;
		holder.mCartPlus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (invntryMngmtWidget!=null)
					checkQuantity(cartProds.get(position), position, holder1,getMRPAfterDisc(mrp_value, discAmt, delCharges) , 1,true);
				else
					checkQuantity(cartProds.get(position), position, holder1,getMRPAfterDisc(mrp_value, discAmt, delCharges) , 1,false);
				// Runs after checkQuantity has stored the new quantity, so the total includes it.
				changeTotalPrice();
			}
		});

		holder.mCartMinues.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (invntryMngmtWidget!=null)
					checkQuantity(cartProds.get(position), position, holder1,getMRPAfterDisc(mrp_value, discAmt, delCharges) , -1,true );
				else
					checkQuantity(cartProds.get(position), position, holder1,getMRPAfterDisc(mrp_value, discAmt, delCharges) , -1,false );
				changeTotalPrice();
			}
		});

		return convertView;

	}

	/**
	 * The favourite state is read by job id but written by ItemCode. Marking a favourite shows a
	 * toast and, when a network is available, starts a LoyalityAsyncTask for "Products Favorite".
	 * Unmarking only writes "unFavourite".
	 */
	public void favouriteExploreRetailProduct(ImageView favouriteHeart,String mFinalJobId,String prodItemCode)
	{
		if(!mDaoImpl.isFavourite(mFinalJobId, "TABLE_PRODUCTS"))
		{
			mDaoImpl.updateTable("TABLE_PRODUCTS", "favourite",
					"favourite",
					"ItemCode",prodItemCode);
			Utils.toast("Added to wishlist", mContext);
			if (Utils.isNetworkAvailable(mContext))
				new LoyalityAsyncTask(mContext, "Products Favorite",prodItemCode).execute();
		}
		else
		{
			mDaoImpl.updateTable("TABLE_PRODUCTS", "favourite",
					"unFavourite","ItemCode",prodItemCode);
		}
	}

	/**
	 * Sums unit price times stored quantity over every row, then updates the count label and the
	 * total. Each price is parsed as an int first, then as a float; a price that fails both adds
	 * nothing. Example: "100" with quantity 2 plus "49.5" with quantity 1 gives 249.5.
	 */
	public void changeTotalPrice() {
		float totalPrice = 0.0f;
		for (int i = 0; i < this.getCount(); i++) {

			String item = (String) getItem(i);
			String discAmt=getName("DiscountAmount", item);
			String delCharges=getName("DeliveryCharges", item);
			String mrp = getMRPAfterDisc(getName("MRP", item), discAmt, delCharges);

			mrp = Utils.extractNumbers(mrp);

			// For a dealer, the raw DealerPrice replaces the discounted and extracted MRP computed
			// above.
			if (SharedPref.read("PREF_ROLE_TYPE","")!=null&&!SharedPref.read("PREF_ROLE_TYPE","").isEmpty()
					&&SharedPref.read("PREF_ROLE_TYPE","").equalsIgnoreCase("dealer")){
				mrp = getName("DealerPrice", item);
			}
			else if (SharedPref.read("PREF_ROLE_TYPE","")!=null&&!SharedPref.read("PREF_ROLE_TYPE","").isEmpty()
					&&SharedPref.read("PREF_ROLE_TYPE","").equalsIgnoreCase("regular")){
			}

			String itemCode = getName("ItemCode", item);
			int quantity = 1;

			// The quantity defaults to 1 when the database has none for this ItemCode.
			if (mDaoImpl.getProdCartQuantity(itemCode) != null
					&& !mDaoImpl.getProdCartQuantity(itemCode)
					.equalsIgnoreCase(""))
				quantity = Integer.parseInt(mDaoImpl
						.getProdCartQuantity(itemCode));
			try {

				int price = Integer.parseInt(mrp);
				totalPrice = totalPrice +(price * quantity);

			} catch (NumberFormatException e) {

				try {

					float price = Float.parseFloat(mrp);
					totalPrice += (quantity * price);
				} catch (Exception e2) {

				}
			}

		}
		// Plural for two or more rows, for example "3 Products"; singular for exactly one; blank
		// for an empty cart.
		if (this.getCount() > 1)
			tvNoOfProds.setText(this.getCount() + " " + "Products");
		else if (this.getCount() == 1)
			tvNoOfProds.setText(this.getCount() + " " + "Product");
		else
			tvNoOfProds.setText("");

		// A total of zero shows "NA" and hides the pricing block. A non-zero total shows it.
		if(getMRPAfterDisc(""+totalPrice, "0","0").equals("0")) {
			totalCartPriceView.setText("NA");
			linPricing.setVisibility(View.GONE);
		}
		else {
			linPricing.setVisibility(View.VISIBLE);
			totalCartPriceView.setText(getCurrencyValue()+ " "
					+ getMRPAfterDisc("" + totalPrice, "0","0"));
		}

	}

	/**
	 * Applies one step, +1 or -1 as called from getView, to the quantity shown in the row. An
	 * accepted step writes the new quantity to TABLE_PRODUCTS by the row's ItemCode, shows it and
	 * reprices the row. A refused step shows a toast. The caller recomputes the cart total
	 * afterward.
	 */
	protected void checkQuantity(String item, int position,ViewHolder holder,String mrp ,int value ,boolean inventory) {

		String proQuantity = holder.productQty.getText().toString();

		int oldQuanity=1;

		// the quantity text may carry a suffix in brackets, e.g. "3(...)"
		if (proQuantity.contains("("))
			oldQuanity = Integer.parseInt(proQuantity.substring(0,proQuantity.lastIndexOf("(")));
		else
			oldQuanity = Integer.parseInt(proQuantity);

		// Stock comes from the row's "Quantity", or from "In_Stock" when that is empty; removeDot
		// cuts any decimal part.
		if (inventory) {
			String quantity= getName("Quantity", item);
			if (quantity==null || quantity.isEmpty())
				quantity = getName("In_Stock", item);
			if (quantity != null && !quantity.equalsIgnoreCase("")) {
				quantity = removeDot(quantity);

				// If stock fails to parse, the exception lands in the empty catch below and the
				// quantity and views stay as they were.
				try {

					if (value>0) {

						// A step up is allowed only while stock exceeds the current quantity. With
						// stock 5, quantity 4 becomes 5; a further tap at 5 shows "Maximum
						// quantity reached" and dims plus to 60% alpha, unless the quantity text
						// has a bracket suffix.
						if (Integer.parseInt(quantity)>oldQuanity) {

							mDaoImpl.updateTable("TABLE_PRODUCTS",
									"quantity",
									""+(oldQuanity+value),"ItemCode",
									getName("ItemCode", cartProds.get(position)));
							holder.productQty.setText(""+(oldQuanity+value));
							changePrice(mrp, holder.totalPrice,(oldQuanity+value));
						}else{
							if(!proQuantity.contains("(")) {
								holder.mCartPlus.setAlpha(0.60f);
								Utils.toast("Maximum quantity reached", mContext);
								holder.mCartMinues.setAlpha(1.0f);
								holder.productQty.setTextSize(14);
							}
						}

						if (!inventory) {
							mDaoImpl.updateTable("TABLE_PRODUCTS",
									"quantity",
									""+(oldQuanity+value),"ItemCode",
									getName("ItemCode", cartProds.get(position)));
							holder.productQty.setText(""+(oldQuanity+value));
							changePrice(mrp,holder.totalPrice, (oldQuanity+value));
						}
					}
					else {
						// Steps down stop at 1. At quantity 1 the step shows "Minimum quantity
						// reached" and dims minus instead of writing 0.
						if (oldQuanity>1) {
							holder.mCartMinues.setEnabled(true);
							mDaoImpl.updateTable("TABLE_PRODUCTS",
									"quantity",
									""+(oldQuanity+value),"ItemCode",
									getName("ItemCode", cartProds.get(position)));
							holder.productQty.setText(""+(oldQuanity+value));
							changePrice(mrp,holder.totalPrice,(oldQuanity+value));
						} else {
							holder.mCartMinues.setAlpha(0.60f);
							Utils.toast("Minimum quantity reached",mContext);
							holder.mCartPlus.setAlpha(1.0f);

							changeTotalPrice();
						}
					}

				} catch (Exception e) {
				}

			}else{
				// With no stock value, a step up is refused as if stock were full, and a step down
				// as if the quantity were 1.
				if (value>0) {
					if(!proQuantity.contains("(")) {
						holder.productQty.setTextSize(14);
						holder.mCartPlus.setAlpha(0.60f);
						Utils.toast("Maximum quantity reached", mContext);
						holder.mCartMinues.setAlpha(1.0f);
					}
				}else{
						holder.mCartMinues.setAlpha(0.60f);
						Utils.toast("Minimum quantity reached", mContext);
						holder.mCartPlus.setAlpha(1.0f);
						changeTotalPrice();
				}
			}
		}else {
			// Without inventory checks a step up is never refused; a step down still stops at 1.
			if (value>0) {

				mDaoImpl.updateTable("TABLE_PRODUCTS",
						"quantity",
						""+(oldQuanity+value),"ItemCode",
						getName("ItemCode", cartProds.get(position)));
				holder.productQty.setText(""+(oldQuanity+value));
				changePrice(mrp,holder.totalPrice,(oldQuanity+value));
			}
			else {
				if (oldQuanity>1) {


					mDaoImpl.updateTable("TABLE_PRODUCTS",
							"quantity",
							""+(oldQuanity+value),"ItemCode",
							getName("ItemCode", cartProds.get(position)));
					holder.productQty.setText(""+(oldQuanity+value));
					changePrice(mrp,holder.totalPrice,(oldQuanity+value));

					if (oldQuanity+value!=1)
						holder.mCartMinues.setEnabled(true);
				} else {
					Utils.toast("Minimum quantity reached",mContext);
					changeTotalPrice();
				}
			}

		}
	}

	public class ViewHolder {
		ImageView productImage,
				mCartPlus, mCartMinues,imgHeart;

		TextView productName, productQty,wishlist,delete,
				totalPrice, cart_deliveryCharges;
		LinearLayout llWishList,lldelete;

	}

	/**
	 * Uses the mall's currency through Utils.getCurrency when it is known, otherwise the
	 * R.string.Rs resource.
	 */
	String getCurrencyValue() {
		return(particularMall !=null && particularMall.currencyType !=null)? (""+Utils.getCurrency(particularMall.currencyType)):
				Utils.getString(mContext, R.string.Rs);
	}

	/**
	 * Shows unit price times quantity, for example "120" with 3 gives 360 and "12.5" with 2 gives
	 * 25.0. A price that is neither an int nor a float leaves the text as it was.
	 */
	private void changePrice(String mrp,TextView total_price,int value)
	{
		try {
			total_price.setText(getCurrencyValue() + " "
					+ (Integer.parseInt(mrp)*value));

		} catch (NumberFormatException e) {

			try {
				total_price.setText(getCurrencyValue() + " "
						+ (Float.parseFloat(mrp)*value));
			} catch (Exception e2) {

			}
		}
	}


	/**
	 * Cuts from the last dot, so "10.0" becomes "10"; a string with no dot is returned unchanged.
	 */
	private String removeDot(String quantity) {
		if (quantity.contains("."))
			quantity = quantity.substring(0, quantity.lastIndexOf("."));

		return quantity;
	}

}
