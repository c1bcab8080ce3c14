/*
 * Wraps one private SharedPreferences file in static typed setters and getters keyed by the KEY_
 * string constants declared here. Every setter opens the file, writes one value through a fresh
 * editor and commits it. Every getter opens the same file and returns a fixed default when the key
 * is absent. A key should always be written and read with the same type: SharedPreferences throws
 * ClassCastException when, for example, a key saved by setIntPref is read with getStringPref. Each
 * call needs a non-null Context.
 */
package com.selrarix.gboxp.objects;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences
{
	/**
	 * Name of the single preferences file that every method here opens; changing it leaves values
	 * already saved under the old name unread.
	 */
	public static final String PREFS_SETTINGS = "GamesBoxXpPrefs";

	public static final String KEY_PACKAGE_ID = "packageId";
	public static final String KEY_USERID = "userId";

	public static final String KEY_PASSWORD = "password";
	public static final String KEY_SIGN_OUT = "sign_out";
	public static final String KEY_COUNTRY = "country";
	public static final String KEY_LANGUAGE = "language";
	public static final String KEY_ENDP = "endp";
	public static final String KEY_SDKENDP = "sdkendp";
	public static final String KEY_IS_LOOKUP_CALL = "lookupcalls";
	public static final String KEY_IS_DEEPLINK_USER = "isDeeplinkUser";
	public static final String KEY_EXIT = "exit";
	public static final String KEY_DEVICE_ID = "deviceId";
	public static final String KEY_IS_SECOND_TIME = "isSecondTime";
	public static final String KEY_LOOKUP_PARAMS = "LookupParams";
	public static final String KEY_VCODE_PARAMS = "vcodeParams";
	public static final String KEY_OTP_PARAMS = "OtpParams";
	public static final String KEY_IS_SHOW_MY_ACCOUNT = "ShowMyAccount";
	public static final String KEY_PHONENB = "phonenumber";
	public static final String KEY_IS_NEEDTOCLOSE_SEEALL_ACTIVITY = "isNeedToCloseSeeAll";
	public static final String KEY_IS_NEEDTOCLOSE_MAIN_ACTIVITY = "isNeedToCloseMain";
	public static final String KEY_IS_NEEDTOCALL_LOOKUP = "isNeedToCallLookup";

	public static final String KEY_IS_GOOGLE_WALLET_SUBSCIBED = "isGoogleWalletSubscribed";
	public static final String KEY_SUBSCRIBE_PHONE_NUMBER = "subscribePhoneNumber";
	public static final String KEY_IS_SHOW_UNSUB = "showUnsub";
	public static final String KEY_REFERRING_LINK = "referringLink";
	public static final String KEY_UNLOCKED_REFERRING_LINK = "unlockedReferringLink";
	public static final String KEY_BILLING_CHANNEL_ID = "IDBillingChannel";
	public static final String KEY_ADVERTISING_ID = "AdvertisingId";
	public static final String KEY_IS_OPEN_PAGE_FLOW = "OpenPageFlow";
	public static final String KEY_FLOW_NAME = "flowName";
	public static final String KEY_IS_BACK = "isBack";
	public static final String KEY_PREMIUM_SDK = "isPremiumSDK";
	public static final String KEY_IN_APP_PURCHASE = "inapppurchase";
	public static final String KEY_DEEPLINK_OBJECT = "deeplnkObject";

	/**
	 * Stores state under key, replacing any earlier value of any type held by that key.
	 */
	public static void setBooleanPref(String key, Context v, boolean state)
	{
		SharedPreferences settings = v.getSharedPreferences(PREFS_SETTINGS,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, state);
		// commit writes synchronously and blocks the calling thread until the file is saved, so a
		// read right after sees the value; its boolean result is ignored here.
		editor.commit();
	}

	public static boolean getBooleanPref(String key, Context v)
	{
		SharedPreferences settings = v.getSharedPreferences(PREFS_SETTINGS,Context.MODE_PRIVATE);
		// Defaults to false, so a key never set and a key set to false read the same.
		return settings.getBoolean(key, false);
	}

	/* Sets and Gets int */
	public static void setIntPref(String key, Context v, int value)
	{
		SharedPreferences settings = v.getSharedPreferences(PREFS_SETTINGS,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static int getIntPref(String key, Context v)
	{
		SharedPreferences settings = v.getSharedPreferences(PREFS_SETTINGS,Context.MODE_PRIVATE);
		// Defaults to 0, so an unset key and a stored 0 cannot be told apart.
		return settings.getInt(key, 0);
	}

	/* Sets and Gets the string */
	public static void setStringPref(String key, Context v, String text)
	{

		SharedPreferences settings = v.getSharedPreferences(PREFS_SETTINGS,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// A null text removes the key, because SharedPreferences treats putString with null like
		// remove.
		editor.putString(key, text);
		editor.commit();
	}

	public static String getStringPref(String key, Context v)
	{
		SharedPreferences settings = v.getSharedPreferences(PREFS_SETTINGS,Context.MODE_PRIVATE);
		// Absent keys, including those cleared by a null write, come back as an empty string and
		// never as null.
		return settings.getString(key, "");
	}
}
