package com.cx.ongo.utils;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import com.galtelor.krupsdfc.R;

import java.util.UUID;

/**
 * Builds every address the app calls on its web service. Each address is the base from the
 * string resource server_api_url followed by a path and the caller's arguments. For tests the
 * Java system property "server_api_url" replaces the resource.
 *
 * NetworkManager URL-encodes the value after the last "type=" and the last "name=", so free text
 * (category, tab or mall names, keywords) is always sent as type= or name=.
 */
public class OnGoConstants {

	/** Value of a product category's isDefault column that marks the default category. */
	public static final String Yes = "Yes";

	/** Token the device registers with the server; set by getDeviceToken(). */
	public static String deviceToken;

	/** Last base address read from a Context, used by the builders that get no Context. */
	private static String sBaseUrl;

	private static String base(Context ctx) {
		sBaseUrl = System.getProperty("server_api_url", ctx.getString(R.string.server_api_url));
		return sBaseUrl;
	}

	/** The service's base address, for the posts WebServices makes. */
	public static String getServerApiUrl(Context ctx) {
		return base(ctx);
	}

	private static String base() {
		return sBaseUrl != null ? sBaseUrl : System.getProperty("server_api_url", "");
	}

	/** A missing free-text argument is sent as an empty value, not as the text "null". */
	private static String v(String s) {
		return s != null ? s : "";
	}

	/**
	 * No push service is part of this build, so the token is an id made once per process; the
	 * server keeps it with the device id and mall.
	 */
	public static void getDeviceToken() {
		if (deviceToken == null) {
			deviceToken = UUID.randomUUID().toString();
		}
	}

	public static String getDeviceMacId(Context ctx) {
		return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/* ---------------- reads (GET through MainManager.makeRequest) ---------------- */

	public static String getSingleMallInfo(String mallId, Context ctx) {
		return base(ctx) + "mall?mallId=" + mallId;
	}

	public static String getAllMalls(Context ctx, String page, String keyWord) {
		return base(ctx) + "malls?" + (keyWord != null ? "name=" + keyWord + "&" : "") + "page=" + page;
	}

	public static String getSearchMalls(Context ctx, String keyWord, String locality) {
		return base(ctx) + "searchMalls?type=" + v(locality) + "&name=" + v(keyWord) + "&page=1";
	}

	public static String get_StoreCategories(String mallId, Context ctx) {
		return base(ctx) + "storeCategories?mallId=" + mallId;
	}

	public static String get_Stores(String mallId, String storeCategory, Context ctx) {
		return base(ctx) + "stores?mallId=" + mallId + "&type=" + v(storeCategory) + "&page=1";
	}

	public static String getProductCategories(String mallId, Context ctx) {
		return base(ctx) + "productCategories?mallId=" + mallId;
	}

	public static String getProductSubCategories(String mallId, Context ctx, String prodCateId) {
		return base(ctx) + "productSubCategories?mallId=" + mallId + "&refId=" + prodCateId;
	}

	/** mallId may carry "&refTypeProperty=..&refId=.." (GetContent_AsyncTask.createSubURL). */
	public static String get_finalProducts(Context ctx, String mallId, String category, String page) {
		return base(ctx) + "products?mallId=" + mallId + "&type=" + v(category) + "&page=" + page;
	}

	public static String getSuggestedProducts(Context ctx, String mallId, String category, String property, String id) {
		return base(ctx) + "products?mallId=" + mallId + "&refTypeProperty=" + property + "&refId=" + id
				+ "&type=" + v(category) + "&page=1";
	}

	public static String getSingleJob(String jobId, Context ctx) {
		return base(ctx) + "job?id=" + jobId;
	}

	/** jobIds are joined by "_". */
	public static String getPreffredJobs(String mallId, String jobIds, Context ctx) {
		return base(ctx) + "jobs?mallId=" + mallId + "&ids=" + jobIds;
	}

	public static String get_ServiceCategories(String mallId, Context ctx) {
		return base(ctx) + "serviceCategories?mallId=" + mallId;
	}

	/** serviceType null asks for every job type of the mall. */
	public static String get_ServiceJobTypes(String mallId, String serviceType, Context ctx) {
		return base(ctx) + "serviceJobTypes?mallId=" + mallId + "&type=" + v(serviceType)
				+ "&page=1";
	}

	public static String get_myServices(String userId, String serviceType, String mallId, Context ctx) {
		return base(ctx) + "myServices?userId=" + userId + "&mallId=" + mallId + "&type=" + v(serviceType) + "&page=1";
	}

	public static String getNotificationCategories(Context ctx, String mallId) {
		return base(ctx) + "notificationCategories?mallId=" + mallId;
	}

	public static String getNotifications(String mallId, String notificationType, Context ctx) {
		return base(ctx) + "notifications?mallId=" + mallId + "&type=" + v(notificationType) + "&page=1";
	}

	public static String get_Countries(Context ctx) {
		return base(ctx) + "countries";
	}

	public static String getWeblinks(Context ctx, String mallId) {
		return base(ctx) + "weblinks?mallId=" + mallId;
	}

	public static String getCustomTabs(String tabName, String mallId, Context ctx) {
		return getCustomTabs(tabName, mallId, "1", ctx);
	}

	public static String getCustomTabs(String tabName, String mallId, String page, Context ctx) {
		return base(ctx) + "customTabs?mallId=" + mallId + "&name=" + v(tabName) + "&page=" + page;
	}

	public static String getCustomHTML(String mallId, Context ctx) {
		return base(ctx) + "customHtml?mallId=" + mallId;
	}

	public static String getKeys(Context ctx, String mallId, String page) {
		return base(ctx) + "keys?mallId=" + mallId + "&page=" + page;
	}

	public static String getParticularJobCalenderEvents(String mallId, String jobId, Context ctx) {
		return base(ctx) + "events?mallId=" + mallId + "&jobId=" + jobId;
	}

	public static String get_LoyaltyCard(String email, String mallId, Context ctx) {
		return base(ctx) + "loyaltyCard?mallId=" + mallId + "&email=" + Uri.encode(email);
	}

	public static String getOrders(String userId, String mallId, Context ctx) {
		return base(ctx) + "orders?userId=" + userId + "&mallId=" + mallId;
	}

	public static String getAssesmentQuiz(Context ctx, String mallId, String refId) {
		return base(ctx) + "quiz?mallId=" + mallId + "&refId=" + refId;
	}

	public static String getAssesmentPoll(Context ctx, String mallId, String refId) {
		return base(ctx) + "poll?mallId=" + mallId + "&refId=" + refId;
	}

	/** surveyType is "Poll" or "Quiz". */
	public static String getPollQuizSuervery(Context ctx, String surveyType, String mallId) {
		return base(ctx) + "pollQuizSurveys?mallId=" + mallId + "&type=" + v(surveyType) + "&page=1";
	}

	public static String getFacebookProfileImage(String fbUserId) {
		return base() + "fb/" + fbUserId + "?fields=picture&type=large&redirect=false";
	}

	public static String getFacebookCoverImage(String fbUserId) {
		return base() + "fb/" + fbUserId + "?fields=cover";
	}

	/* ---------------- posts ---------------- */

	public static String login(Context ctx) {
		return base(ctx) + "login";
	}

	public static String get_Registered(Context ctx) {
		return base(ctx) + "register";
	}

	public static String forgot_Pwd(Context ctx) {
		return base(ctx) + "forgotPassword";
	}

	public static String getMasters(Context ctx) {
		return base(ctx) + "masters";
	}

	public static String postServices(Context ctx) {
		return base(ctx) + "postServices";
	}

	public static String changeJobStatus(Context ctx) {
		return base(ctx) + "changeJobStatus";
	}

	public static String placeOrder(Context ctx) {
		return base(ctx) + "placeOrder";
	}

	public static String postQuizResults(Context ctx) {
		return base(ctx) + "postQuizResults";
	}

	/** Stand-in route for WriteReview: no builder of the original names a review post. */
	public static String postReview(Context ctx) {
		return base(ctx) + "postReview";
	}

	public static String postLoyality(Context ctx) {
		return base(ctx) + "postLoyality";
	}

	public static String addMacId(Context ctx) {
		return base(ctx) + "addMacId";
	}

	public static String registerMacId(Context ctx) {
		return base(ctx) + "registerMacId";
	}

	public static String uploadFile(Context ctx) {
		return base(ctx) + "uploadFile";
	}
}
