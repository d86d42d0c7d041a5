/*
 * Shows a list of JSON-encoded content entries as cards in a RecyclerView, with a text filter and
 * a share action. Each entry string is parsed with Gson into a map at bind time; its message,
 * creation time, tile image and share url fill the card, and the creation time becomes a relative
 * label through getDate and dateConverter. Filtering runs ItemFilter over the full list, stores
 * the lowercased query in filterString, and swaps the displayed list; binding then reads
 * filterString to highlight matches in the message. The share icon opens a dialog of text-sharing
 * apps built by shareExploreRetailProduct.
 */
package com.cx.ongo.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.ongo.asynctasks.LoyalityAsyncTask;
import com.cx.ongo.utils.Analytics;
import com.cx.ongo.utils.ImageLoader;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtelor.krupsdfc.R;

import java.lang.reflect.Type;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class CustomListCardAdapter extends RecyclerView.Adapter<CustomListCardAdapter.MyViewHolder> implements Filterable {
    private Context mContext;
    private String type;

    private ImageLoader mImageLoader;

    /**
     * Entries currently displayed, each a JSON object string. The filter replaces this reference
     * with its result list, so positions seen during binding index into the filtered list.
     */
    private ArrayList<String> attachments;
    Gson gson;

    private ShareAdapter shareAdapter;
    private ArrayList<ResolveInfo> promoteArray;
    private ListView mListView;

    private String sharedText;
    private SharedPreferences mPreferences;
    private String userName;
    private ArrayList<String> searchRefCpy;
    /**
     * Lowercased query from the last filtering run, written on the filter's worker thread and read
     * during binding; volatile so binding sees the latest value.
     */
    volatile String filterString;
    /**
     * Full unfiltered list that every filter run searches.
     */
    private ArrayList<String> searchOrgCpy;

    private ItemFilter mFilter = new ItemFilter();


    /**
     * mObject must be an ArrayList of JSON strings; the cast is unchecked, and all three list
     * fields start as the same list object, not copies.
     */
    public CustomListCardAdapter(Context context, Object mObject) {
        this.mContext = context;
        this.type = type;
        mImageLoader = new ImageLoader(mContext);
        this.attachments = (ArrayList<String>) mObject;
        this.searchOrgCpy = (ArrayList<String>) mObject;
        this.searchRefCpy = (ArrayList<String>) mObject;
        gson = new Gson();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.custom_list_card_item_adpt, viewGroup, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        Utils.setFont(holder.tvStag_prod_desc, Utils.roboto_light, "TextView");
        Utils.setFont(holder.tvStag_prod_time, Utils.roboto, "TextView");

        loadContent(holder, position);

        // The listener captures the bound position and parses that entry again on click. Entries
        // must carry url, _id and message keys, since each value is read with toString.
        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (attachments != null) {

                    Type type = new TypeToken<HashMap<String, String>>() {
                    }.getType();
                    HashMap<String, Object> contentHashMap = gson.fromJson(attachments.get(position), type);

                    String shareUrl = contentHashMap.get("url").toString();
                    String _id = contentHashMap.get("_id").toString();
                    String message = contentHashMap.get("message").toString();

                    // Only a non-empty url opens the share dialog; the product name is passed
                    // empty, so the shared subject and body carry no name.
                    if (!shareUrl.isEmpty()) {
                        shareExploreRetailProduct("", shareUrl, message, _id);
                    }
                    // The share event is logged even when the url is empty.
                    Analytics.getInstance(mContext).eventCreate("Product Share", null);
                }
            }
        });

    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift when filtering removes entries.
        return position;
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }


    private void loadContent(MyViewHolder holder, final int position) {

        // Holders are recycled, so the share icon and texts are reset first; otherwise a card with
        // no url or a failed parse would keep the previous entry's values.
        holder.imgShare.setVisibility(View.GONE);
        holder.tvStag_prod_desc.setText("");
        holder.tvStag_prod_time.setText("");
        try {

            if (attachments != null) {
                Type type = new TypeToken<HashMap<String, String>>() {
                }.getType();
                HashMap<String, Object> contentHashMap = gson.fromJson(attachments.get(position), type);

                String imageUrl = null;

                if (contentHashMap.get("tileImageUri") != null) {
                    imageUrl = contentHashMap.get("tileImageUri").toString();
                }
                // Urls go to Utils.loadImage only when they pass these substring checks, for
                // example containing .com; any other url, or a missing tileImageUri, gives the
                // image loader a null url.
                if (imageUrl != null && (!imageUrl.contains("png") || !imageUrl.contains("jpg")) && (imageUrl.contains(".com") || imageUrl.contains(".net") || imageUrl.contains(".in"))) {
                    Utils.loadImage(holder.thumb_Image, imageUrl, mContext);
                } else {
                    mImageLoader.DisplayImage(null, 0, holder.thumb_Image);
                }
                holder.tvStag_prod_desc.setText(contentHashMap.get("message").toString());
                holder.tvStag_prod_time.setText(getDate(contentHashMap.get("createdOn").toString()));

                String shareUrl = contentHashMap.get("url").toString();

                // The share icon is shown only for a non-empty url.
                if (!shareUrl.isEmpty()) {
                    holder.imgShare.setVisibility(View.VISIBLE);
                }
            }
            // filterString is read once into a local, since the filter thread may change it during
            // the bind.
            String currentFilter = filterString;
            if (currentFilter != null && !currentFilter.isEmpty()) {
                CharSequence highlighted = highlight(currentFilter, holder.tvStag_prod_desc.getText().toString());
                // highlight returns the lowercased text when nothing matches, so only a Spannable
                // result replaces the message, keeping its original case.
                if (highlighted instanceof Spannable) {
                    holder.tvStag_prod_desc.setText(highlighted);
                }
            }

        } catch (Exception e) {
            // Any failure, such as a missing key or bad JSON, is logged and leaves the card in its
            // reset or partly filled state.
            Log.e("Exp custlistcardadpt", "" + e.getLocalizedMessage());
        }
    }

    /**
     * Formats an epoch-millisecond string as day-month-year with a 12-hour clock and no AM/PM
     * marker; a non-numeric input makes parseLong throw to the caller.
     */
    static public String ConvertMilliSecondsToFormattedDate(String milliSeconds) {

        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");

        String milliSecondsStr = milliSeconds;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(milliSecondsStr));

        return simpleDateFormat.format(calendar.getTime());
    }

    // Extracts the milliseconds between the parentheses of a "/Date(...)/" style value.
    private String getDate(String usrDate) {

        // For "/Date(1500000000000)/" the text between the first "(" and first ")" is
        // "1500000000000"; a value without parentheses makes substring throw, which loadContent
        // catches.
        String _date = usrDate.substring(usrDate.indexOf("(") + 1, usrDate.indexOf(")"));
        return dateConverter(_date);
    }

    /**
     * Turns an epoch-millisecond string into a relative label by whole-unit division of the
     * elapsed time: seconds, minutes, hours, days, and from days both weeks (divided by 7) and
     * 30-day months.
     */
    public String dateConverter(String milliSeconds) {
        try {

            Calendar instance = Calendar.getInstance();
            long currentTime = instance.getTimeInMillis();
            long totalSeconds = 0;
            long totalMinutes;
            long totalHours = 0;
            long totalDays = 0;
            long totalWeeks = 0;
            long totalMonths = 0;
            // Example: created 20 days ago gives totalDays 20 and totalWeeks 2, so the label is "2
            // Weeks Ago"; 45 days gives totalMonths 1 and "1 Month Ago".
            totalSeconds = (currentTime - Long.parseLong(milliSeconds)) / 1000;
            totalMinutes = totalSeconds / 60;
            totalHours = totalMinutes / 60;
            totalDays = totalHours / 24;
            totalWeeks = totalDays / 7;
            totalMonths = totalDays / 30;

            // 12-hour time with an AM/PM marker, used only for the Today label.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm aa");

            String milliSecondsStr = milliSeconds;

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(milliSecondsStr));

            // When less than a full day has passed, the time of day is shown. Parse failures
            // return the input, after logging.
            if (totalDays >= 0) {
                // Reached only for non-negative elapsed days; a creation time in the future skips
                // every branch and the millisecond string itself is returned.
                if (totalDays < 1) {

                    milliSeconds = "Today, " + simpleDateFormat.format(calendar.getTime());
                } else if (totalDays <= 6) {
                    // Within 1 to 6 days only 1 contains the digit 1, so this picks the singular
                    // form for exactly one day; the same test on weeks 1 to 4 below works the same
                    // way.
                    if (Long.toString(totalDays).contains("1")) {
                        milliSeconds = Long.toString(totalDays) + " Day Ago";
                    } else {
                        milliSeconds = Long.toString(totalDays) + " Days Ago";
                    }
                } else if (totalDays >= 7 && totalDays <= 29) {
                    if (Long.toString(totalWeeks).contains("1")) {
                        milliSeconds = Long.toString(totalWeeks) + " Week Ago";
                    } else {
                        milliSeconds = Long.toString(totalWeeks) + " Weeks Ago";
                    }
                } else if (totalDays >= 30) {
                    if (totalMonths == 1) {
                        milliSeconds = Long.toString(totalMonths) + " Month Ago";
                    } else {
                        milliSeconds = Long.toString(totalMonths) + " Months Ago";
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Exp custlistcardadpt", "" + e.getLocalizedMessage());
        }
        return milliSeconds;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvStag_prod_desc, tvStag_prod_time;
        ImageView thumb_Image, imgShare;
        View stagg_line_view;


        public MyViewHolder(View v) {
            super(v);
            // Views are looked up once per holder and reused across binds.
            thumb_Image = (ImageView) v.findViewById(R.id.stagg_grid_img);
            tvStag_prod_desc = (TextView) v.findViewById(R.id.stag_prod_desc);
            tvStag_prod_time = (TextView) v.findViewById(R.id.stag_prod_time);
            imgShare = (ImageView) v.findViewById(R.id.imgShare);
        }
    }

    @Override
    public Filter getFilter() {
        // The same ItemFilter instance is returned each time, so every filtering run writes the
        // shared filterString.
        return mFilter;
    }

    /**
     * Builds the share subject from the login state in preferences, then, when a network is
     * available, lists the activities that accept plain-text ACTION_SEND in a dialog; choosing one
     * sends the text straight to that activity.
     */
    private void shareExploreRetailProduct(final String productName, final String publicUrl, final String description, final String itemCode) {

        mPreferences = mContext.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);

        if (mPreferences.getBoolean("LOGGED_IN", false)) {

            userName = mPreferences.getString("USER_NAME", "");
            // An empty stored name falls back to the same wording as a logged-out user.
            if (userName.equals("") || userName.equalsIgnoreCase("")) {
                sharedText = Utils.getMallName(mContext) + " shared " + productName + " with you ";
            } else {
                sharedText = "Your contact " + userName + " shared " + productName + " of " + Utils.getMallName(mContext)
                        + " with you ";
            }
        } else {
            sharedText = Utils.getMallName(mContext) + " shared " + productName + " with you ";
        }
        if(Utils.isNetworkAvailable(mContext)) {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");

            final List<ResolveInfo> list = mContext.getPackageManager().queryIntentActivities(intent, 0);

            final Dialog shareDialog = new Dialog(mContext);

            shareDialog.setTitle("Share Via");
            shareDialog.setContentView(R.layout.sharinglist);
            shareDialog.show();
            mListView = (ListView) shareDialog.findViewById(R.id.sharingList);
            if (list.toArray() != null) {
                promoteArray = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // Entries with no package name, and one package excluded by name, are left out
                    // of the dialog list.
                    if (list.get(i).activityInfo.packageName != null && !list.get(i).activityInfo.packageName.equalsIgnoreCase("com.facebook.katana")) {
                        promoteArray.add(list.get(i));
                    }
                }
                shareAdapter = new ShareAdapter(mContext, promoteArray);
                mListView.setAdapter(shareAdapter);
            }

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                private ResolveInfo info;

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos
                        , long id) {
                    // getItem returns the ResolveInfo at pos in promoteArray, so the explicit
                    // class name targets exactly the chosen app.
                    info = (ResolveInfo) shareAdapter.getItem(pos);
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    intent.setType("text/plain");
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, sharedText);
                    // Body is product name, description and url on separate lines; with the empty
                    // name passed from the card it begins with a blank line.
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, productName + "\n" + description + "\n" + publicUrl);
                    // Loyalty tasks run only for apps Utils.getShareWidgetName recognises and only
                    // when online; two are started, one named for the app and one for product
                    // shares, both tagged with the item id.
                    if (Utils.getShareWidgetName(info.activityInfo.packageName) != null) {
                        if (Utils.isNetworkAvailable(mContext)) {
                            new LoyalityAsyncTask(mContext, Utils.getShareWidgetName(info.activityInfo.packageName), itemCode).execute();
                            new LoyalityAsyncTask(mContext, "Products Share", itemCode).execute();
                        }
                    }
                    ((Activity) mContext).startActivity(intent);
                    // The dialog closes after the target app starts; the cast before this needs
                    // mContext to be an Activity.
                    shareDialog.dismiss();
                    Utils.hideSoftKeyboard(mContext);
                }
            });
        }else{
            // Offline, only a toast is shown and no dialog opens.
            Utils.toast("Internet not avaialble",mContext);
        }
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // The query is lowercased and stored before matching, so binding highlights with the
            // same string.
            filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Searching the unfiltered list every time lets a shorter query bring back entries a
            // longer one removed.
            final ArrayList<String> list = searchOrgCpy;

            int count = list.size();
            final ArrayList<String> nlist = new ArrayList<String>(count);

            String filterableString;

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i);

                // Matching tests the whole lowercased JSON string, so a query can hit keys or urls
                // as well as the message; an empty query keeps every entry.
                if (filterableString.toLowerCase().contains(filterString)) {
                    nlist.add(filterableString);
                }

            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Replacing the reference, not editing the list, leaves searchOrgCpy intact;
            // notifyDataSetChanged rebinds every card so highlights follow the new query.
            attachments = (ArrayList<String>) results.values;
            notifyDataSetChanged();
        }

    }

    /**
     * Returns originalText with a background span over each match, or the normalized lowercased
     * text when there is none. Indices found in the normalized copy are applied to the original
     * and clamped with Math.min, so spans line up only where both strings match in length up to
     * the hit.
     */
    public CharSequence highlight(String search, String originalText) {
        // Text is put in NFC form, combining marks are removed and it is lowercased; search is
        // expected to be lowercase already.
        String normalizedText = Normalizer.normalize(originalText, Normalizer.Form.NFC).replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase();
        CharSequence ss = normalizedText;
        int start = normalizedText.indexOf(search);

        if (start >= 0) {
            Spannable spannable = new SpannableString(originalText);

            while (start >= 0) {
                int spanStart = Math.min(start, originalText.length());

                int end = Math.min(start + search.length(), originalText.length());
                spannable.setSpan(new BackgroundColorSpan(ContextCompat.getColor(mContext, R.color.app_theme)), spanStart, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The next search starts at the end of the previous match, so overlaps are
                // skipped: for "aa" in "aaa" only indices 0 to 2 get a span.
                start = normalizedText.indexOf(search, end);
            }

            ss = spannable;
        }

        return ss;
    }

    /**
     * Uses ContextCompat on API 23 and later and the Resources method on older versions.
     */
    public static final int getColor(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, id);
        } else {
            return context.getResources().getColor(id);
        }
    }


}
