/*
 * Static configuration: the server base path and endpoint prefixes built from it, list and sort
 * keys, locale codes, activity type codes and a subscription product id.
 */
package com.selrarix.gboxp.objects;

public class Global{

	/**
	 * Unlike most fields here it is not final, so any code can change it at run time.
	 */
	public static String version="2";
	public static final String SERVER_PATH="https://content.example/gamesbox/Apis/";
	/**
	 * Each endpoint string already carries its fixed query parameters and ends with an ampersand,
	 * so callers append further name=value pairs directly without adding a separator.
	 */
	public static final String ADD_USER_ACTIVITY_URL=SERVER_PATH+"AddUserActivity?apisource=0&packageid=com.selrarix.gboxp&platformId=1&";
	public static final String CHECKUSER=SERVER_PATH+"checkuser?apisource=0&packageid=com.selrarix.gboxp&platformId=1&";
	public static final String CONTENT_PATH=SERVER_PATH+"getContent?apisource=0&packageid=com.selrarix.gboxp&platformId=1&";
	public static final String FORGET_PASSWORD_URL=SERVER_PATH+"ForgetPassword?apisource=0&packageid=com.selrarix.gboxp&platformId=1&";
	public static final String SIGNIN_SIGNUP=SERVER_PATH+"Login?apisource=0&packageid=com.selrarix.gboxp&platformId=1&";
	public static final String PHONE_VERIFICATION=SERVER_PATH+"InAppPhoneNumberVerification?apisource=0&packageid=com.selrarix.gboxp&platformId=1&";
	public static final String RATING_URL=SERVER_PATH+"RateContent?apisource=0&packageid=com.selrarix.gboxp&platformId=1&";
	public static final String UPDATE_PASSWORD= SERVER_PATH+"UpdatePassword?apisource=0&packageid=com.selrarix.gboxp&platformId=1&";




	public static final int KEY_MAXITEMS=10;

	/**
	 * Each list key has a matching variant formed by appending all, for example topnew and
	 * topnewall.
	 */
	public static final String KEY_ALL="allgame";
	public static final String KEY_ALLALL="allgameall";


	public static final String KEY_TOPNEW="topnew";
	public static final String KEY_TOPNEWALL="topnewall";
	public static final String KEY_TOPPLAYED="topplayed";
	public static final String KEY_TOPPLAYEDALL="topplayedall";
	public static final String KEY_TOPRATE="toprate";
	public static final String KEY_TOPRATEALL="toprateall";

	public static final String KEY_ALLRATE="ALLRAT";
	public static final String KEY_ALLFAV="ALLFAV";

	public static final String LOCALE_ENGLISH="en";
	public static final String LOCALE_DUTCH="nl";

	public static final String LOCALE_IRISH="ga";
	public static final String LOCALE_ITALIAN="it";
	public static final String LOCALE_NORWEGIAN="no";

	public static final String LOCALE_SWEDISH="sv";
	public static final String LOCALE_GREEK="el";


	/**
	 * Sequential codes 1 to 4 written in hex, not bit flags: FAV_TYPE is 3, which equals
	 * VIEWED_TYPE OR PLAYED_TYPE, so the values cannot be combined as a mask.
	 */
	public final static int VIEWED_TYPE = 0x00000001;
	public final static int PLAYED_TYPE = 0x00000002;
	public final static int FAV_TYPE = 0x00000003;
	public final static int UNV_TYPE = 0x00000004;

	/**
	 * Not final, so it can be reassigned at run time, like version.
	 */
	public  static String GOOGLE_WALLET_SUBSCIPTION_ID = "com.selrarix.gboxp.subscribexpproduct";

	public final static int FROM_SPLASH= 1;

}
