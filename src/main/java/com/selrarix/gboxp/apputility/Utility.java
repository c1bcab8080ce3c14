/*
 * Static helpers that keep the app's state in AppPreferences under fixed string keys, copy
 * deeplink query parameters into that state, and build and open an external portal URL from it.
 * processAdjustParams is the entry point for an incoming deeplink. Unless the premium-SDK flag is
 * already set, it saves endpoints, flow name, referring link, unlock results, phone credentials,
 * country and the logging switch. CheckUTMMedium, isOrganic, isUserPremium and
 * OpenInExternalBrowser read those same keys, so they only reflect a deeplink after it has been
 * processed. The remaining helpers cover connectivity, locale selection, and simple alert and
 * progress dialogs.
 */
package com.selrarix.gboxp.apputility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Browser;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.selrarix.gboxp.R;
import com.selrarix.gboxp.objects.AppPreferences;
import com.selrarix.gboxp.objects.Global;

import java.net.URLEncoder;
import java.util.Locale;

/**
 * Every member is static and nothing is held per instance. The three mutable public static fields
 * are shared across the whole process and return to their initial values when the process
 * restarts.
 */
public class Utility {
	private static final String tag = "Utility";
	private static final String TAG = "Utility";

	/**
	 * Copied from Global once, when this class is initialised. Assigning either field afterwards
	 * does not change the other.
	 */
	public static String GOOGLE_WALLET_SUBSCIPTION_ID = Global.GOOGLE_WALLET_SUBSCIPTION_ID;

	public static boolean isPremiumUser = false;
	
	/**
	 * Starts true and is set true again in the unlock path of processAdjustParams. Nothing shown
	 * here sets it to false.
	 */
	public static boolean isActiveUser = true;

	/**
	 * Returns false when there is no connectivity service or no active network. Otherwise it
	 * returns true while the active network is connected or still connecting.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null&& cm.getActiveNetworkInfo() != null) {
			return (cm.getActiveNetworkInfo().isConnectedOrConnecting());
		}
		return false;
	}

	/**
	 * Reads the same "isPremiumSDK" key as getPremiumSDK, so both spellings return the same value.
	 */
	public static Boolean getPremimSDK(Context activity) {
		return AppPreferences
				.getBooleanPref("isPremiumSDK", activity);
	}

	
	/**
	 * Written true by an unlock=true deeplink and false by unlock=false. Once it is true,
	 * processAdjustParams ignores every later deeplink.
	 */
	public static void savePremiumSDK(Context activity, boolean mutualCode) {
		AppPreferences.setBooleanPref("isPremiumSDK", activity,
				mutualCode);
	}
	/**
	 * Set true by the inAppPurchases OpenPage branch and false by the BScreenExternal branch. It
	 * is one of the three flags behind CheckUTMMedium and isOrganic.
	 */
	public static Boolean getInAppPurchase(Context activity) {
		return AppPreferences
				.getBooleanPref("inapppurchase", activity);
	}

	
	public static void saveInAppPurchase(Context activity, boolean mutualCode) {
		AppPreferences.setBooleanPref("inapppurchase", activity,
				mutualCode);
	}
	
	/**
	 * processAdjustParams stores the whole deeplink here already URL-encoded, so it can be
	 * appended to the portal URL as a single query value.
	 */
	public static void setReferringLink(Context activity, String refapk) {
		AppPreferences.setStringPref("referringLink",
				activity, refapk);
	}

	public static String getReferringLink(Context activity) {
		return AppPreferences.getStringPref("referringLink",
				activity);
	}

	public static Boolean isShowUnsub(Context activity) {
		return AppPreferences.getBooleanPref("showUnsub",
				activity);
	}

	
	public static void setIsShowUnsub(Context activity, boolean unsub) {
		AppPreferences.setBooleanPref("showUnsub",
				activity, unsub);
	}

	public static Boolean isShowMyAccount(Context activity) {
		return AppPreferences.getBooleanPref("ShowMyAccount",
				activity);
	}

	
	public static void setIsShowMyAccount(Context activity,
			boolean MyAccountDetail) {
		AppPreferences.setBooleanPref(
				"ShowMyAccount", activity,
				MyAccountDetail);
	}

	
	public static void setCountry(Context activity, String value) {

		AppPreferences.setStringPref("country", activity,
				value);
	}

	public static String getCountry(Context activity) {
		return AppPreferences.getStringPref("country",
				activity);
	}

	
	/**
	 * isUserPremium combines this with the premium-SDK flag. No deeplink handler in this class
	 * sets it.
	 */
	public static boolean isGoogleWalletSubscribed(Context context) {
		return AppPreferences.getBooleanPref("isGoogleWalletSubscribed", context);
	}

	public static void setGoogleWalletSubscibe(Context context,
			boolean isSubscribed) {
		AppPreferences.setBooleanPref("isGoogleWalletSubscribed",
				context, isSubscribed);
	}

	
	public static void setBillingChannelId(Context activity, String BillingId) {
		AppPreferences.setStringPref("IDBillingChannel",
				activity, BillingId);
	}

	public static String getBillingChannelId(Context activity) {
		return AppPreferences.getStringPref("IDBillingChannel",
				activity);
	}

	/**
	 * processAdjustParams stores the full unlock deeplink here URL-encoded. It is kept apart from
	 * the referring link written by the OpenPage branch.
	 */
	public static void setUnlockedReferringLink(Context activity, String link) {
		AppPreferences.setStringPref("unlockedReferringLink",
				activity, link);
	}

	public static String getUnlockedReferringLink(Context activity) {
		return AppPreferences.getStringPref("unlockedReferringLink",
				activity);
	}

	public static String getDeeplinkObject(Context activity) {
		return AppPreferences.getStringPref("deeplnkObject", activity);
	}

	
	/**
	 * processAdjustParams stores the deeplink here with every backslash removed.
	 */
	public static void setDeeplinkObject(Context activity, String str) {
		AppPreferences.setStringPref("deeplnkObject", activity, str);
	}

	
	public static void saveIsOpenPageFlow(Context activity, boolean OpenPage) {
		AppPreferences.setBooleanPref("OpenPageFlow", activity,
				OpenPage);
	}

	
	public static void setLookupParams(Context context, String featureTag) {

		AppPreferences.setStringPref("LookupParams", context,
				featureTag);

	}


	/**
	 * Returns "Deeplink" when any of the in-app purchase, premium-SDK or open-page flags is set;
	 * for example, only OpenPageFlow true still gives "Deeplink". With all three false it gives
	 * "NoDeeplink", which is exactly when isOrganic returns true.
	 */
	public static String CheckUTMMedium(Context context) {
		if (getInAppPurchase(context) || getPremiumSDK(context)
				|| isOpenPageFlow(context)) {
			return "Deeplink";
		}
		return "NoDeeplink";
	}
	
	
	/**
	 * The context must be an Activity, because it is finished after the browser opens and the
	 * offline alert finishes it too. When the device is online but no SDK endpoint has been saved,
	 * the method does nothing at all.
	 */
	public static void OpenInExternalBrowser(final Context context) {
		if(Utility.isOnline(context)){
			if(!getSDKEndp(context).equals("")){
				// Values are joined without encoding, so each must already be usable inside a
				// query string. getModel strips spaces, the referring link is stored already
				// encoded, and the flow name falls back to BScreenExternal when none is saved.
				String portalurl = (getSDKEndp(context)) + "?flowName=" + (getFlowName(context)) + "&packageName=" + getPackageName(context) + 
						"&osVersion=" + getOsVersion() + "&appVersionCode=" + getAppVersionCode() + "&typeOfBuild=" +  getTypeOfBuild() + 
						"&model=" + getModel() + "&platformId=1&lang=" + Locale.getDefault().getLanguage() + 
						"&deviceId=" + Utility.getDeviceIdFromDevice(context) + "&isPremium="  + Utility.isUserPremium(context) +
						"&gpsAdid=" +  getAdvertisingID(context) + "&referringLink=" + Utility.getReferringLink(context) + 
						"&utm_medium=" + (CheckUTMMedium(context)) + "&utm_source=Adjust&utm_campaign=External" + "&supportedSDKs=1&supportedDeeplinks=1";
				
				
				Logcat.e(TAG, "OpenPortalInExternalBrowser: " + portalurl);
				
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(portalurl));
				// NEW_TASK starts the browser in its own task, and NO_HISTORY drops that activity
				// from the back stack once the user leaves it.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
				// Identifies this app to the browser, so the browser can reuse the same window for
				// later links from this app.
				intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
				
				// One browser package is targeted first. If starting it throws, for example
				// because that package is not installed, the package is cleared and the system
				// picks any app that handles the URL.
				try { // Check Chrome 
					intent.setPackage("com.android.chrome");
					context.startActivity(intent);
				} catch (Exception ex) { // Chrome not installed
				 intent.setPackage(null); // Remove Chrome specific package
				 context.startActivity(intent);
				}
				
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_HOME);
				((Activity) context).finish();

			}
		}else{
			// An offline device gets no portal URL, only the blocking alert that closes the
			// screen.
			Utility.alertForFinish(context);
		}


	}
	/**
	 * The dialog is not cancelable, so back presses and outside taps cannot dismiss it. The only
	 * way out is OK, which finishes the Activity that the context must be.
	 */
	public static void alertForFinish(final Context context) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);

		alertDialogBuilder.setTitle(context.getString(R.string.app_name));
		alertDialogBuilder.setMessage(context.getString(R.string.no_internet_cnx_found));
		alertDialogBuilder.setNeutralButton(
						context.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInt,
									int arg1) {

								((Activity) context).finish();
							}
						});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.setCancelable(false);
		alertDialog.show();
	}
	public static boolean isOpenPageFlow(Context activity) {
		return AppPreferences.getBooleanPref("OpenPageFlow",
				activity);
	}

	
	/**
	 * This is the exact negation of the CheckUTMMedium test: it returns true only when none of the
	 * three deeplink flags is set.
	 */
	public static boolean isOrganic(Context activity) {
		return !(getInAppPurchase(activity) || getPremiumSDK(activity) || isOpenPageFlow(activity));
	}

	
	/**
	 * Returns true when either the premium-SDK flag or the wallet subscription flag is set, and
	 * any exception from the preference reads gives false. Example: premium-SDK false and wallet
	 * true returns true.
	 */
	public static boolean isUserPremium(Context context) {
		try {
			return (getPremimSDK(context) || isGoogleWalletSubscribed(context)  )? true: false;
		} catch (Exception e) {
			return false;
		}
	}

	
	/**
	 * Returns a title-less, transparent-backed, non-cancelable progress dialog without showing it.
	 * The caller shows it and later passes it to removeDialog.
	 */
	public static Dialog createDialog(Context context) {

		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.view_progress_new);
		dialog.setCancelable(false);
		return dialog;
	}

	
	/**
	 * Accepts null, and also dialogs that were never shown or are already dismissed.
	 */
	public static void removeDialog(Dialog dialog) {

		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	
	public static String getPassword(Context activity) {
		return AppPreferences.getStringPref("password",
				activity);
	}

	
	public static void savePassword(Context activity, String str) {
		AppPreferences.setStringPref("password", activity, str);
	}

	
	public static String getPhoneNumber(Context activity) {
		return AppPreferences.getStringPref("phonenumber",
				activity);
	}
	
	
	public static void savePhoneNumber(Context activity, String str) {
		AppPreferences.setStringPref("phonenumber", activity, str);
	}
	/**
	 * processAdjustParams resets this to 0 whenever an unlock deeplink brings a different phone
	 * number.
	 */
	public static int getUserId(Context activity) {
		return AppPreferences.getIntPref("userId",
				activity);
	}


	public static void saveUserId(Context activity, int UserId) {
		AppPreferences.setIntPref("userId", activity, UserId);
	}

	/**
	 * An empty stored name falls back to "BScreenExternal", the same name the OpenPage branch
	 * stores.
	 */
	public static String getFlowName(Context activity) {
		String flowName = AppPreferences.getStringPref("flowName",activity);
		if(flowName.equals("")){
			return "BScreenExternal";
		}else{
			return flowName;
		}
	}

	
	public static void setFlowName(Context activity, String str) {
		AppPreferences.setStringPref("flowName", activity, str);

	}

	/**
	 * Only spaces are removed, so "A B 1" becomes "AB1". Every other character passes into the
	 * portal URL unchanged.
	 */
	public static String getModel() {
		return Build.MODEL.replace(" ","");
	}

	
	public static void setDeviceID(Context activity, String str) {
		AppPreferences.setStringPref("deviceId", activity, str);

	}

	
	public static String getDeviceID(Context activity) {
		return AppPreferences.getStringPref("deviceId",
				activity);

	}

	public static String getAdvertisingID(Context activity) {
		return AppPreferences.getStringPref("AdvertisingId", activity);
	}
	
	public static void setAdvertisingID(Context activity, String str) {
		AppPreferences.setStringPref("AdvertisingId", activity, str);
		
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	
	public static void setPackageID(Context activity, String str) {
		AppPreferences.setStringPref("packageId", activity, str);

	}

	
	public static String getPackageID(Context activity) {
		return AppPreferences.getStringPref("packageId",
				activity);

	}

	/**
	 * A fixed value sent as appVersionCode in the portal URL, independent of the installed build.
	 */
	public static int getAppVersionCode() {
		return 2;
	}

	/**
	 * A fixed value sent as typeOfBuild in the portal URL.
	 */
	public static int getTypeOfBuild() {
		return 1;
	}

	/**
	 * Prefers the stored packageId. When that is missing or empty, it reads the package name from
	 * the context, caches it for later calls and returns it. A null context or a failed read
	 * returns an empty string, and nothing is cached.
	 */
	public static String getPackageName(Context context) {
		String packageId = getPackageID(context);
		if (packageId != null && !packageId.isEmpty()) {
			return packageId;
		} else {
			if (context != null) {

				try {
					packageId = context.getPackageName();
					setPackageID(context, packageId);

					return packageId;

				} catch (Exception e) {
					Logcat.e("getPackageName error", "" + e.toString());
					return "";
				}
			} else {
				return "";
			}
		}

	}

	/**
	 * Looks first at the stored deviceId, then at the system ANDROID_ID setting, which is cached
	 * when it is non-empty. A null setting is stored as an empty string, and an empty stored value
	 * counts as missing, so later calls keep querying the setting until it returns something
	 * non-empty.
	 */
	public static String getDeviceIdFromDevice(Context context) {
		String deviceId = getDeviceID(context);
		if (deviceId != null && !deviceId.isEmpty()) {
			return deviceId;
		}
		deviceId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (deviceId != null && !deviceId.isEmpty()) {
			setDeviceID(context, deviceId);
			return deviceId;
		}
		if (deviceId == null) {
			deviceId = "";
			setDeviceID(context, deviceId);
		}
		return deviceId;
	}
	/**
	 * An empty title leaves the dialog untitled. OK has no listener, so it only dismisses, and
	 * unlike alertForFinish this dialog can also be cancelled.
	 */
	public static void alert(Context context, String Title, String message) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);
		if (Title.length() != 0) {
			alertDialogBuilder.setTitle(Title);
		}
	
		alertDialogBuilder.setMessage(message);
		alertDialogBuilder.setNeutralButton(
				context.getString(R.string.ok),
				null);
		AlertDialog alertDialog = alertDialogBuilder.create();		
		alertDialog.show();
	}

	
	
	/**
	 * A saved "language" always wins. With none saved, the device default locale is matched by
	 * prefix against el, nl, it, sv and ga, and anything else maps to en. The choice is then
	 * saved, so later calls take the first branch. Example: "nl_NL" starts with "nl", so Dutch is
	 * applied and "nl" is stored, while "fr_FR" gives "en". Any exception is only logged.
	 */
	public static void setLanguage(Context context) {
	
		
		try {
			String LocaleLang = AppPreferences.getStringPref("language", context);
			
			
			if (LocaleLang != null && LocaleLang.length() > 0) {
				
				Locale locale = new Locale(LocaleLang);
				Resources res = context.getResources();
				DisplayMetrics dm = res.getDisplayMetrics();
				Configuration conf = res.getConfiguration();
				// Configuration.setLocale exists from API 17 onwards; older versions assign the
				// public locale field instead.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					conf.setLocale(locale);
				} else {
					conf.locale = locale;
				}
				// Affects later resource lookups made through this context's Resources.
				res.updateConfiguration(conf, dm);
				
			} else {
				
				String languageToLoad = Locale.getDefault().toString();
				
				Locale locale;

				if (languageToLoad.startsWith("el")) {
					
					locale = new Locale("el");
					Resources res = context.getResources();
					DisplayMetrics dm = res.getDisplayMetrics();
					Configuration conf = res
							.getConfiguration();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						conf.setLocale(locale);
					} else {
						conf.locale = locale;
					}
					res.updateConfiguration(conf, dm);
					AppPreferences.setStringPref("language", context, "el");

				} else if (languageToLoad.startsWith("nl")) // Dutch
				{
					
					locale = new Locale("nl");
					Resources res = context.getResources();
					DisplayMetrics dm = res.getDisplayMetrics();
					Configuration conf = res
							.getConfiguration();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						conf.setLocale(locale);
					} else {
						conf.locale = locale;
					}
					res.updateConfiguration(conf, dm);
					AppPreferences.setStringPref("language", context, "nl");

				} else if (languageToLoad.startsWith("it")) // Italian
				{
					
					locale = new Locale("it");
					Resources res = context.getResources();
					DisplayMetrics dm = res.getDisplayMetrics();
					Configuration conf = res
							.getConfiguration();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						conf.setLocale(locale);
					} else {
						conf.locale = locale;
					}
					res.updateConfiguration(conf, dm);
					AppPreferences.setStringPref("language", context, "it");

				} else if (languageToLoad.startsWith("sv")) // Swedish
				{
					
					locale = new Locale("sv");
					Resources res = context.getResources();
					DisplayMetrics dm = res.getDisplayMetrics();
					Configuration conf = res
							.getConfiguration();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						conf.setLocale(locale);
					} else {
						conf.locale = locale;
					}
					res.updateConfiguration(conf, dm);
					AppPreferences.setStringPref("language", context, "sv");

				} else if (languageToLoad.startsWith("ga")) {
					
					locale = new Locale("ga");
					Resources res = context.getResources();
					DisplayMetrics dm = res.getDisplayMetrics();
					Configuration conf = res
							.getConfiguration();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						conf.setLocale(locale);
					} else {
						conf.locale = locale;
					}
					res.updateConfiguration(conf, dm);
					AppPreferences.setStringPref("language", context, "ga");

				} else {
					
					locale = new Locale("en");
					Resources res = context.getResources();
					DisplayMetrics dm = res.getDisplayMetrics();
					Configuration conf = res
							.getConfiguration();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						conf.setLocale(locale);
					} else {
						conf.locale = locale;
					}
					
					res.updateConfiguration(conf, dm);
					AppPreferences.setStringPref("language", context, "en");
					

				}
			
			}
		} catch (Exception ex) {
			Logcat.e(TAG, "setLocal Exception :" + ex.toString());
		}

	}

	/**
	 * A non-cancelable support-library dialog whose OK button only dismisses it.
	 */
	public static void alertRecharge(final Context context) {
		

		android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(context);
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setMessage(context.getString(R.string.lookup_fail_msg_new));
		alertDialogBuilder.setPositiveButton(context.getString(R.string.ok),null);
		android.support.v7.app.AlertDialog alert = alertDialogBuilder
				.create();
		alert.show();
	}

	public static Boolean getPremiumSDK(Context context) {
		return AppPreferences.getBooleanPref("isPremiumSDK", context);
	}

 	public static void setEndP(Context context, String endP){
		AppPreferences.setStringPref("endp", context, "https://" + endP);
	}
	public static String getEndp(Context context){
		return AppPreferences.getStringPref("endp", context);
	}

 	/**
 	 * Uses the same scheme prefix. OpenInExternalBrowser uses this stored value as the portal base
 	 * and opens nothing while it is empty.
 	 */
 	public static void setSDKEndp(Context context, String sdkendp){
		AppPreferences.setStringPref("sdkendp", context, "https://" + sdkendp);
	}
	public static String getSDKEndp(Context context){
		return AppPreferences.getStringPref("sdkendp", context);
	}

		/**
		 * Reads "endp" and then "endPoint"; when both are present, the second overwrites the
		 * first. A missing parameter makes the equals call throw, and each block's own catch
		 * swallows that, so the other parameter is still tried.
		 */
		public static void saveEndP(Uri deeplinkUrl, Context context){
			try{
				String endpoint = "";
				if(!deeplinkUrl.getQueryParameter("endp").equals("")){
					endpoint = deeplinkUrl.getQueryParameter("endp").toString();
					setEndP(context,endpoint);
				}
			} catch (Exception e) {
		}

			try{
				String endpoint = "";
				if(!deeplinkUrl.getQueryParameter("endPoint").equals("")){
					endpoint = deeplinkUrl.getQueryParameter("endPoint").toString();
					setEndP(context,endpoint);
				}
			} catch (Exception e) {
		}

	}

	/**
	 * A missing "sdkendp" throws on toString and is logged. An empty value leaves the stored
	 * endpoint unchanged.
	 */
	public static void saveSDKEndP(Uri deeplinkUrl, Context context){
		try{
			String sdkendP = "";
			sdkendP = deeplinkUrl.getQueryParameter("sdkendp").toString();
			if(!sdkendP.equals("")){
				setSDKEndp(context, sdkendP);
			}
		} catch (Exception e) {
			Log.e("sdkendp", "Exception: " + e.toString());
		}

	}

	public static void setDeeplinkUser(Context context, boolean isDeeplinkUser){
		AppPreferences.setBooleanPref("isDeeplinkUser", context, isDeeplinkUser);
	}

	public static boolean isDeeplinkUser(Context context){
		return AppPreferences.getBooleanPref("isDeeplinkUser", context);
	}

 	public static void setVCodeParams(Context context, String vcodeParams){
		AppPreferences.setStringPref("vcodeParams", context, vcodeParams);
	}

	public static String getVCodeParams(Context context){
		return AppPreferences.getStringPref("vcodeParams", context);
	}

 	public static void setOTPParams(Context context, String otpparams){
		AppPreferences.setStringPref("OtpParams", context, otpparams);
	}

	public static String getOTPParams(Context context){
		return AppPreferences.getStringPref("OtpParams", context);
	}

 	public static void setSubscribePhoneNumber(Context context, String subscribeP){
		AppPreferences.setStringPref("subscribePhoneNumber", context, subscribeP);
	}

	public static String getSubscribePhoneNumber(Context context) {
		return AppPreferences.getStringPref("subscribePhoneNumber", context);
	}

	public static void setSecondTime(Context context, boolean isSecondTime){
		AppPreferences.setBooleanPref("isSecondTime", context, isSecondTime);
	}

	public static boolean isSecondTime(Context context){
		return AppPreferences.getBooleanPref("isSecondTime", context);
	}


	/**
	 * Once the premium-SDK flag is true, the whole deeplink is ignored. The later steps run in
	 * order (endpoints, OpenPage, unlock, country, logging switch), each in its own try block, so
	 * a missing parameter skips only that step.
	 */
	public static void processAdjustParams(Context context, Uri deeplinkUrl) {
		try {
			if (Utility.getPremiumSDK(context)) {
				return;
			}
			try {
				Utility.saveEndP(deeplinkUrl, context);
				Utility.saveSDKEndP(deeplinkUrl, context);
			} catch (Exception e) {
			}
			try {
				String openPage = deeplinkUrl.getQueryParameter("OpenPage").toString();

				// Only these two exact OpenPage values change state, and they set opposite flags.
				// BScreenExternal marks an open-page flow and clears in-app purchase, while
				// inAppPurchases sets in-app purchase and clears open-page. Any other value, or
				// none, changes nothing.
				if (openPage.equals("BScreenExternal")) {
					Utility.saveIsOpenPageFlow(context,true);
					Utility.setFlowName(context, "BScreenExternal");
					setDeeplinkObject(context, deeplinkUrl.toString().replace("\\", ""));
					setDeeplinkUser(context, true);
					setReferringLink(context, URLEncoder.encode(deeplinkUrl.toString(), "UTF-8"));
					Logcat.e("Utility", "premium : " + Utility.isUserPremium(context));
					Utility.saveInAppPurchase(context, false);
				} else if (openPage.equals("inAppPurchases")) {
					Utility.saveInAppPurchase(context, true);
					setReferringLink(context, URLEncoder.encode(deeplinkUrl.toString(), "UTF-8"));
					Utility.setFlowName(context,"inAppPurchases");
					Utility.saveIsOpenPageFlow(context,false);
					setDeeplinkObject(context, deeplinkUrl.toString().replace("\\", ""));
					setDeeplinkUser(context, true);
				}

			}catch(Exception e){

			}

			try {
				// Only "true" and "false" are acted on. Any other value, or a missing parameter,
				// skips the whole unlock section.
				if(deeplinkUrl.getQueryParameter("unlock").toString().equals("true")){

					Logcat.e("Utility", "unlock flow");
					setDeeplinkUser(context, true);
					AppPreferences.setBooleanPref("lookupcalls", context, true);
					// result unused; a missing parameter ends the unlock handling here
					deeplinkUrl.getQueryParameter("reportToFb").toString().equals("true");


					// Uns, MAD, IDBillingChannel, VCODEParams and OTPParams each have their own
					// try block, so any of them can be absent without stopping the rest.
					try {
						String unSubscribe = deeplinkUrl.getQueryParameter("Uns").toString();
						if (unSubscribe.equals("true")) {

							setIsShowUnsub(context, true);

						} else if (unSubscribe.equals("false")) {

							Utility.setIsShowUnsub(context, false);

						}
					} catch (Exception e) {

					}
					try {
						String MyAccount = deeplinkUrl.getQueryParameter("MAD").toString();
						if (MyAccount.equals("true")) {

							Utility.setIsShowMyAccount(context, true);

						} else if (MyAccount.equals("false")) {

							Utility.setIsShowMyAccount(context, false);
						}

					} catch (Exception e) {

					}

					try{
						if(!deeplinkUrl.getQueryParameter("IDBillingChannel").toString().equals("")){
							String billingChannelID = deeplinkUrl.getQueryParameter("IDBillingChannel").toString() ;
							Utility.setBillingChannelId(context, billingChannelID);
						}
					} catch (Exception e) {
					}

					try{
						if(!deeplinkUrl.getQueryParameter("VCODEParams").toString().equals("")){
							String vcodeParams = deeplinkUrl.getQueryParameter("VCODEParams").toString();
							setVCodeParams(context, vcodeParams);
						}
					} catch (Exception e) {
					}

					try{
						if(!deeplinkUrl.getQueryParameter("OTPParams").toString().equals("")){
							String otpparams = deeplinkUrl.getQueryParameter("OTPParams").toString();
							setOTPParams(context, otpparams);
						}
					} catch (Exception e) {
					}

					// From here on, no try block guards single parameters. If password or msisdn
					// is absent, the method leaves the unlock section with the premium flag
					// already saved, and the phone number and unlocked link are not updated.
					Utility.savePremiumSDK(context, true);
					Utility.isActiveUser = true;
					Logcat.e("Utility", "isActive :" + isActiveUser);
					// Starting from the stored credentials means an empty password or msisdn in
					// the link keeps the saved value.
					String password=Utility.getPassword(context);
					String phoneNumber=Utility.getPhoneNumber(context);

					if(!deeplinkUrl.getQueryParameter("password").toString().equals("")){
						Logcat.e("Utility","password received");
						password = deeplinkUrl.getQueryParameter("password").toString();
						Logcat.e("Utility","deeplink password set");
					}

					if (!deeplinkUrl.getQueryParameter("msisdn").toString().equals("")) {
						Logcat.e("Utility","msisdn :" + deeplinkUrl.getQueryParameter("msisdn"));
						phoneNumber = deeplinkUrl.getQueryParameter("msisdn").toString();
						Logcat.e("Utility", "deeplink phonenumber :" + phoneNumber);
					}

					// Credentials are rewritten only when the number differs, ignoring case, from
					// the last subscribed one, and a change also resets the user id to 0. Example:
					// stored subscribe number X and link msisdn Y save the phone number, subscribe
					// number and password, and set the user id to 0.
					if( phoneNumber.equalsIgnoreCase(Utility.getSubscribePhoneNumber(context))){
						Logcat.e("Utility", "phone number equal");
					}
					else {
						Logcat.e("Utility", "phone number not equal");
						Utility.savePhoneNumber(context,phoneNumber);
						Utility.setSubscribePhoneNumber(context, phoneNumber);
						Utility.savePassword(context, password);
						Utility.saveUserId(context, 0);
					}

					Utility.setUnlockedReferringLink(context, URLEncoder.encode(deeplinkUrl.toString(), "UTF-8"));
				}
				else if(deeplinkUrl.getQueryParameter("unlock").toString().equals("false")){
					AppPreferences.setBooleanPref("lookupcalls", context, true);
					savePremiumSDK(context, false);
				}
			} catch (Exception e) {
			}
			try {
				// getQueryParameter returns null for an absent key, so the country is replaced
				// only when the link carries one; an empty value is still stored.
				String CODE_COUNTRY = deeplinkUrl.getQueryParameter("country");
				if (CODE_COUNTRY != null)
					setCountry(context, CODE_COUNTRY);
			} catch (Exception e) {

			}

			try {
				setLogsAdjust(deeplinkUrl);
			} catch (Exception e) {
				Log.e("processAdjustParams", e.toString());
			}


		} catch (Exception str) {
			Log.e("processAdjustParams", ""+str.toString());
		}

	}

	/**
	 * Enables Logcat output only for logs=true, in any letter case. Any other value, or no
	 * parameter, turns it off, and processAdjustParams calls this for every deeplink it handles.
	 */
	public static void setLogsAdjust(Uri deeplinkUrl){
		try {
			String allowLogs = deeplinkUrl.getQueryParameter("logs").toString();
			if (allowLogs.equalsIgnoreCase("true")) {
				Log.e("OpenPage","logs");
				Logcat.ALLOW_LOG = true;
			} else {
				Logcat.ALLOW_LOG = false;
			}
		} catch (Exception e) {
			Log.e("setLogsAdjust", "Exception: "+e.toString());
			Logcat.ALLOW_LOG = false;
		}
	}

	/**
	 * The Play services call blocks and must run off the main thread. Any failure, including a
	 * call from the main thread, returns an empty string.
	 */
	public static String generateAdvertisingId(Context context) {
		try {
			return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}
	/**
	 * Works like the browser step of OpenInExternalBrowser, but adds MULTIPLE_TASK and does not
	 * finish the caller. If both launch attempts fail, or the context is not an Activity, the
	 * exception is swallowed and nothing opens.
	 */
	public static void openExternal(Context context, String url){
		try {
			Logcat.e("tag","openExternal: " + url);

			Activity activity = (Activity) context;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
			try {
				intent.setPackage("com.android.chrome");
				activity.startActivity(intent);
			} catch (Exception ex) {
				intent.setPackage(null);
				activity.startActivity(intent);
			}

		}catch (Exception e){

		}
	}

}
