/*
 * Displays one blog post passed in as a string under the "data" argument and lets the user share
 * it. onCreateView pulls the description, title, author, date, public URL, item code and image URL
 * out of that string by key through OnGoDaoImpl.getName, fills the views, and shows the image only
 * when its URL is non-empty. Tapping Share calls shareExploreRetailProduct, which builds a dialog
 * of every app that accepts plain-text sends and, on selection, sends the post there and records
 * loyalty events. The preferences and the subject text live in static fields, so all instances
 * share them.
 */
package com.cx.ongo.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cx.ongo.adapters.ShareAdapter;
import com.cx.ongo.asynctasks.LoyalityAsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.utils.Utils;
import com.galtelor.krupsdfc.R;

import java.util.ArrayList;
import java.util.List;

public class BlogDetailsFragment extends Fragment {

    private static String sharedText, userName;
    private static SharedPreferences mPreferences;
    LinearLayout llShare, llFollow;
    TextView tvPostedDate;
    TextView tvPostedBy;
    TextView tvDescription;
    TextView tvTitle;
    Context mContext;
    OnGoDaoImpl mDaoImpl;
    ImageView imgPost;
    private ScrollView scrollView;
    private WebView webViewDesc;
    private int actionBarTitleId;
    private ShareAdapter shareAdapter;
    private TextView actionBarTitleTextView;
    private ListView mListView;
    private ArrayList<ResolveInfo> promoteArray;
    private ImageView imgScroll;
    private String jsonBundle;

    public BlogDetailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.blog_single_details_fragment,
                container, false);


        mContext = getActivity();
        // The "OnGOPref" preferences are read later for the LOGGED_IN flag that picks the share
        // subject wording.
        mPreferences = mContext.getSharedPreferences(
                "OnGOPref", Context.MODE_PRIVATE);

        actionBarTitleId = Resources.getSystem().getIdentifier(
                "action_bar_title", "id", "android");
        actionBarTitleTextView = (TextView) getActivity().findViewById(
                actionBarTitleId);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        mDaoImpl = new OnGoDaoImpl(mContext);
        // The system title id is 0 when the platform has no such resource and the view may be
        // absent, so both are checked before recolouring it and copying the activity's action bar
        // title into it.
        if (actionBarTitleId > 0 && actionBarTitleTextView != null) {
            actionBarTitleTextView.setTextColor(getResources().getColor(
                    R.color.white_color));
            actionBarTitleTextView.setText(getActivity().getActionBar()
                    .getTitle());
        }

        tvDescription = ((TextView) rootView.findViewById(R.id.tvDescription));
        tvTitle = ((TextView) rootView.findViewById(R.id.tvNewsTitle));
        tvPostedBy = ((TextView) rootView.findViewById(R.id.tvPostedBy));
        tvPostedDate = ((TextView) rootView.findViewById(R.id.tvPostedDate));
        webViewDesc = (WebView) rootView.findViewById(R.id.wv_desc);
        imgPost = (ImageView) rootView.findViewById(R.id.imgPost);
        imgScroll = (ImageView) rootView.findViewById(R.id.imgScroll);
        llShare = (LinearLayout) rootView.findViewById(R.id.btnShare);
        llFollow = (LinearLayout) rootView.findViewById(R.id.btnFollow);

        // getArguments must be non-null and hold "data"; every value shown below is read from this
        // one string by key.
        jsonBundle = getArguments().getString("data");

        // Wraps the description in an HTML paragraph; Html.fromHtml below turns the markup into
        // styled text for the TextView.
        String htmlJustified = "<html><body><p style=\"text-align:justify;line-height: 1.4;color:black\">"
                + mDaoImpl.getName("Description", jsonBundle)
                + " </p></body></html>";
        Log.e("test", htmlJustified);
        final String title = mDaoImpl.getName("Name", jsonBundle);
        final String publicurl = mDaoImpl
                .getName("publicURL", jsonBundle);
        final String itemcode = mDaoImpl.getName("ItemCode",
                jsonBundle);
        String imageUrl = mDaoImpl.getName("Image_URL", jsonBundle);

        tvDescription.setText(Html.fromHtml(htmlJustified));


        tvPostedBy
                .setText(mDaoImpl.getName("Posted By", jsonBundle));
        tvPostedDate
                .setText(mDaoImpl.getName("Date", jsonBundle));

        tvTitle.setText(title);

        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareExploreRetailProduct(title, publicurl, "", itemcode);
            }
        });

        // Each touch event that reaches imgScroll posts a smooth scroll to 10 pixels below the
        // current offset; returning false leaves the event unconsumed for other handlers.
        imgScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, scrollView.getScrollY() + 10);
                    }
                });
                return false;
            }
        });

        // imageUrl must be non-null here; an empty URL hides the image view entirely instead of
        // leaving a blank space.
        if (!imageUrl.isEmpty()) {
            imgPost.setVisibility(View.VISIBLE);
            Utils.loadImage(imgPost, imageUrl, mContext);
        } else {
            imgPost.setVisibility(View.GONE);
        }

        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * Builds the share subject, then, only when online, shows a dialog listing apps that handle
     * text/plain sends; when offline it only shows a toast. The description argument goes into the
     * message body between the product name and the URL.
     */
    public void shareExploreRetailProduct(final String productName,
                                          final String publicUrl, final String description,
                                          final String itemCode) {
        userName = mPreferences.getString("USER_NAME", "");
        if (mPreferences.getBoolean("LOGGED_IN", false) && userName != null && !userName.equals("")) {
            // Logged-in users with a non-empty userName get a "Your contact ... shared" subject
            // and guests get the mall name as sender; if logged in but userName is null or empty,
            // the mall name is used as sender as for guests.
            if (userName != null && !userName.equals("") && !userName.equalsIgnoreCase("")) {
                sharedText = "Your contact " + userName + " shared "
                        + productName + " of " + Utils.getMallName(mContext)
                        + " with you ";
            }
        } else {
            sharedText = Utils.getMallName(mContext) + " shared " + productName
                    + " with you ";
        }
        if (Utils.isNetworkAvailable(mContext)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");

            // Lists every installed activity that accepts a plain-text ACTION_SEND; the dialog
            // shows these in place of the system chooser, and the click handler below sees which
            // app was picked.
            final List<ResolveInfo> activities = mContext.getPackageManager()
                    .queryIntentActivities(intent, 0);

            final Dialog shareDialog = new Dialog(mContext);
            shareDialog.setTitle("Share Via");

            shareDialog.setContentView(R.layout.sharinglist);
            shareDialog.show();

            mListView = (ListView) shareDialog.findViewById(R.id.sharingList);

            if (activities.toArray() != null) {
                // Entries whose packageName is null are skipped because the click handler needs it
                // to target the send.
                promoteArray = new ArrayList<ResolveInfo>();
                for (int i = 0; i < activities.size(); i++) {
                    if (activities.get(i).activityInfo.packageName != null) {
                        promoteArray.add(activities.get(i));
                    }
                }
                shareAdapter = new ShareAdapter(mContext, promoteArray);
                mListView.setAdapter(shareAdapter);
            }
            mListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        private ResolveInfo info;

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // The adapter's item at the clicked position is the ResolveInfo whose
                            // package and activity name become the explicit target, so the send
                            // goes straight to that app.
                            info = (ResolveInfo) shareAdapter.getItem(position);
                            Intent targetedShareIntent = new Intent(
                                    android.content.Intent.ACTION_SEND);
                            targetedShareIntent.setClassName(
                                    info.activityInfo.packageName,
                                    info.activityInfo.name);
                            targetedShareIntent.setType("text/plain");

                            targetedShareIntent.putExtra(
                                    android.content.Intent.EXTRA_SUBJECT,
                                    sharedText);
                            // The body is name, description and URL on separate lines; with the
                            // empty description passed from the Share button, title "Spring Sale"
                            // and URL "u" give "Spring Sale\n\nu".
                            String formattedString = productName + "\n"
                                    + description + "\n" + publicUrl;
                            targetedShareIntent.putExtra(
                                    android.content.Intent.EXTRA_TEXT,
                                    formattedString + "");

                            // Loyalty events fire only when Utils maps the chosen package to a
                            // share widget name and the device is online: one for that widget and
                            // one generic "Products Share", both keyed by itemCode.
                            if ((Utils.getShareWidgetName(info.activityInfo.packageName) != null)
                                    && Utils.isNetworkAvailable(mContext)) {
                                new LoyalityAsyncTask(mContext, Utils
                                        .getShareWidgetName(info.activityInfo.packageName), itemCode)
                                        .execute();

                                new LoyalityAsyncTask(mContext,
                                        "Products Share", itemCode)
                                        .execute();

                            }
                            ((Activity) mContext).startActivity(targetedShareIntent);
                            shareDialog.dismiss();
                            Utils.hideSoftKeyboard(mContext);
                        }
                    });
        } else
            Utils.toast("Internet not avaialble", mContext);
    }


}
