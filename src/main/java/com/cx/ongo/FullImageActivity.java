/*
 * Shows the images of a product, offer, service or album full screen, one page per image address
 * in the "image_list" extra, starting at the optional "position" extra. A counter shows which page
 * is on screen; back closes the screen.
 */
package com.cx.ongo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.ongo.utils.Utils;
import com.galtelor.krupsdfc.R;

import java.util.ArrayList;

public class FullImageActivity extends AppCompatActivity {

	private ArrayList<String> imageList;
	private TextView countText;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_image);
		mContext = this;

		imageList = getIntent().getStringArrayListExtra("image_list");
		if (imageList == null) {
			imageList = new ArrayList<String>();
		}
		int position = getIntent().getIntExtra("position", 0);
		if (position < 0 || position >= imageList.size()) {
			position = 0;
		}

		ViewPager pager = (ViewPager) findViewById(R.id.fullImagePager);
		countText = (TextView) findViewById(R.id.fullImageCount);
		pager.setAdapter(new FullImagePagerAdapter());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				showCount(page);
			}
		});
		pager.setCurrentItem(position);
		showCount(position);
	}

	private void showCount(int page) {
		if (imageList.size() > 1) {
			countText.setVisibility(View.VISIBLE);
			countText.setText((page + 1) + " / " + imageList.size());
		} else {
			countText.setVisibility(View.GONE);
		}
	}

	private class FullImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			Utils.loadImage(imageView, imageList.get(position), mContext);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
