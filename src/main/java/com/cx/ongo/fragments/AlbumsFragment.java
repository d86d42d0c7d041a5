/*
 * Shows the gallery images of the current mall's default store in a three-column grid and opens a
 * full-screen viewer when one is tapped. onCreateView looks up the default store id through
 * OnGoDaoImpl, loads that store's attachments, keeps those with mmType "1" and a non-empty URL as
 * covers, and hands them to a GridAdapter that calls back onListItemClick. The same cover URLs go
 * into imageUrlArray in grid order, so a tapped position indexes the matching URL. When online it
 * also fires a LoyalityAsyncTask for "Gallery" with the store item code.
 */
package com.cx.ongo.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.ongo.FullImageActivity;
import com.cx.ongo.adapters.GridAdapter;
import com.cx.ongo.asynctasks.LoyalityAsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Attachments;
import com.cx.ongo.interfaces.ToggleCallBack;
import com.cx.ongo.utils.ImageLoader;
import com.cx.ongo.utils.Utils;
import com.galtelor.krupsdfc.R;

import java.util.ArrayList;

public class AlbumsFragment extends Fragment implements
        GridAdapter.OnItemClick {
    public ArrayList<Attachments> selectedAlbumAttachments;
    public String selectedGallery;
    public String storeId;
    public ToggleCallBack callback;
    public ImageLoader mImageLoader;
    GridView gvData;
    private RelativeLayout inflated_layout;
    private Context mContext;
    private OnGoDaoImpl mDaoImpl;
    private int actionBarTitleId;
    private ArrayList<Attachments> coverAttachments, storeAttachments;
    private GridAdapter galleryAdapter;
    private ArrayList<String> imageUrlArray;

    /**
     * Mandatory Constructor
     */
    public AlbumsFragment() {
    }

    public View onCreateView(LayoutInflater mainInflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        // Without a container there is nowhere to attach the view, so it returns before any
        // lookups or the cast of the hosting activity.
        if (container == null) {
            return null;
        }
        // The hosting activity must implement ToggleCallBack; otherwise this cast throws
        // ClassCastException.
        callback = (ToggleCallBack) mContext;
        inflated_layout = (RelativeLayout) mainInflater.inflate(
                R.layout.fragment_albums, null);
        gvData = (GridView) inflated_layout.findViewById(R.id.gvData);
        coverAttachments = new ArrayList<Attachments>();
        storeAttachments = new ArrayList<Attachments>();
        selectedAlbumAttachments = new ArrayList<Attachments>();
        mDaoImpl = new OnGoDaoImpl(mContext);
        mImageLoader = new ImageLoader(mContext);

        // Any failure reading the mall or its defaultStoreId is swallowed, leaving storeId
        // unchanged for the getAttachments call below.
        try {
            storeId = mDaoImpl.getParticularMall(Utils.getMallId(mContext)).defaultStoreId;
        } catch (Exception e) {
        }

        // Handling action bar
        actionBarTitleId = Resources.getSystem().getIdentifier(
                "action_bar_title", "id", "android");
        // The title view is found through a system id name; getIdentifier returns 0 when the name
        // is unknown, which the check below guards against before restyling.
        TextView actionBarTitle = (TextView) getActivity().findViewById(
                actionBarTitleId);
        if (actionBarTitleId > 0 && actionBarTitle != null) {
            actionBarTitle.setTextColor(getResources().getColor(
                    R.color.actionbarTitleColor));
            Utils.setFont(actionBarTitle, Utils.regular_Font, "TextView");
        }
        storeAttachments = mDaoImpl
                .getAttachments(storeId);
        if ((storeAttachments != null) && (storeAttachments.size() > 0)) {

        }
        if ((storeAttachments != null) && (storeAttachments.size() > 0)) {
            imageUrlArray = new ArrayList<String>();

            // Only attachments with mmType "1" and a non-empty URL become grid items; all other
            // attachments are dropped.
            for (int g = 0; g < storeAttachments.size(); g++) {
                if (storeAttachments.get(g).mmType
                        .equalsIgnoreCase("1")) {
                    if (storeAttachments.get(g).URL != null
                            && !storeAttachments.get(g).URL
                            .equalsIgnoreCase("")) {
                        coverAttachments.add(storeAttachments.get(g));
                    }
                }
            }
            // Setting adapter
            if ((coverAttachments != null) && (coverAttachments.size() > 0)) {
                gvData.setNumColumns(3);
                galleryAdapter = new GridAdapter(mContext,
                        coverAttachments, "Gallery", this);
                gvData.setAdapter(galleryAdapter);
            }
            // The URL list is rebuilt from coverAttachments with the same non-empty filter, so
            // index i here matches grid position i.
            imageUrlArray = new ArrayList<String>();
            if ((coverAttachments != null) && (coverAttachments.size() > 0)) {
                for (int ix = 0; ix < coverAttachments.size(); ix++) {
                    if (coverAttachments.get(ix).URL != null
                            && !coverAttachments.get(ix).URL
                            .equalsIgnoreCase("")) {
                        imageUrlArray.add(coverAttachments.get(ix).URL);
                    }
                }
            }
        }
        if (Utils.isNetworkAvailable(mContext)) {
            new LoyalityAsyncTask(mContext,
                    "Gallery",
                    Utils.getStoreItemCode(mContext)).execute();
        }
        return inflated_layout;
    }

    @Override
    public void onListItemClick(Object t, int position) {
        // Passes the whole URL list plus the tapped position so FullImageActivity can start on
        // that image and page through the rest.
        Intent intent = new Intent(mContext, FullImageActivity.class);
        intent.putStringArrayListExtra("image_list",
                imageUrlArray);
        intent.putExtra("position", position);
        mContext.startActivity(intent);
    }

}
