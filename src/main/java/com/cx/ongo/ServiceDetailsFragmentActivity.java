/*
 * Shows a service job and its created sub jobs as pages in a ViewPager with a circle page
 * indicator. The job arrives as a JSON string in the "JSON" Intent extra and is parsed with Gson
 * into a map. One ServiceDetailsFragment is made for each entry under "CreatedSubJobs", and then
 * one for the parent job, which is the only page with showBottom true. The pager opens on that
 * last page. Through openScreen, a page can ask to hide the pager and put a ServiceFormFragment in
 * place of fullContentView.
 */
package com.cx.ongo;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cx.ongo.adapters.PagerAdapter;
import com.cx.ongo.dto.ServiceType;
import com.cx.ongo.fragments.ServiceDetailsFragment;
import com.cx.ongo.fragments.ServiceFormFragment;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtelor.krupsdfc.R;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class ServiceDetailsFragmentActivity extends AppCompatActivity implements ServiceDetailsFragment.LoadServiceScreen
{

    public ViewPager mPager;
    public PageIndicator mIndicator;
    public PagerAdapter mAdapter;

    private FragmentManager fragmentManager;
    private Bundle bundle;
    /**
     * Pages in display order: sub jobs first, then the parent job last. The PagerAdapter is given
     * this same Vector.
     */
    private Vector<Fragment> fragments;
    public Context mContext;
    private Gson gson;
    private HashMap<String, Object> parentJobHashMap;
    private Type hashMapType, jobsHashMapType;
    private ArrayList<HashMap<String, Object>> createdSubJobs;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);




        setContentView(R.layout.activity_servicedetails);
        mContext = this;


        fragmentManager = getSupportFragmentManager();
        gson = new Gson();
        createdSubJobs = new ArrayList<HashMap<String, Object>>();

        // Anonymous TypeToken subclasses keep the generic types, so Gson can build HashMap and
        // ArrayList of HashMap instead of plain Object.
        hashMapType = new TypeToken<HashMap<String, Object>>()
        {
        }.getType();
        jobsHashMapType = new TypeToken<ArrayList<HashMap<String, Object>>>()
        {
        }.getType();


        mPager = (ViewPager) findViewById(R.id.pager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);



        String jobString = (String) this
                .getIntent().getSerializableExtra(
                        "JSON");

        String serviceTitle = (String) this
                .getIntent().getSerializableExtra(
                        "TITLE");

        // Gson returns null for a null JSON string, so a missing "JSON" extra leaves the pager
        // with no adapter.
        parentJobHashMap = (HashMap<String, Object>) gson.fromJson(jobString,
                hashMapType);

        setScreenTitle(serviceTitle);

        fragments=new Vector<>();

        if (parentJobHashMap != null)
        {
            // Nested values from the map-typed parse come back as generic Gson structures. Writing
            // them back to JSON and parsing again with the list type turns them into HashMap
            // entries that can be put in a Bundle.
            String subJobsString = gson.toJson(parentJobHashMap.get("CreatedSubJobs"),
                    jobsHashMapType);
            createdSubJobs = gson.fromJson(subJobsString, jobsHashMapType);

            if (createdSubJobs != null && createdSubJobs.size() > 0)
            {


                for (int k = 0; k < createdSubJobs.size(); k++)
                {


                    // Each page gets its own Bundle because a fragment keeps the Bundle it was
                    // given as its arguments.
                    bundle = new Bundle();

                    bundle.putSerializable("HashMap", createdSubJobs.get(k));
                    bundle.putSerializable("TITLE", serviceTitle);
                    // Sub job pages hide the bottom section. Only the parent job page, added next,
                    // sets it to true.
                    bundle.putBoolean("showBottom", false);
                    fragments.add((Fragment) Fragment.instantiate(
                            ServiceDetailsFragmentActivity.this,
                            ServiceDetailsFragment.class.getName(),
                            bundle));
                }


                // The parent job is shown last, after its sub jobs
                bundle = new Bundle();

                bundle.putSerializable("HashMap", parentJobHashMap);
                bundle.putBoolean("showBottom", true);
                bundle.putSerializable("TITLE", serviceTitle);
                fragments.add((Fragment) Fragment.instantiate(
                        ServiceDetailsFragmentActivity.this,
                        ServiceDetailsFragment.class.getName(),
                        bundle));


                mAdapter = new PagerAdapter(fragmentManager, fragments);
                mPager.setAdapter(mAdapter);
                mIndicator.setViewPager(mPager);


                // For example, with two sub jobs there are three pages (0 and 1 for the sub jobs,
                // 2 for the parent), so the pager opens on page 2.
                mIndicator.setCurrentItem(mAdapter.getCount()-1);


            }
            else
            {
                // With no sub jobs, the pager holds a single parent page with showBottom true, and
                // page 0 is selected.
                fragments=new Vector<>();
                bundle = new Bundle();

                bundle.putSerializable("HashMap", parentJobHashMap);
                bundle.putBoolean("showBottom", true);
                bundle.putSerializable("TITLE", serviceTitle);
                fragments.add((Fragment) Fragment.instantiate(
                        ServiceDetailsFragmentActivity.this,
                        ServiceDetailsFragment.class.getName(),
                        bundle));


                mAdapter = new PagerAdapter(fragmentManager, fragments);
                mPager.setAdapter(mAdapter);
                mIndicator.setViewPager(mPager);


                mIndicator.setCurrentItem(mAdapter.getCount()-1);


            }

        }





    }

    @Override
    public void openScreen(int screenName, String id, String statusName,
                           String statusId, Object object) {

        // Only screen 0 is handled, and any other value is ignored. For screen 0, object must be a
        // ServiceType.ServiceJobs or the cast fails.
        switch (screenName) {
            case 0:

                // The pager and indicator are hidden so that only the form shows in
                // fullContentView.
                mPager.setVisibility(View.GONE);
                ((View) mIndicator).setVisibility(View.GONE);


                ServiceFormFragment serviceForm_Fragment = new ServiceFormFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("SERVICE",
                        (ServiceType.ServiceJobs) object);
                bundle.putString("ParentId", id);
                bundle.putString(
                        "StatusRequestedName",
                        statusName);
                bundle.putString(
                        "StatusRequestedId",
                        statusId);
                serviceForm_Fragment.setArguments(bundle);
                // Added to the back stack, so Back removes the form fragment before it leaves the
                // activity.
                getSupportFragmentManager().beginTransaction()
                        .addToBackStack(null)
                        .replace(R.id.fullContentView, serviceForm_Fragment)
                        .commit();
                break;
            default:
                break;
        }

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in setScreenTitle closes the activity.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setScreenTitle(String screenTitle) {

        getSupportActionBar().setTitle(screenTitle);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // getIdentifier returns 0 when the platform has no such id. In that case, or when the view
        // is missing, the title keeps its default colour and font.
        int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title",
                "id", "android");


        TextView actionBarTitle = (TextView) findViewById(actionBarTitleId);
        if (actionBarTitleId > 0 && actionBarTitle != null) {
            actionBarTitle.setTextColor(getResources().getColor(R.color.actionbarTitleColor));
            Utils.setFont(actionBarTitle, Utils.regular_Font, "TextView");
        }

        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.line));

    }

}
