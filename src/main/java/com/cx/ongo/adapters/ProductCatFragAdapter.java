package com.cx.ongo.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.ongo.dto.ProductCategories;
import com.galtelor.krupsdfc.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Binds product categories to cards. The list is held by reference, so callers that change it must
 * notify the adapter themselves.
 */
public class  ProductCatFragAdapter extends RecyclerView.Adapter<ProductCatFragAdapter.ViewHolder> {
	ArrayList<ProductCategories.ProdCateJobs> mProdCat_Jobs;
	private Context mContext;

	// Provide a reference to the views for each data item
	// Complex data items may need more than one view per item, and you provide
	// access to all the views for a data item in a view holder
	public class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView cardimgs;
		public TextView title, posts;

		public ImageView rightarrow;

		public ViewHolder(View v) {
			super(v);

			cardimgs = (ImageView) v.findViewById(R.id.cardimg);
			title = (TextView) v.findViewById(R.id.tv_title);
			posts = (TextView) v.findViewById(R.id.tv_posts);
			rightarrow = (ImageView) v.findViewById(R.id.chevron_icn);
		}
	}

	// Provide a suitable constructor (depends on the kind of dataset)
	public ProductCatFragAdapter(Context applicationContext,ArrayList<ProductCategories.ProdCateJobs> mprodCat_Jobs) {
		super();
		// Not copied: getItemCount and onBindViewHolder read this same list, and a null list fails
		// on the first count.
		this.mProdCat_Jobs = mprodCat_Jobs;
		this.mContext = applicationContext;
	}

	// Create new views (invoked by the layout manager)
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// create a new view
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_prodcat, parent, false);

		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		holder.title.setText(mProdCat_Jobs.get(position).Name);
		holder.posts.setText(mProdCat_Jobs.get(position).Description);

		String imageUrl = mProdCat_Jobs.get(position).Image_URL;

		// A blank or whitespace-only URL is treated as missing and shows the no-image drawable
		// instead of a request.
		if (imageUrl != null && imageUrl.trim().length() > 0) {
			// Placeholder shows while loading; the error drawable replaces it if the URL fails to
			// load.
			Picasso.with(mContext)
					.load(imageUrl)
					.placeholder(R.drawable.ic_launcher)
					.error(R.drawable.no_image_available)
					.into(holder.cardimgs);
		} else
			Picasso.with(mContext)
					.load(R.drawable.no_image_available)
					.into(holder.cardimgs);
	}

	@Override
	public int getItemCount() {
		// One card per category; an empty list shows nothing.
		return mProdCat_Jobs.size();
	}
}
