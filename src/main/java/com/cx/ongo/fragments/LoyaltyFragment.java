/*
 * Shows the signed-in user's loyalty points and QR code. It fetches the loyalty card from the
 * server, stores it through the DAO, then reads the stored JSON back to fill the screen. onResume
 * picks the path: when logged in with network it clears the stored row and starts
 * GetLoyaltyPointsAsyncTask, whose onPostExecute calls loadData; without network it calls loadData
 * on whatever row remains; when logged out it shows the sign-in prompt. loadData fills string
 * fields and the job-instance list, which the click handlers read later, so the QR dialog and the
 * summary screen use the values from the last load. onCreateView must run first, since the other
 * methods use the views, preferences and DAO it creates.
 */
package com.cx.ongo.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.ongo.HomeActivity;
import com.cx.ongo.Login_Activity;
import com.cx.ongo.LoyaltySummaryActivity;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.LoyaltyPoints;
import com.cx.ongo.interfaces.ToggleCallBack;
import com.cx.ongo.manager.MainManager;
import com.cx.ongo.utils.ImageLoader;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtelor.krupsdfc.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class LoyaltyFragment extends Fragment implements ToggleCallBack
{
    public TextView total_points, loyalty_summary, qr_code_tv, points_description2, gettingLoyalty, activity_points_text;
    /**
     * Filled by loadData from the stored JSON. Each field keeps its previous value when a later
     * load lacks its key.
     */
    public String loyaltyPoints, currentPoints, redeemPoints, averageRating, qrCode, count, qrCodeImagePath, loyaltyJsonString, loyalty;
    private ArrayList<LoyaltyPoints.Jobinstances> jobInstances;
    /**
     * Starts empty in onCreateView and is replaced only when the stored JSON string is non-empty.
     * With an empty store, loadData walks the last parsed map again.
     */
    private HashMap<String, Object> mFinalHashMap;
    private Iterator<String> iterator;
    private Gson gson;
    private ImageLoader imageLoader;
    private Button askSignInButton;
    private OnGoDaoImpl mDaoImpl;
    private TextView askSignInHeader,loyaltyOffers,loyaltyCampaigns;
    private RelativeLayout inflated_layout;
    private LoyaltyPoints mLoyalty_Response;
    private LinearLayout loyaltyLayout;
    private View askSignInView;
    private SharedPreferences mPreferences;
    private Context mContext;
    private String userEmailId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Stays null when container is null. The fragment then has no view, and none of the fields
        // below are set.
        RelativeLayout layout = null;
        mContext = getActivity();

        if (container != null)
        {
            mDaoImpl = new OnGoDaoImpl(mContext);
            gson = new Gson();
            imageLoader = new ImageLoader(mContext);
            jobInstances = new ArrayList<LoyaltyPoints.Jobinstances>();
            mFinalHashMap = new HashMap<>();
            inflated_layout = (RelativeLayout) inflater.inflate(R.layout.fragment_loyalty, null);
            activity_points_text = (TextView) inflated_layout.findViewById(R.id.activity_points_text);
            total_points = (TextView) inflated_layout.findViewById(R.id.total_points);
            loyalty_summary = (TextView) inflated_layout.findViewById(R.id.loyalty_summary);
            qr_code_tv = (TextView) inflated_layout.findViewById(R.id.qr_code_tv);
            points_description2 = (TextView) inflated_layout.findViewById(R.id.points_description2);
            loyaltyLayout = (LinearLayout) inflated_layout.findViewById(R.id.loyaltyLayout);
            gettingLoyalty = (TextView) inflated_layout.findViewById(R.id.gettingLoyalty);
            askSignInView = inflated_layout.findViewById(R.id.ask_sign_in);
            askSignInButton = (Button) inflated_layout.findViewById(R.id.ask_sign_in_btn);
            askSignInHeader = (TextView) inflated_layout.findViewById(R.id.header);
            loyaltyOffers = (TextView) inflated_layout.findViewById(R.id.loyalty_offers);
            loyaltyCampaigns = (TextView) inflated_layout.findViewById(R.id.loyalty_campaigns);

            // This preference file holds the LOGGED_IN flag and the EMAIL_ID that onResume reads.
            mPreferences = mContext.getSharedPreferences("OnGOPref", Activity.MODE_PRIVATE);

            Utils.setFont(activity_points_text, Utils.semiBold_Font, "TextView");
            Utils.setFont(loyalty_summary, Utils.semiBold_Font, "TextView");
            Utils.setFont(gettingLoyalty, Utils.droidSerif, "TextView");
            Utils.setFont(askSignInHeader, Utils.droidSerif, "TextView");
            Utils.setFont(askSignInButton, Utils.regular_Font, "Button");


            askSignInButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent loginIntent = new Intent(mContext, Login_Activity.class);
                    // The isFromLoyality flag is passed as an extra for Login_Activity to read.
                    loginIntent.putExtra("isFromLoyality", true);
                    startActivity(loginIntent);
                }
            });

            loyaltyCampaigns.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(mContext, HomeActivity.class);
                    // The campaigns and offers links both open HomeActivity under the same extra
                    // key; only the value differs.
                    intent.putExtra("OFFERS_CAMPAIGNS_LAUNCH", "Campaigns");
                    mContext.startActivity(intent);
                }
            });

            loyaltyOffers.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(mContext, HomeActivity.class);
                    intent.putExtra("OFFERS_CAMPAIGNS_LAUNCH", "Offers");
                    mContext.startActivity(intent);
                }
            });

            qr_code_tv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Dialog dialog = new Dialog(mContext);
                    // The cast holds because mContext was taken from getActivity() in
                    // onCreateView.
                    LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
                    @SuppressLint("InflateParams")
                    View view = inflater.inflate(R.layout.qr_code_dialog, null);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(view);
                    WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                    // The animation style is set on the window attributes before show(), so it
                    // applies when the dialog opens.
                    wmlp.windowAnimations = R.style.DialogAnimation;
                    ImageView barcode_image = (ImageView) view.findViewById(R.id.barcode_image);
                    // qrCodeImagePath stays null until a loadData run finds that key. Until then
                    // the dialog opens with an empty image view.
                    if (qrCodeImagePath != null)
                    {
                        Utils.loadImage(barcode_image, qrCodeImagePath, mContext);
                    }
                    dialog.show();
                }
            });
            layout = inflated_layout;
        }
        return layout;
    }

    /**
     * Rotates about the view's centre (0.5 of its own width and height) over 100 ms. For example,
     * rotate(0, 180, arrow) flips an arrow upside down and leaves it there.
     */
    public void rotate(float fromDegree, float toDegree, ImageView imgview)
    {
        RotateAnimation rotateAnim = new RotateAnimation(fromDegree, toDegree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        rotateAnim.setDuration(100); // set duration of the rotation
        rotateAnim.setFillAfter(true); // Ensure the view stays at the rotated position afterwards
        imgview.startAnimation(rotateAnim); // Begin the animation
    }

    /**
     * Fetches and stores the loyalty card off the UI thread. Its onPreExecute and onPostExecute
     * toggle the loading text around the request.
     */
    public class GetLoyaltyPointsAsyncTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Hides the points content while the request runs, so stale values are not shown
            // beside the loading text.
            loyaltyLayout.setVisibility(View.GONE);
            gettingLoyalty.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                // userEmailId is set in onResume before this task starts. The response is cast to
                // LoyaltyPoints and kept in a field.
                if(userEmailId != null)
                {
                    mLoyalty_Response = (LoyaltyPoints) MainManager.getInstance().makeRequest(mContext, OnGoConstants.get_LoyaltyCard(userEmailId,
                            Utils.getMallId(mContext), mContext), 16);
                }
                // Only a non-null response is written. A null response leaves the store empty,
                // because onResume deleted the old row before starting this task.
                if (mLoyalty_Response != null) mDaoImpl.add_LoyalPoints(mLoyalty_Response);
            }
            catch (Exception e)
            {
            }
            // Any exception is swallowed. onPostExecute still runs, and loadData then shows
            // whatever the store and the earlier map still hold.
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            loyaltyLayout.setVisibility(View.VISIBLE);
            gettingLoyalty.setVisibility(View.GONE);
            // loadData runs on the UI thread after the row has been written, so it reads the fresh
            // JSON.
            loadData();
        }
    }

    public void loadData()
    {
        // The DAO returns the stored loyalty JSON; it can be null or empty after a delete or a
        // failed fetch.
        loyaltyJsonString = mDaoImpl.get_LoyaltyPoints();
        if (loyaltyJsonString != null && !loyaltyJsonString.equalsIgnoreCase(""))
        {
            // The anonymous TypeToken subclass captures the generic map type, so Gson can parse
            // into HashMap<String, Object>.
            Type type = new TypeToken<HashMap<String, Object>>()
            {
            }.getType();
            // Gson can return null here, for example for the JSON text "null". The null check
            // below covers that case.
            mFinalHashMap = gson.fromJson(loyaltyJsonString, type);
        }
        if (mFinalHashMap != null)
        {
            // Keys are matched without regard to case, so a stored "CurrentPoints" also fills
            // currentPoints. The casts below expect these values to be JSON strings in the stored
            // data.
            iterator = mFinalHashMap.keySet().iterator();
            Object result;
            while (iterator.hasNext())
            {
                String tv = iterator.next();
                if (tv.equalsIgnoreCase("currentPoints"))
                {
                    result = mFinalHashMap.get(tv);
                    currentPoints = (String) result;
                }
                if (tv.equalsIgnoreCase("redeemPoints"))
                {
                    result = mFinalHashMap.get(tv);
                    redeemPoints = (String) result;
                }
                if (tv.equalsIgnoreCase("loyaltyPoints"))
                {
                    result = mFinalHashMap.get(tv);
                    loyaltyPoints = (String) result;
                }
                if (tv.equalsIgnoreCase("averageRating"))
                {
                    result = mFinalHashMap.get(tv);
                    averageRating = (String) result;
                }
                if (tv.equalsIgnoreCase("count"))
                {
                    result = mFinalHashMap.get(tv);
                    count = (String) result;
                }
                if (tv.equalsIgnoreCase("qrCodeImagePath"))
                {
                    result = mFinalHashMap.get(tv);
                    qrCodeImagePath = (String) result;
                }
                if (tv.equalsIgnoreCase("qrCode"))
                {
                    result = mFinalHashMap.get(tv);
                    qrCode = (String) result;
                }
                if (tv.equalsIgnoreCase("jobinstances"))
                {
                    // Round-trip through JSON to turn the generic map entry into typed job instances
                    Type jobinstancesType = new TypeToken<ArrayList<LoyaltyPoints.Jobinstances>>()
                    {
                    }.getType();
                    String jobinstancesJson = gson.toJson(mFinalHashMap.get(tv), jobinstancesType);
                    jobInstances = gson.fromJson(jobinstancesJson, jobinstancesType);
                }
            }
        }

        // The listener is set again on each load. It reads jobInstances when clicked, so the
        // summary gets the list from the latest load.
        loyalty_summary.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intentSummary = new Intent(mContext, LoyaltySummaryActivity.class);
                intentSummary.putExtra("JOBINSTANCES", jobInstances);
                startActivity(intentSummary);
                // Called right after startActivity, so the slide animations apply to this
                // transition.
                getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

        try
        {
            // Only null or the exact text "0.0" shows the padded " 0.0 ". A value such as "0" or
            // "12.5" is shown as stored.
            if (currentPoints != null && !currentPoints.equals("0.0"))
            {
                total_points.setText(currentPoints);
            } else
            {
                total_points.setText(" 0.0 ");
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        userEmailId = mPreferences.getString("EMAIL_ID", "");
        // LOGGED_IN defaults to false, so a fresh install takes the sign-in branch.
        if (mPreferences.getBoolean("LOGGED_IN", false))
        {
            askSignInView.setVisibility(View.GONE);
            loyaltyLayout.setVisibility(View.VISIBLE);
            // Shows the loading text at once; the task's onPostExecute or the offline branch hides
            // it.
            gettingLoyalty.setVisibility(View.VISIBLE);
            // The stored points are cleared before each refresh, so what is shown afterwards comes
            // only from this fetch. With no network the old row is kept and loaded instead.
            if(userEmailId != null)
            {
                if (Utils.isNetworkAvailable(mContext))
                {
                    mDaoImpl.deleteLoyalty();
                    new GetLoyaltyPointsAsyncTask().execute();
                }
                else
                {
                    // Offline, the last stored row is rendered without a refresh.
                    Utils.toast("Internet not available", mContext);
                    gettingLoyalty.setVisibility(View.GONE);
                    loadData();
                }
            }
        }
        else
        {
            askSignInView.setVisibility(View.VISIBLE);
            loyaltyLayout.setVisibility(View.GONE);
            gettingLoyalty.setVisibility(View.GONE);
        }
    }

    /**
     * The no-argument toggle does nothing on this screen.
     */
    @Override
    public void toggleScreen() {

    }

    @Override
    public void toggleScreen(String selectedCategory, String type)
    {
        // Re-renders from the stored data only. It does not fetch, so it shows what the last fetch
        // or offline load stored.
        loadData();
    }

    /**
     * This screen ignores reference-based toggles, spinner changes and the right slide menu, so
     * the next three callbacks are empty.
     */
    @Override
    public void toggleScreen(String refID, String refName, String type)
    {

    }

    @Override
    public void toggleSpinnerLayout(String street)
    {

    }

    @Override
    public void toggleRightSlideMenu(boolean topicSelected, String screenName)
    {

    }
}
