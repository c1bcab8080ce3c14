/*
 * Holds shared string constants only and has no behavior: VALUE_ fields are fixed values and KEY_
 * fields are key names. The KEY_ strings are case-sensitive, so each must match the exact spelling
 * used wherever it is exchanged. Several share their text with the AppPreferences keys, while
 * others that look alike differ in case or spelling and are separate keys.
 */
package com.selrarix.gboxp.objects;

public class CommonParameteres
{

    public static final String VALUE_HTML5 = "HTML5";
    public static final String VALUE_EXTERNAL = "External";
    public static final String VALUE_OTP = "OTP";
    public static final String VALUE_VCODE = "VCODE";
    public static final String VALUE_ADJUST = "Adjust";

    /**
     * Both flags are the text "1" rather than a boolean, so checks against them must be string
     * comparisons.
     */
    public static final String VALUE_SUPPORTED_SDK = "1";// 1--> supported sdks is TRUE
    public static final String VALUE_SUPPORTED_DEEPLINKS = "1";//1 --> supported deepLinks TRUE

    /**
     * KEY_BCID, KEY_B_CHANNEL_ID and KEY_ID_BILLING hold three different strings, bcid, bChannelId
     * and IDBillingChannel, so one cannot stand in for another; only KEY_ID_BILLING matches
     * AppPreferences.KEY_BILLING_CHANNEL_ID.
     */
    public static final String KEY_BCID = "bcid";
    public static final String KEY_MA = "ma";
    public static final String KEY_UTM_CAMPAIGN = "utm_campaign";// utm_campaign
    public static final String KEY_UTM_MEDIUM = "utm_medium";// utm_medium
    public static final String KEY_UTM_SOURCE = "utm_source"; // utm_source
    public static final String KEY_GPSAID = "gpsAdid";// Ga-id
    public static final String KEY_SOURCE = "source";
    public static final String KEY_VERSION = "version";
    public static final String KEY_DEVICE_ID = "deviceId";
    public static final String KEY_MODEL = "model";
    public static final String KEY_COUNTRY = "country";
    public static final String KEY_LANGUAGE = "language";
    /**
     * KEY_LANGUAGE, KEY_LANG_CODE and KEY_LANGUAGE_HALF hold language, langCode and lang, three
     * separate keys.
     */
    public static final String KEY_LANG_CODE = "langCode";
    public static final String KEY_OS = "os";
    public static final String KEY_OS_VERSION = "osVersion";
    /**
     * KEY_MSISDN and KEY_MSISDN_CAP differ only in case, msisdn against MSISDN, and are therefore
     * distinct keys.
     */
    public static final String KEY_MSISDN = "msisdn";
    public static final String KEY_BEXTERNAL = "BScreenExternal";
    public static final String KEY_OPEN_PAGE = "OpenPage";
    public static final String KEY_TYPE = "type";
    public static final String KEY_MAD = "MAD";
    public static final String KEY_APP_VERSION_CODE = "appVersionCode";
    public static final String KEY_PACKAGE_NAME = "packageName";
    public static final String KEY_SIGN_UP = "signup";
    public static final String KEY_UNLOCK = "unlock";
    public static final String KEY_REPORT_TO_FB = "reportToFb";
    public static final String KEY_RATE = "rate";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_TRANSACTION_ID = "TransactionID";
    public static final String KEY_MSISDN_CAP = "MSISDN";
    public static final String KEY_ACTION = "Action";
    public static final String KEY_ID_BILLING = "IDBillingChannel";
    public static final String KEY_MESSAGE = "message";
    /**
     * These differ from the AppPreferences keys of similar name, VCODEParams against vcodeParams
     * and OTPParams against OtpParams, so a value stored under one is not found under the other.
     */
    public static final String KEY_VCODE = "VCODEParams";
    public static final String KEY_OTP_PARAMS = "OTPParams";

    public static final String KEY_PASSWORD = "password";
    public static final String KEY_OLD_PASSWORD = "oldpassword";
    public static final String KEY_NEW_PASSWORD = "newpassword";
    /**
     * Same text as AppPreferences.KEY_PHONENB, while KEY_SUBSCRIBE_PHONE is subPhoneNumber and not
     * the subscribePhoneNumber used in AppPreferences.
     */
    public static final String KEY_PHONE_NUMBER = "phonenumber";
    public static final String KEY_PIN = "pin";
    public static final String KEY_PINCODE = "pincode";
    public static final String KEY_IS_UNLOCK = "isUnlocked";

    public static final String KEY_IS_ORGANIC = "isOrganic";
    public static final String KEY_IS_TRACKING_PLATFORM = "trackingPlatform";


    public static final String KEY_PLATFORM_ID = "platformId";

   public static final String KEY_SUBSCRIBE_PHONE = "subPhoneNumber";

    public static final String KEY_B_CHANNEL_ID = "bChannelId";

    public static final String APP_TOKEN = "YOUR_ADJUST_APP_TOKEN";

    public static final String KEY_IS_PREMIUM = "isPremium";



    public static final String KEY_INSTALL_ID = "installId";

    public static final String KEY_SUPPORTED_SDK = "supportedSDKs";
    public static final String KEY_SUPPORTED_DEEPLINKS = "supportedDeeplinks";

    /**
     * deepLinkObj differs from AppPreferences.KEY_DEEPLINK_OBJECT, which is deeplnkObject.
     */
    public static final String KEY_DEEPLINK_OBJ = "deepLinkObj";
    public static final String KEY_FLOW_NAME = "flowName";
    public static final String KEY_ITEM_ID = "itemid";
    public static final String KEY_ID_CONTENT = "idcontent";
    public static final String KEY_CONTENT_TYPE = "ContentType";

    public static final String KEY_REFERRING_LINK = "referringLink";

    public static final String KEY_TYPE_OF_BUILD = "typeOfBuild";

    /**
     * Same text as AppPreferences.KEY_UNLOCKED_REFERRING_LINK, just as KEY_REFERRING_LINK matches
     * AppPreferences.KEY_REFERRING_LINK.
     */
    public static final String KEY_UNLOCK_REFERRAL_LINK = "unlockedReferringLink";

    /**
     * inAppPurchases differs in case and plural from AppPreferences.KEY_IN_APP_PURCHASE, which is
     * inapppurchase.
     */
    public static final String KEY_IN_APPPURCHASE = "inAppPurchases";

    public static final String KEY_LOGIN_PHONE = "loginPhoneNumber";

    public static final String KEY_LANGUAGE_HALF = "lang";

}
