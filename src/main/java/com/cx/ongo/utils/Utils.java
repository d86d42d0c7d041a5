package com.cx.ongo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Mall;
import com.cx.ongo.dto.ProductCategories;
import com.cx.ongo.dto.Widgets;
import com.cx.ongo.webservice.utils.WSResponnse;
import com.cx.ongo.webservice.utils.WebServices;
import com.galtelor.krupsdfc.R;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The app's shared helpers: the selected mall, widgets, fonts, prices, network and keyboard.
 */
public class Utils {

    /** Font assets (src/main/assets/fonts) that setFont applies. */
    public static final String regular_Font = "fonts/regular.ttf";
    public static final String semiBold_Font = "fonts/semibold.ttf";
    public static final String bold_Font = "fonts/semibold.ttf";
    public static final String roboto = "fonts/regular.ttf";
    public static final String roboto_medium = "fonts/semibold.ttf";
    public static final String roboto_bold = "fonts/semibold.ttf";
    public static final String roboto_light = "fonts/light.ttf";
    public static final String droidSerif = "fonts/serif.ttf";

    private static final String PREFS = "OnGOPref";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The mall the user picked (all-malls build), else the mall this build is made for. */
    public static String getMallId(Context context) {
        String selected = prefs(context).getString("selected_mall_id", "");
        return selected.length() > 0 ? selected : context.getString(R.string.mall_id);
    }

    public static String getMallName(Context context) {
        String name = prefs(context).getString("selected_mall_name", "");
        return name.length() > 0 ? name : context.getString(R.string.mall_name);
    }

    /** The item code of the store shown on the home screen, saved as "STORE ITEM CODE". */
    public static String getStoreItemCode(Context context) {
        return prefs(context).getString("STORE ITEM CODE", "");
    }

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static void toast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNotNull(String value) {
        return value != null && value.trim().length() > 0 && !value.equalsIgnoreCase("null");
    }

    /** The widget of that name when the mall shows it, else null. */
    public static Widgets isWidgetVisible(ArrayList<Widgets> widgets, String name, Context context) {
        if (widgets == null || name == null) {
            return null;
        }
        for (Widgets widget : widgets) {
            if (widget != null && name.equalsIgnoreCase(widget.Name)
                    && (widget.Visibility == null || !(widget.Visibility.equalsIgnoreCase("false") || widget.Visibility.equalsIgnoreCase("No")))) {
                return widget;
            }
        }
        return null;
    }

    public static Widgets isWidgetVisible(String name, Context context) {
        return isWidgetVisible(new OnGoDaoImpl(context).getWidgets(getMallId(context)), name, context);
    }

    public static String getWidgetDisplayName(Widgets widget) {
        return isNotNull(widget.Display_Name) ? widget.Display_Name : widget.Name;
    }

    /** Whether the mall records analytics events (its "Analytics" widget). */
    public static boolean isExAnalyticsEnabled(Context context) {
        return isWidgetVisible("Analytics", context) != null;
    }

    /** The loyalty event for sharing through an app, or null for apps that earn none. */
    public static String getShareWidgetName(String packageName) {
        if (packageName == null) {
            return null;
        }
        if (packageName.startsWith("com.whatsapp")) {
            return "Whatsapp Share";
        } else if (packageName.startsWith("com.twitter")) {
            return "Twitter Share";
        } else if (packageName.startsWith("com.google.android.gm")) {
            return "Gmail Share";
        } else if (packageName.startsWith("com.google.android.apps.plus")) {
            return "Google Plus Share";
        } else if (packageName.startsWith("com.facebook")) {
            return "Facebook Share";
        }
        return null;
    }

    public static Typeface getFontFromAssetTypeface(Context context, String font) {
        return Typeface.createFromAsset(context.getAssets(), font);
    }

    /** A span that draws text in one of the app's fonts. */
    public static TypefaceSpan getFontFromAsset(Context context, String font) {
        final Typeface typeface = getFontFromAssetTypeface(context, font);
        return new TypefaceSpan("sans-serif") {
            @Override
            public void updateDrawState(android.text.TextPaint paint) {
                paint.setTypeface(typeface);
            }

            @Override
            public void updateMeasureState(android.text.TextPaint paint) {
                paint.setTypeface(typeface);
            }
        };
    }

    /** Sets one of the app's fonts on a text view; kind names the view ("TextView", "Button"...). */
    public static void setFont(View view, String font, String kind) {
        if (!(view instanceof TextView)) {
            return;
        }
        try {
            ((TextView) view).setTypeface(getFontFromAssetTypeface(view.getContext(), font));
        } catch (RuntimeException e) {
            Log.e("Utils", "font " + font + " for " + kind, e);
        }
    }

    public static void loadImage(ImageView view, String url, Context context) {
        if (isNotNull(url)) {
            Picasso.with(context).load(url).placeholder(R.drawable.no_image_available)
                    .error(R.drawable.no_image_available).into(view);
        } else {
            view.setImageResource(R.drawable.no_image_available);
        }
    }

    /** Shows HTML text in a web view as UTF-8, at the given font size. */
    public static void webViewUTF(WebView webView, String html, int fontSize) {
        webView.getSettings().setDefaultFontSize(fontSize);
        webView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "UTF-8", null);
    }

    public static void hideSoftKeyboard(Context context) {
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (focus != null && manager != null) {
                manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }

    public static String removeLeading_and_TrailingSpaces(String value) {
        return value == null ? "" : value.trim();
    }

    /** The digits, commas and decimal point of a price text such as "Rs. 1,250.50". */
    public static String getNumbersWithCommas(String value) {
        return value == null ? "" : value.replaceAll("[^0-9,.]", "").replaceAll("^[.,]+|[.,]+$", "");
    }

    /** The number in a price text, without grouping commas. */
    public static String extractNumbers(String value) {
        return getNumbersWithCommas(value).replace(",", "");
    }

    private static BigDecimal number(String value) {
        String digits = extractNumbers(value);
        return digits.length() == 0 ? BigDecimal.ZERO : new BigDecimal(digits);
    }

    /** A price in Indian grouping: 1234567.5 becomes 12,34,567.50. */
    public static String rupeeFormat(String value) {
        BigDecimal amount = number(value);
        String whole = amount.setScale(0, BigDecimal.ROUND_DOWN).toPlainString();
        String fraction = amount.scale() > 0 && amount.stripTrailingZeros().scale() > 0
                ? new DecimalFormat(".00").format(amount.remainder(BigDecimal.ONE)) : "";
        if (whole.length() > 3) {
            String head = whole.substring(0, whole.length() - 3);
            head = head.replaceAll("(\\d)(?=(\\d\\d)+$)", "$1,");
            whole = head + "," + whole.substring(whole.length() - 3);
        }
        return whole + fraction;
    }

    /** MRP less the discount, plus delivery charges when given. */
    public static String getMRPAfterDisc(String mrp, String discount, String deliveryCharges) {
        BigDecimal result = number(mrp).subtract(number(discount));
        if (deliveryCharges != null) {
            result = result.add(number(deliveryCharges));
        }
        return result.stripTrailingZeros().toPlainString();
    }

    /** The discount as a whole percentage of the cost, or null when the cost is no number. */
    public static String getDiscPercent(String cost, String discount) {
        BigDecimal price = number(cost);
        if (price.signum() == 0) {
            return null;
        }
        return number(discount).multiply(BigDecimal.valueOf(100)).divide(price, 0, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static String getCurrency(String currencyType) {
        if (currencyType == null || currencyType.equalsIgnoreCase("INR")) {
            return "Rs. ";
        } else if (currencyType.equalsIgnoreCase("USD")) {
            return "$ ";
        } else if (currencyType.equalsIgnoreCase("EUR")) {
            return "\u20ac ";
        }
        return currencyType + " ";
    }

    public static String getCurrencyValue(Mall.MallJob mall, Context context) {
        return mall != null && mall.currencyType != null ? getCurrency(mall.currencyType) : getString(context, R.string.Rs);
    }

    /**
     * Keys a record carries for the app's own use (a service job's page shows createdOn,
     * Attachments and jobComments in its own views).
     */
    private static final List<String> UNLISTED_KEYS = Arrays.asList("id", "ItemCode", "jobTypeName", "SubCategoryType",
            "storeId", "mallId", "category", "createdById", "createdByFullName", "consumerEmail", "createdOn", "publicURL",
            "Image_URL", "Large_Image_URL", "Attachments", "jobComments", "Insights", "Campaign_Jobs", "Campaign_URL",
            "Campaign_Images", "QuizName", "Current_Job_StatusId", "Next_Job_Statuses", "CreatedSubJobs", "parentJobId");
    /** Keys the product and offer pages show in their own views (name, description, price, stock, rating, video, validity, status). */
    private static final List<String> PRODUCT_VIEW_KEYS = Arrays.asList("Name", "Description", "MRP", "DiscountAmount",
            "In_Stock", "Quantity", "overallRating", "totalReviews", "YouTube URL", "BuyOnlineLink", "ExpiredOn", "Valid till",
            "Current_Job_Status");
    /** Keys a service job's page shows in its own views (name and status). */
    private static final List<String> SERVICE_VIEW_KEYS = Arrays.asList("Name", "Current_Job_Status");

    /** Whether the product and offer pages list a key among the record's rows. */
    public static boolean checkType(String key) {
        return isListed(key, PRODUCT_VIEW_KEYS);
    }

    /** Whether a service job's page lists a key among the record's rows. */
    public static boolean checkServiceType(String key) {
        return isListed(key, SERVICE_VIEW_KEYS);
    }

    /** False for a key of the "Name(123)" kind, a bookkeeping key, and a key the page shows in its own views. */
    private static boolean isListed(String key, List<String> shownKeys) {
        return key != null && !key.matches(".*\\(\\d+\\)\\s*") && !UNLISTED_KEYS.contains(key) && !shownKeys.contains(key);
    }

    /** The three-letter day name for a Calendar.DAY_OF_WEEK value. */
    public static String getWeek(int dayOfWeek) {
        String[] days = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
        return days[(dayOfWeek - 1 + 7) % 7];
    }

    public static ArrayList<String> convertStringToArray(String value) {
        ArrayList<String> list = new ArrayList<String>();
        if (value != null && value.length() > 0) {
            list.addAll(Arrays.asList(value.split(",")));
        }
        return list;
    }

    public static String changeUTCtimeToLocalFormat(String utcTime) {
        try {
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = utc.parse(utcTime);
            return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(date);
        } catch (Exception e) {
            return utcTime;
        }
    }

    /** The name of the first product category stored for the mall. */
    public static String getFirstCateName(Context context) {
        ArrayList<ProductCategories.ProdCateJobs> categories = new OnGoDaoImpl(context).getProductCategories(getMallId(context), null);
        return categories != null && categories.size() > 0 ? categories.get(0).Name : "";
    }

    public static void CopyStream(InputStream is, OutputStream os) {
        final int bufferSize = 1024;
        try {
            byte[] bytes = new byte[bufferSize];
            for (int count; (count = is.read(bytes, 0, bufferSize)) != -1; ) {
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
            Log.e("Utils", "CopyStream", ex);
            throw new RuntimeException(ex);
        }
    }

    /** An id for this device, used where a user has no e-mail. */
    public static String getImei(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? "device" : id;
    }

    public static boolean getGPSStatus(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** Records whether the user's location is to be used; the system settings switch GPS itself. */
    public static void turnGPSOn(Activity activity, SharedPreferences.Editor editor, boolean on) {
        editor.putBoolean("GPS_ON", on && getGPSStatus(activity));
        editor.commit();
    }

    /** Clears what a sign-in stored. */
    public static void removeLoginPreferences(SharedPreferences.Editor editor) {
        editor.putBoolean("LOGGED_IN", false);
        editor.remove("USER_ID");
        editor.remove("PREF_ROLE_TYPE");
        editor.commit();
    }

    /** Facebook sign-in is not part of this build, so there is no Facebook session to end. */
    public static void fbLogout(Context context) {
        Log.i("Utils", "no Facebook session to end");
    }

    /** Sends the device token with the signed-in user, so the user's messages reach this device. */
    public static void getUserTokenForLogin(Context context) {
        sendToken(context, prefs(context).getString("USER_ID", ""));
    }

    /** Unbinds the device token from the user who logs out. */
    public static void deletToken(Context context, Activity activity) {
        prefs(context).edit().remove("PREF_TOKEN").commit();
        sendToken(context, "");
    }

    private static void sendToken(Context context, String userId) {
        if (OnGoConstants.deviceToken == null || !isNetworkAvailable(context)) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("mallId", getMallId(context));
        params.put("device_reg_id", OnGoConstants.deviceToken);
        params.put("deviceMacId", OnGoConstants.getDeviceMacId(context));
        params.put("userId", userId);
        new WebServices(context).invokeWebService(params, "TOKEN_LOGIN_API", new WSResponnse() {
            @Override
            public void onResponse(boolean isSuccess, String response) {
                Log.i("Utils", "token sent: " + isSuccess);
            }
        });
    }

    /** Ads are not part of this build: nothing is loaded into the screen. */
    public static void loadAdsInFragment(Activity activity, Context context, View layout) {
    }
}
