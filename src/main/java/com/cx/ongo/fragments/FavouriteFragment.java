/*
 * Shows the user's wishlist by merging favourite products, offers and stores from the local
 * database into one swipeable list. onCreateView inflates the layout and creates the DAO, and
 * onResume reloads all three lists each time the fragment returns, then rebuilds the adapter and
 * wires swipe-to-dismiss with undo and item clicks. Dismiss, undo and click all decide an entry's
 * kind the same way: a product lookup first, then an offer lookup, with stores as the fallback.
 * When the host is a HomeActivity, onResume sets its title to "Wishlist" and onStop puts the mall
 * name back.
 */
package com.cx.ongo.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.ongo.DescriptionTabsPage;
import com.cx.ongo.HomeActivity;
import com.cx.ongo.adapters.Favourite_ListAdapter;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.utils.EnhancedListView;
import com.cx.ongo.utils.Utils;
import com.galtelor.krupsdfc.R;

import java.util.ArrayList;

public class FavouriteFragment extends Fragment {

    private Context mContext;
    private Favourite_ListAdapter mAdapter;
    private OnGoDaoImpl mDaoImpl;
    /**
     * Written by each dismiss and read again when undo runs, so undo uses whatever id the most
     * recent dismiss stored, not a copy taken at swipe time.
     */
    protected String itemId;
    private EnhancedListView favouritesListView;
    private RelativeLayout inflated_layout;
    /**
     * After onResume this holds products, then offers, then stores in that order; it is the DAO's
     * own list with the others appended, or a new list if that was null or empty.
     */
    private ArrayList<String> productFavArray;
    private ArrayList<String> offerFavArray;
    private ArrayList<String> storeFavArray;
    private TextView notAvailable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        RelativeLayout layout = null;
        mContext = getActivity();
        // With a null container nothing is inflated, null is returned, and the views and DAO
        // fields stay unset for onResume.
        if (container != null) {
            inflated_layout = (RelativeLayout) inflater.inflate(
                    R.layout.favourite_fragment, null);
            favouritesListView = (EnhancedListView) inflated_layout.findViewById(R.id.favourates_listview);
            notAvailable = (TextView) inflated_layout.findViewById(R.id.not_available);

            mDaoImpl = new OnGoDaoImpl(mContext);
            Utils.setFont(notAvailable, Utils.roboto, "TextView");
            layout = inflated_layout;
        }
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume so favourites changed on other screens show up when the user
        // comes back.
        productFavArray = mDaoImpl.get_Favourites();
        offerFavArray = mDaoImpl.get_Offer_Favourite(null);
        storeFavArray = mDaoImpl.getFavouriteStores();
        // The product list is the merge target; if it is null or empty but offers exist, a fresh
        // list is made. Example: 2 products, 0 offers and 3 stores give 5 entries, products first.
        if(productFavArray!=null && productFavArray.size()>0){
            if(offerFavArray!=null && offerFavArray.size()>0){
                productFavArray.addAll(offerFavArray);
            }
        }else{
            if(offerFavArray!=null && offerFavArray.size()>0){
                productFavArray = new ArrayList<String>();
                productFavArray.addAll(offerFavArray);
            }
        }
        if(productFavArray!=null && productFavArray.size()>0){
            if(storeFavArray!=null && storeFavArray.size()>0){
                productFavArray.addAll(storeFavArray);
            }
        }else{
            if(storeFavArray!=null && storeFavArray.size()>0){
                productFavArray = new ArrayList<String>();
                productFavArray.addAll(storeFavArray);
            }
        }
        // With no entries of any kind the list is hidden and the not-available text shown instead
        // of an empty adapter.
        if (productFavArray != null && productFavArray.size() > 0) {
            mAdapter = new Favourite_ListAdapter(mContext, productFavArray, FavouriteFragment.this, favouritesListView);
            favouritesListView.setAdapter(mAdapter);
            favouritesListView.setVisibility(View.VISIBLE);
            notAvailable.setVisibility(View.GONE);
        }else{
            favouritesListView.setVisibility(View.GONE);
            notAvailable.setVisibility(View.VISIBLE);
        }

        // Checked by class name so the cast below runs only when the host really is a
        // HomeActivity.
        if (mContext.getClass().getName().contains("HomeActivity")) {
            ((HomeActivity) mContext).mTitleTextView.setText("Wishlist");
            ((HomeActivity) mContext).mTitleTextView.setTextSize(14);
        }
        String favCount ="";
        if (productFavArray != null && productFavArray.size() > 0) {

            if(productFavArray.size()>0){
                // Example: 5 entries give "(5 Items )".
                favCount= "("+productFavArray.size()+" Items )";
            }
            else
            {
                favCount= "("+productFavArray.size()+" Item )";
            }

            // Swipe-to-dismiss is set up only when there is at least one entry.
            favouritesListView.setDismissCallback(new EnhancedListView.OnDismissCallback() {
                /**
                 * Called when the user swiped an item to delete it.
                 * Returns an {@link EnhancedListView.Undoable} that restores the item.
                 */
                @Override
                public EnhancedListView.Undoable onDismiss(EnhancedListView listView,
                        final int position) {
                    // The item is read before removal because removing shifts later positions; the
                    // id comes from the adapter's map as a Double and is turned into a string.
                    final String item = (String) mAdapter.getItem(position);
                    itemId = (Double) mAdapter.getHashmap(item).get("id") + "";
                    mAdapter.remove(position);
                    // The table is picked by which lookup knows the id; anything found as neither
                    // product nor offer is treated as a store.
                    if (mDaoImpl.get_FavouriteType( itemId + "") != null) {
                        mDaoImpl.updateTable("TABLE_PRODUCTS", "favourite", "unFavourite", "id", itemId);
                    } else if (mDaoImpl.get_OfferFavouriteType( itemId + "") != null) {
                        mDaoImpl.updateTable("TableNotifications", "favourite", "unFavourite", "id", itemId);
                    }else{ // STORES
                        mDaoImpl.updateTable("TABLE_STORES", "favourite", "unFavourite", "id", itemId);
                    }
                    // Undo puts the item back at its old position and sets the same table's flag
                    // back to "favourite", re-running the product/offer lookups at undo time.
                    return new EnhancedListView.Undoable() {
                        @Override
                        public void undo() {
                            mAdapter.insert(position, item);
                            if (mDaoImpl.get_FavouriteType("" + itemId) != null) {
                                mDaoImpl.updateTable("TABLE_PRODUCTS", "favourite", "favourite", "id", itemId);
                            } else if (mDaoImpl
                                    .get_OfferFavouriteType("" + itemId) != null) {
                                mDaoImpl.updateTable("TableNotifications", "favourite", "favourite", "id", itemId);
                            }else{
                                mDaoImpl.updateTable("TABLE_STORES", "favourite", "favourite", "id", itemId);
                            }
                        }
                    };
                }
            });
            // One popup offers undo, swipes are tracked on the row's mainFavLayout, and rows can
            // be swiped either way.
            favouritesListView.setUndoStyle(EnhancedListView.UndoStyle.SINGLE_POPUP);
            favouritesListView.enableSwipeToDismiss();
            favouritesListView.setSwipingLayout(R.id.mainFavLayout);
            favouritesListView.setSwipeDirection(EnhancedListView.SwipeDirection.BOTH);
        }


        // The clicked row's string is mapped back to its id through the adapter and passed on with
        // the position.
        favouritesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                onListItemClick(mAdapter.getHashmap(
                        parent.getAdapter().getItem(position).toString()).get("id") + "",
                        position);
            }
        });
    }

    /**
     * Products open DescriptionTabsPage with PRODUCTID and PRODUCTTYPE, offers with OFFERID and
     * OFFERTYPE; stores instead return to HomeActivity with CLEAR_TOP and finish the host
     * activity.
     */
    public void onListItemClick(String itemId, int position) {
        Intent intentFav;
        intentFav = new Intent(mContext, DescriptionTabsPage.class);

        if (mDaoImpl.get_FavouriteType("" + itemId) != null) {
            intentFav.putExtra("PRODUCTID", "" + itemId);
            intentFav.putExtra("PRODUCTTYPE",
                    mDaoImpl.get_FavouriteType("" + itemId));
            startActivity(intentFav);
        } else if (mDaoImpl.get_OfferFavouriteType("" + itemId) != null) {
            intentFav.putExtra("OFFERID", "" + itemId);
            intentFav.putExtra("OFFERTYPE",
                    mDaoImpl.get_OfferFavouriteType("" + itemId));
            startActivity(intentFav);
        }else{ // STORES
            intentFav = new Intent(mContext, HomeActivity.class);
            intentFav.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentFav);
            getActivity().finish();
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        // Restores the mall name and the 16 size that onResume replaced with "Wishlist" at 14.
        if (mContext.getClass().getName().contains("HomeActivity")) {
            ((HomeActivity) mContext).mTitleTextView.setText(Utils
                    .getMallName(mContext));
            ((HomeActivity) mContext).mTitleTextView.setTextSize(16);
        }
    }
}
