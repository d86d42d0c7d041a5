/*
 * Builds one drawer row per title, taking the icon at the same index in a parallel list. The
 * titles set the row count. A row hides its icon when the icon list is null or too short. Rows are
 * recycled and rebound in getView.
 */
package com.cx.ongo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtelor.krupsdfc.R;

import java.util.ArrayList;

/**
 * The fixed rows of HomeActivity's drawer list (Home, About us, Orders, Wishlist): the titles and
 * the icon resources are paired by index.
 */
public class NavDrawerListAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<String> mTitles;
    private final ArrayList<Integer> mIcons;

    public NavDrawerListAdapter(Context context, ArrayList<String> titles, ArrayList<Integer> icons) {
        this.mContext = context;
        this.mTitles = titles;
        this.mIcons = icons;
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    public Object getItem(int position) {
        return mTitles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated only when there is no row to recycle. The rebinding below then overwrites the
        // recycled row's previous content.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.nav_drawer_list_item, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.nav_item_icon);
        TextView title = (TextView) convertView.findViewById(R.id.nav_item_title);
        title.setText(mTitles.get(position));
        // With 4 titles and 3 icons, row 3 hides its icon. Visibility is set in both branches
        // because a recycled row may still carry its old state.
        if (mIcons != null && position < mIcons.size()) {
            icon.setImageResource(mIcons.get(position));
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        return convertView;
    }
}
