package com.cx.ongo.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtelor.krupsdfc.R;

import java.util.ArrayList;

/**
 * Rows of the "Share via" dialogs (layout sharinglist): one per app that can receive the share,
 * with its icon and label. getItem returns the ResolveInfo, which the callers use to address the
 * share intent to the chosen app.
 */
public class ShareAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<ResolveInfo> mApps;
    private final PackageManager mPackageManager;

    public ShareAdapter(Context context, ArrayList<ResolveInfo> apps) {
        this.mContext = context;
        this.mApps = apps != null ? apps : new ArrayList<ResolveInfo>();
        this.mPackageManager = context.getPackageManager();
    }

    @Override
    public int getCount() {
        return mApps.size();
    }

    @Override
    public Object getItem(int position) {
        return mApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sharinglist_item, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.share_app_icon);
        TextView name = (TextView) convertView.findViewById(R.id.share_app_name);
        ResolveInfo info = mApps.get(position);
        icon.setImageDrawable(info.loadIcon(mPackageManager));
        name.setText(info.loadLabel(mPackageManager));
        return convertView;
    }
}
