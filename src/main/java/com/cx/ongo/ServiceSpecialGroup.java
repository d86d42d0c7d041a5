/*
 * Shows one ServiceCategories.ServiceCateJobs entry, passed in the launching intent, on the shared
 * product-information layout. onCreate does all the work in one pass. It binds the views, copies
 * the entry's text into them and hides the product-only controls such as cart, review, favourite
 * and price. It then styles the action bar and adds a single image page to the view flipper. The
 * only other behaviour is closing the screen from the action bar's home button.
 */
package com.cx.ongo;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cx.ongo.dto.ServiceCategories;
import com.cx.ongo.utils.CustomViewFlipper;
import com.cx.ongo.utils.ImageLoader;
import com.cx.ongo.utils.Utils;
import com.galtelor.krupsdfc.R;

public class ServiceSpecialGroup extends AppCompatActivity {
	private CustomViewFlipper viewFlipper;
	private TextView prodNameText, prodRateText, prodInStockText,
			descTitleText, descDetailText, actionBarTitle;
	private Button writeRevBt, addCartBt;
	public LinearLayout linearReviewCart, descriptionLinearLayout;
	private ImageLoader mImageLoader;
	private ImageView favouriteHeart;
	private Context mContext;
	private ServiceCategories.ServiceCateJobs specialService;
	private int actionBarTitleId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.scroll_prodinfo);
		// The extra must be present, because the first field read below would throw on a null
		// entry.
		specialService = (ServiceCategories.ServiceCateJobs) getIntent().getSerializableExtra("SPECIALSERVICEGROUP");
		viewFlipper = (CustomViewFlipper) findViewById(R.id.viewflipper1);
		prodNameText = (TextView) findViewById(R.id.pro_desc_name);
		prodRateText = (TextView) findViewById(R.id.pro_desc_cost);
		prodInStockText = (TextView) findViewById(R.id.pro_instock);
		writeRevBt = (Button) findViewById(R.id.pro_desc_write_review);
		addCartBt = (Button) findViewById(R.id.pro_desc_add_tocart);
		linearReviewCart = (LinearLayout) findViewById(R.id.linear_review_cart);
		descTitleText = (TextView) findViewById(R.id.description_title);
		descDetailText = (TextView) findViewById(R.id.description_product);
		favouriteHeart = (ImageView) findViewById(R.id.favourite_heart);
		descriptionLinearLayout = (LinearLayout) findViewById(R.id.description_linear);
		mImageLoader = new ImageLoader(mContext);

		// Prefixing with an empty string turns a null field into the text null rather than
		// failing. The rate view receives Name but is hidden further down, so Name only appears in
		// the action bar title.
		descTitleText.setText(""+specialService.Description);
		prodNameText.setText(""+specialService.GroupName);
		prodRateText.setText(""+specialService.Name);

		Utils.setFont(prodNameText, Utils.semiBold_Font, "TextView");
		Utils.setFont(prodInStockText, Utils.regular_Font, "TextView");
		Utils.setFont(addCartBt, Utils.regular_Font, "Button");
		Utils.setFont(descDetailText, Utils.regular_Font, "TextView");
		writeRevBt.getBackground().setLevel(1);
		addCartBt.getBackground().setLevel(1);
		descTitleText.setPadding(0, -5, 0, 20);
		writeRevBt.setVisibility(View.GONE);
		addCartBt.setVisibility(View.GONE);
		descDetailText.setVisibility(View.GONE);
		favouriteHeart.setVisibility(View.GONE);
		prodRateText.setVisibility(View.GONE);

		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		setSupportProgressBarIndeterminateVisibility(false);
		// getIdentifier returns 0 when the platform has no such id. The check below therefore
		// skips the colour and font both when the id is missing and when no such view is found in
		// this window.
		actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");

		actionBarTitle = (TextView) findViewById(actionBarTitleId);
		if (actionBarTitleId > 0 && actionBarTitle != null) {
			actionBarTitle.setTextColor(getResources().getColor(R.color.actionbarTitleColor));
			Utils.setFont(actionBarTitle, Utils.regular_Font, "TextView");
		}
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.line));

		getSupportActionBar().setTitle(""+specialService.Name);

				ImageView flipImage = new ImageView(mContext);
				// The image name is stored as the view tag, while the loader itself is given the
				// URL and the no_image_available fallback drawable.
				flipImage.setTag(specialService.Image_Name);
				flipImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The page is full screen width by 30% of screen height, truncated to an int. For
				// example, on a 1080 by 1920 display the page is 1080 by 576 pixels.
				LinearLayout.LayoutParams flipParams = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (getResources().getDisplayMetrics().heightPixels * 0.3));
				flipParams.setMargins(5, 0, 0, 0);
				flipImage.setLayoutParams(flipParams);
				mImageLoader.DisplayImage(specialService.Image_URL, R.drawable.no_image_available,flipImage);
				viewFlipper.addView(flipImage);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Home closes this screen, but the event still goes to the superclass and its
				// result is returned.
				finish();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
