/*
 * Collects process-wide settings, shared-preference key names and server endpoints used by the
 * login, push and billing code. Some members are compile-time constants, while others are mutable
 * statics that act as shared runtime state between activities and services. An example is the
 * preference file named by PREFS_NAME and PREFS_MODE, which GCMIntentService opens both to read
 * notification switches and to record push registration.
 */
package com.lorbemex.login;

import com.google.android.gms.plus.PlusClient;

public class CONST {
	/**
	 * Gates the warning logs in GCMIntentService; being non-final, it can be switched at runtime.
	 */
	public static boolean DEBUG = false;

	public static String C2DM_APPLICATION_SENDER_ID;
	/**
	 * Not assigned here and must be set before a push registration arrives. registerIdWithServer
	 * appends "&os=android&ver=...&push_info=..." to it, so it is expected to already carry a
	 * query string; if it is still null, the request URL begins with the text "null".
	 */
	public static String C2DM_SERVER_URL;
	public static final String DISPLAY_MESSAGE_ACTION =
		    "com.lorbemex.login.DISPLAY_MESSAGE";
	static final String EXTRA_MESSAGE = "message";
	/**
	 * PREFS_REGISTER_ID_C2DM stores the last push registration id, and PREFS_REGISTER_C2DM records
	 * whether the server accepted it.
	 */
	public static String PREFS_REGISTER_ID_C2DM = "registerID";
	public static String PREFS_REGISTER_C2DM = "register";
	public static String PREFS_PUSH_C2DM = "push";
	public static String PREFS_ASK_PUSH = "ask_push";
	
	/**
	 * Read by GCMIntentService.onMessage. gcm_open, gcm_shock and gcm_sound default to true when
	 * absent, and gcm_type defaults to 0, which also opens the ShowDialog activity.
	 */
	public static String PREFS_GCM_OPEN = "gcm_open";
	public static String PREFS_GCM_TYPE = "gcm_type";
	public static String PREFS_GCM_SHOCK = "gcm_shock";
	public static String PREFS_GCM_SOUND = "gcm_sound";
	
	public static final String PREFS_NAME = "ujet_login_sdk";
	/**
	 * Mode 0 equals Context.MODE_PRIVATE, so the preference file is private to the app.
	 */
	public static final int PREFS_MODE = 0;
	
	/**
	 * The login endpoints all share one script and differ only in the type query value, so every
	 * request has to keep its own type.
	 */
	public static final String NORMAL_LOGIN_URL = "https://www.gameportal.example/loginApi/login.php?type=1";
	public static final String NORMAL_SIGNUP_URL = "https://www.gameportal.example/loginApi/login.php?type=2";
	public static final String FB_SIGNUP_URL = "https://www.gameportal.example/loginApi/login.php?type=4";
	public static final String OPEN_TRADE_URL = "https://www.gameportal.example/loginApi/login.php?type=5";
	public static final String UPDATE_CREDITS_URL = "https://www.gameportal.example/loginApi/login.php?type=6";
	public static final String FORGET_PWD_URL = "https://www.gameportal.example/loginApi/login.php?type=7";
	public static final String CHANGE_PWD_URL = "https://www.gameportal.example/loginApi/login.php?type=8";
	public static final String CHANGE_DATA_URL = "https://www.gameportal.example/loginApi/login.php?type=9";
	public static final String UPDATE_GCM_START_URL = "https://www.gameportal.example/loginApi/login.php?type=10";
	public static final String GP_SIGNUP_URL = "https://www.gameportal.example/loginApi/login.php?type=11";
	public static final String CHANGE_ALL_DATA_URL = "https://www.gameportal.example/loginApi/login.php?type=12";
	public static final String FREE_SIGNUP_URL = "https://www.gameportal.example/loginApi/login.php?type=13";
	public static final String NORMAL_LOGIN_URL_NEW = "https://www.gameportal.example/loginApi/login.php?type=14";
	public static final String TIE_ACCOUNT = "https://www.gameportal.example/loginApi/login.php?type=15";
	public static final String GET_ACCOUNT_TIETYPE = "https://www.gameportal.example/loginApi/login.php?type=16";
	public static final String GET_SDK_BG = "https://www.gameportal.example/loginApi/login.php?type=17";
	public static final String GET_SDK_AD = "https://www.gameportal.example/loginApi/login.php?type=18";
	
	public static final String GET_ACTIVITY_URL = "https://www.gameportal.example/loginApi/activityApi.php";
	
	public static final String INVITE_FRIEND_URL = "https://www.gameportal.example/loginApi/invite.php?type=2";
	public static final String SEND_REWARD_URL = "https://www.gameportal.example/loginApi/invite.php?type=3";
	public static final String SEND_INVITATION_URL = "https://www.gameportal.example/loginApi/invite.php?type=1";
	public static final String SEND_LIKE_URL = "https://www.gameportal.example/loginApi/invite.php?type=4";
	
	/**
	 * These billing bases end in "?" or "/", so callers append query parameters or path segments
	 * directly without adding a separator.
	 */
	public static final String BILLING_NEW_ID_FOR_OLD = "http://pay.payservice.example/igb/?";
	public static final String BILLING_NEW_ID_FOR_NEW = "http://pay.payservice.example/igb/getGoogleOrder/?";
	public static final String BILLING_GET_RESULT_FOR_OLD = "http://pay.payservice.example/receipt/GoogleCheckoutTest/";
	public static final String BILLING_GET_RESULT_FOR_NEW = "http://pay.payservice.example/receipt/GoogleCheckout2/";
	public static final String BILLING_GET_ORDER_STATUS_FOR_OLD = "http://pay.payservice.example/order/";
	public static final String BILLING_SETTING_FOR_OLD = "http://pay.payservice.example/iab/setting/";
	public static final String BILLING_SETTING_FOR_NEW = "http://pay.payservice.example/iab/getIABSetting/";
	
	public static final String VERSION = "1.0.0";
	
	public static String REMEMBER_A = "account";
	public static String REMEMBER_P = "password";
	public static String REMEMBER_TIEACCOUNT = "tie_acc";
	public static String IS_CHECK_ASK = "isCheck";
	public static String IS_FAST_ACCOUNT = "isFastAcc";
	public static String IS_HAS_FAST_ACCOUNT = "isHaveFastAcc";
	public static String IS_TIE_TYPE = "isTieType";
	public static String REMEMBER_ACC_TYPE = "acc_type";
	public static String REMEMBER_COMMUNITY_ID = "community_id";
	
	public static String SDK_AD_APP_ID = "ad_appid";
	public static String SDK_AD_SIGNATURE = "ad_signature";
	
	/**
	 * Starts at -1 and is changed only by code that assigns it at runtime.
	 */
	public static int tie_type_code = -1;
	
	/**
	 * A boxed Boolean, so it is null until it is assigned, and unboxing it before then throws
	 * NullPointerException.
	 */
	public static Boolean APP_RUN;
	public static boolean isLogin = false;
	public  static GameInformation GAME_INFO;
	/**
	 * Both start as empty strings rather than null, so concatenation with them never yields
	 * "null".
	 */
	public static String UUID = "";
	public static String IID = "";
	
	/**
	 * A single shared client reference that lives for the whole process, not for one activity.
	 */
	public static PlusClient mPlusClient;
	public static String SDK_AD_SWITCHS = "ad_switch";
	public static String SDK_BG = "sdk_bg";
	
	public static boolean isFloatingMenuOpen = false;
	public static boolean IS_PRESS_LIKE_USE_LIKEVIEW = false;
	public static boolean IS_USE_NEW_BILLING_PROCESS = true;
}
