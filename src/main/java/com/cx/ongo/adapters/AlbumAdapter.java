/*
 * Shows attachment thumbnails, and works only when the constructor's type equals "GalleryChild",
 * ignoring case; for any other type it reports zero items. In that mode, getCount, getItem and
 * getView read the attachment list by position. A tap on a row passes that attachment's URL and
 * position to the fragment's onListItemClick.
 */
package com.cx.ongo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Attachments;
import com.cx.ongo.fragments.ThreeAlbumsFragment;
import com.cx.ongo.utils.ImageLoader;
import com.cx.ongo.utils.Utils;
import com.cx.ongo.utils.Validator;
import com.galtelor.krupsdfc.R;

import java.util.ArrayList;

public class AlbumAdapter extends BaseAdapter {
	private Context mContext;

	private ArrayList<Attachments> attachments;

	private String type;
	public OnGoDaoImpl mDaoImpl;

	protected GridAdapter.OnItemClick staggeredClick;
	private ImageLoader mImageLoader;

	/**
	 * mObject must be an ArrayList of Attachments and mfragment a ThreeAlbumsFragment when type is
	 * "GalleryChild", or the casts throw ClassCastException. For other types both are ignored and
	 * attachments stays null.
	 */
	public AlbumAdapter(Context context, Object mObject, String type,Object mfragment) {
		this.mContext = context;
		this.type = type;
		mImageLoader = new ImageLoader(mContext);
		mDaoImpl = new OnGoDaoImpl(mContext);
		if (type.equalsIgnoreCase("GalleryChild")) {
			this.attachments = (ArrayList<Attachments>) mObject;
			this.staggeredClick=(ThreeAlbumsFragment) mfragment;
		}
	}

	/**
	 * Any exception, such as a null attachments list, is swallowed and gives 0.
	 */
	public int getCount() {
		int count = 0;
		try {
			if (type.equalsIgnoreCase("GalleryChild"))
				count = attachments.size();
		} catch (Exception e) {
		}
		return count;
	}

	public Object getItem(int position) {
		Object object = null;
		try {
			if (type.equalsIgnoreCase("GalleryChild"))
				object = attachments.get(position);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return object;
	}
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			if (type.equalsIgnoreCase("GalleryChild")) {
				convertView = inflater.inflate(R.layout.gallery_item_view,
						null);
				holder.thumb_Image = (ImageView) convertView
						.findViewById(R.id.imageViewRounded);
				holder.title_Text = (TextView) convertView
						.findViewById(R.id.tvTitle);
				convertView.setTag(holder);
			}
		} else
			holder = (ViewHolder) convertView.getTag();

		// The title is always hidden, so rows show only the image.
		holder.title_Text.setVisibility(View.GONE);
		// Image choice by mmType: "3" loads a thumbnail built from what
		// Validator.youtubeIdValidate returns for URL, or R.drawable.videoicon when that is null
		// or empty. "2" shows R.drawable.audioicon, and any other value loads URL itself.
		if (type.equalsIgnoreCase("GalleryChild")) {
			if (attachments.get(position).mmType.equalsIgnoreCase("3")) {
				if (holder.transparent_videp_bg != null)
					holder.transparent_videp_bg.setVisibility(View.VISIBLE);

				String VIDEO_ID = Validator.youtubeIdValidate(attachments
						.get(position).URL);
				if (VIDEO_ID != null && !VIDEO_ID.equalsIgnoreCase("")) {
					Utils.loadImage(holder.thumb_Image, "http://img.youtube.com/vi/" + VIDEO_ID + "/0.jpg", mContext);
				} else {
					holder.thumb_Image.setImageResource(R.drawable.videoicon);
				}
			} else if (attachments.get(position).mmType
					.equalsIgnoreCase("2")) {
				holder.thumb_Image.setImageResource(R.drawable.audioicon);
			} else
				Utils.loadImage(holder.thumb_Image, attachments.get(position).URL, mContext);

			// The listener is set again on every bind, so a recycled view reports the position it
			// shows now.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					staggeredClick.onListItemClick(
							attachments.get(position).URL, position);
				}
			});
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView thumb_Image, transparent_videp_bg;
		View stagg_line_view;
		TextView desc_Text, title_Text;
	}

}
