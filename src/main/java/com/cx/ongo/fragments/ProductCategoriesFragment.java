/*
 * Shows product categories in a vertical `RecyclerView`, read once from the local database when
 * the view is created. The rows are chosen by the current mall id and the stored `STOREID`. It
 * extends the framework `android.app.Fragment`, so it must be hosted through the framework
 * fragment manager rather than the support one.
 */
package com.cx.ongo.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cx.ongo.adapters.ProductCatFragAdapter;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.ProductCategories;
import com.cx.ongo.utils.Utils;
import com.galtelor.krupsdfc.R;

import java.util.ArrayList;

public class ProductCategoriesFragment extends Fragment{

    private ProductCatFragAdapter mAdapter;
    ArrayList<ProductCategories.ProdCateJobs> mProdCat_Jobs;
    OnGoDaoImpl mDaoImpl;
    private RecyclerView recyclerView;
    SwipeRefreshLayout swipelv;
    private Context mContext;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mPrefEditor;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_productcat, container, false);

        recyclerView    = (RecyclerView) v.findViewById(R.id.card_recycler_view);
        swipelv         = (SwipeRefreshLayout) v.findViewById(R.id.swipe_view);

        mContext        = getActivity();
        // The same `OnGOPref` file the poll and quiz screens read their login flag from.
        mPreferences    = mContext.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);

        mDaoImpl        = new OnGoDaoImpl(mContext);

        String mallID = Utils.getMallId(mContext);
        // If `STOREID` was never saved, the mall id doubles as the store id. For example, mall
        // `"12"` gives `getProductCategories("12", "12")`.
        mProdCat_Jobs = mDaoImpl.getProductCategories(mallID, mPreferences.getString("STOREID", mallID));

        mAdapter = new ProductCatFragAdapter(mContext, mProdCat_Jobs);

        // Vertical and not reversed, so the first category returned is drawn at the top.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);

        return  v;
    }

}
