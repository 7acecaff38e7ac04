/*
 * Abstract base activity for an account login screen: every panel is built in code on a shared
 * root layout and scaled from a 1920x1080 landscape or 1080x1920 portrait design canvas. The
 * login, go-to-game, sign-up and tie-account panels are each built once and then only shown or
 * hidden, and one shared dialog is refilled for every message, contract or announcement. Server
 * work goes through the static ConnectUjetServer; its listener callbacks only pack results into
 * Messages tagged with EnumHandleMessage ordinals, and myHandler performs all view changes.
 * Preferences keep the remembered account, account type, tie type and agreement flag across
 * launches, and gotoLogin replays the remembered login method. Subclasses supply the app id and
 * are handed the user data, then control through playGame, once login ends and any announcement or
 * interstitial ad has closed.
 */
package com.lorbemex.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.facebook.Session;
import com.facebook.SessionState;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;
import com.lorbemex.payment.MWebViewClient;
import com.lorbemex.payment.MyWebChromeClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Google Play services connection callbacks so that the shared PlusClient built in
 * onCreate reports connection success and failure back to this activity.
 */
public abstract class UjetLoginActivity extends Activity implements
		GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {
	/**
	 * Root view from the content layout. Every panel, the loading overlay and web overlays are
	 * added to it. changeLogoBg reads child 0 as the logo image, so the logo must stay the first
	 * view added in onCreate.
	 */
	private RelativeLayout mainLayout;
	private EditText accountEdit;
	private EditText pwdEdit;
	ProgressDialog progressDialog;
	/**
	 * Built lazily by the first loadingBar call and reused after that. Several handlers hide it
	 * directly, which relies on a Loading, LoadingSignUp or Process message having built it first.
	 */
	private RelativeLayout loadingLayout;
	/**
	 * Content root of the shared dialog. Each dialog method calls removeAllViews and resizes it
	 * before adding its own views, so only one dialog's content exists at a time.
	 */
	private RelativeLayout dialog_c;
	private Dialog dialog;
	private RelativeLayout signUpLayout;
	private RelativeLayout loginButtonLayout;
	private RelativeLayout fbLoginStr;
	private RelativeLayout changeFasPWD;
	private RelativeLayout google_login;
	private RelativeLayout loginLayout;
	/**
	 * Holds the remembered account, password, account type, community id, tie account, tie type,
	 * agreement flag and ad keys. These values decide which panel appears at start and how
	 * gotoLogin logs in again.
	 */
	private PreferencesManager prefManager;
	private RelativeLayout noRegisterLayout;
	/**
	 * Request code for the Facebook login activity. It is matched in onActivityResult and,
	 * although it equals checkOrder, the two never meet: one is a request code and the other a
	 * handler message code.
	 */
	private int FBLoginFinish = 0x101;
	/**
	 * Request code used when a Play services connection failure is resolved; onActivityResult
	 * reconnects the PlusClient only when this code comes back with RESULT_OK.
	 */
	private static final int REQUEST_CODE_RESOLVE_ERR = 9000;
	private ProgressDialog mConnectionProgressDialog;
	/**
	 * Last connection failure saved by onConnectionFailed. A later Google+ button press starts its
	 * resolution instead of waiting, and it is reset to null after a successful resolution or a
	 * failed resolution intent.
	 */
	private ConnectionResult mConnectionResult;
	private RelativeLayout tieAccountLayout;
	/**
	 * Tie account and password entered on the tie panel, held from the send press until the
	 * tie-result dialog is confirmed, where they become the remembered normal login.
	 * showErrorDialog and showSystemErrorDialog clear both, so a failed tie leaves nothing behind.
	 */
	private String tie_account_temp = "";
	private String tie_password_temp = "";
	ImageView yesIdo;
	ImageView checkClause;
	ImageView checkSignUpClause;
	/**
	 * Whether the service agreement is accepted. It is stored under IS_CHECK_ASK, defaults to true
	 * on a first launch, and must be true before any login, fast login, sign-up or tie request is
	 * sent.
	 */
	private boolean isCheckAsk;
	private RelativeLayout gotoGameLayout;
	private boolean isShowChangeFastPWD;
	/**
	 * True when no account type was remembered at start, or after ChangeAccount. After a
	 * successful login with a non-zero tie type it sends the user to the go-to-game panel instead
	 * of straight into the game.
	 */
	private boolean firstLogin;
	private ImageView app_game_logo;
	private ImageView moreGame;
	
	/**
	 * Scale factors from the design canvas to real pixels. Example: a 1280x720 landscape screen
	 * gives WRate = 1280/1920 ≈ 0.667 and HRate = 720/1080 ≈ 0.667, so a design width of 840
	 * becomes (int)(840*0.667) = 560 px.
	 */
	float WRate, HRate, ReallyRate;
	/**
	 * Static so other classes can reach the server client and user through the getters below. Both
	 * are replaced on each onCreate, so they refer to the most recently created instance.
	 */
	public static ConnectUjetServer connect;
	public static UjetUser ujet_user;
	private DisplayMetrics myDisplayMetrics;
	ArrayList<String> fileURL = new ArrayList<String>();
	ArrayList<String> fileName = new ArrayList<String>();
	
	protected UjetBilling ujet_billing;
	protected static final int checkOrder = 0x101;
	/**
	 * Request code of a payment activity; its result is turned into a checkOrder message in
	 * onActivityResult.
	 */
	private final int DoPayRequestCode = 99;
	/**
	 * App id that subclasses supply. It suffixes the database table names, names the cached
	 * background file and is sent with every server request, so it must be stable and non-null
	 * from the first call in onCreate.
	 */
	public abstract String getAppID();
	
	/**
	 * The receiver is created here so onCreate can register it. onStart creates and registers a
	 * new one only after onStop has unregistered and cleared this field, which keeps exactly one
	 * registration while the activity is started.
	 */
	public UjetLoginActivity() {
		mHandleMessageReceiver = new UjetBroadcastReceiver();
	}
	
	/**
	 * Receives every server result. No callback touches a view; each builds a Message whose what
	 * is an EnumHandleMessage ordinal, with values in a Bundle, and myHandler does the view work
	 * on the thread that owns the views.
	 */
	private OnCompleteListener onCompleteListener = new OnCompleteListener() {
		@Override
		public void onLoginSuccess(UjetUser user, String tieacc, String isTie64) {
			ujet_user = user;

			Message message = new Message();
			Bundle bundle = new Bundle();
			String tieType64 = "";
			String tieAcc64 = "";
			try {
				// If decoding throws UnsupportedEncodingException the bundle stays empty, and the
				// handler's getInt then yields 0 and getString null, so the login is treated as
				// tie type 0.
				tieType64 = new String(Base64.decode(isTie64, Base64.DEFAULT),"UTF-8");
				tieAcc64 = new String(Base64.decode(tieacc, Base64.DEFAULT),"UTF-8");
				int temp = Integer.parseInt(tieType64);
				CONST.tie_type_code = temp;
				bundle.putInt("tie_type", temp);
				bundle.putString("tie_acc", tieAcc64);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			message.setData(bundle);
			// Even a login whose decoding failed still reaches the NewLoginSuccess path, so the
			// handler always hides loading and continues.
			message.what = EnumHandleMessage.NewLoginSuccess.ordinal();
			myHandler.sendMessage(message);
		}

		@Override
		public void onError(ConnectUjetServer.ConnectError error) {
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("ErrorMsg", error.getErrorMsg());
			message.setData(bundle);
			// A connection error only shows a dialog through ErrorConnect. Any other error goes
			// through ErrorLogin, which also clears the remembered account type and community id,
			// so the next start shows the login panel.
			if (error.getError() == ConnectUjetServer.ConnectError.CONNECT_ERROR) {
				message.what = EnumHandleMessage.ErrorConnect.ordinal();
			} else {
				message.what = EnumHandleMessage.ErrorLogin.ordinal();
			}
			myHandler.sendMessage(message);
		}

		// Passes the new credentials on; the SignUpSuccess handler logs in with them at once as a
		// normal account.
		@Override
		public void onSignUpSuccess(String account, String pwd) {
			Bundle bundle = new Bundle();
			bundle.putString("signup_user", account);
			bundle.putString("signup_pwd", pwd);
			Message message = new Message();
			message.setData(bundle);
			message.what = EnumHandleMessage.SignUpSuccess.ordinal();
			myHandler.sendMessage(message);
		}

		// The user object is stored before the message is posted, so the handler can pass
		// ujet_user.getUser() to onUjetUserInformation. An empty password tells the handler that
		// the result is a fast account.
		@Override
		public void onFastSignUpSuccess(String account, String pwd,
				UjetUser user) {
			Bundle bundle = new Bundle();
			bundle.putString("free_signup_user_a", account);
			bundle.putString("free_signup_user_p", pwd);
			ujet_user = user;
			
			Message message = new Message();
			message.setData(bundle);
			message.what = EnumHandleMessage.FreeSignUpSuccess.ordinal();
			myHandler.sendMessage(message);
		}

		@Override
		public void onFacebookSuccess(UjetUser.User user) {
			// Sets the shared login flag that gotoLogin checks to skip a new login request.
			CONST.isLogin = true;
			Message message = new Message();
			message.what = EnumHandleMessage.LoginSuccess.ordinal();
			myHandler.sendMessage(message);
		}

		@Override
		public void onOpenTrade(boolean isOpen) {
			
		}

		@Override
		public void onActivityICON() {
			
		}

		@Override
		public void onUpdateCreditsSuccess(UjetUser.User user) {
			traceMsg("trace","crdits = " + user.UserCredits);
		}

		@Override
		public void onForgetPwdResult(String msg_result) {
			// Forgotten-password results reuse the ErrorLogin path, so besides showing the text
			// they clear the remembered account type and community id.
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("ErrorMsg", msg_result);
			message.setData(bundle);
			message.what = EnumHandleMessage.ErrorLogin.ordinal();
			myHandler.sendMessage(message);
		}

		@Override
		public void onChangePwdResult(int msg_result_code, String msg_result, String result_hash) {
			
		}

		@Override
		public void onChangeDataResult(int result_code, String result_msg) {
			// Shows the text through ShowResultMsg, which also hides the loading overlay.
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("ErrorMsg", result_msg);
			message.setData(bundle);
			message.what = EnumHandleMessage.ShowResultMsg.ordinal();
			myHandler.sendMessage(message);
		}

		@Override
		public void onActivityStrResult(String[][] strList) {
			
		}

		@Override
		public void onChangeAllDataResult(int result_code, String result_msg,
				String result_hash) {
			
		}

		@Override
		public void onTieAccResult(int result_code, String result_msg) {
			// Result code 0 is success: the tie type code is reset to 0 and TieSuccess opens the
			// dialog whose confirm stores the tied credentials. Any other code only shows the
			// message, and that dialog clears the pending tie credentials.
			if(result_code == 0){
				CONST.tie_type_code = 0;
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("ErrorMsg", result_msg);
				message.setData(bundle);
				message.what = EnumHandleMessage.TieSuccess.ordinal();
				myHandler.sendMessage(message);
			}else{
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("ErrorMsg", result_msg);
				message.setData(bundle);
				message.what = EnumHandleMessage.ShowResultMsg.ordinal();
				myHandler.sendMessage(message);
			}
		}

		@Override
		public void onGetSDKBg(int result_code, String result_msg,
				String image_path) {
			Message message = new Message();
			Bundle bundle = new Bundle();
			// With an empty path the key is left out, so the handler reads null and keeps the
			// current background.
			if(!image_path.equals("")){
				bundle.putString("image_url", image_path);
			}
			message.setData(bundle);
			message.what = EnumHandleMessage.SDK_BG.ordinal();
			myHandler.sendMessage(message);
		}

		@Override
		public void onAdSwitchResult(int isSwitch, String ad_appid,
				String ad_signature, int postSwitch, String postValue,
				String postTitle) {
			
			Message message = new Message();
			Bundle bundle = new Bundle();
			
			// The server sends switches as ints; any non-zero value counts as on, so 1 and 2 both
			// open the ad or the announcement.
			bundle.putBoolean("isOpen", isSwitch!=0);
			bundle.putString("ad_appid", ad_appid);
			bundle.putString("ad_signature", ad_signature);
			
			bundle.putBoolean("postSwitch", postSwitch!=0);
			bundle.putString("postValue", postValue);
			bundle.putString("postTitle", postTitle);
			
			message.setData(bundle);
			message.what = EnumHandleMessage.SDK_AD.ordinal();
			myHandler.sendMessage(message);
		}

	};

	/**
	 * Order matters here: the scale factors and orientation must be set before any panel is built,
	 * connect and ujet_user before showGotoLayout reads the user name, and the shared dialog
	 * before showSystemErrorDialog can be called near the end.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Utilities.getLayoutID(UjetLoginActivity.this,
				"ujloginlayout"));
		
		// Logs a Base64 SHA digest of each signing certificate under the tag KeyHash. Lookup or
		// digest failures are swallowed so startup continues.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
			        getPackageName(), 
			        PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
			        MessageDigest md = MessageDigest.getInstance("SHA");
			        md.update(signature.toByteArray());
			       Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
			} catch (PackageManager.NameNotFoundException e) {
			
			} catch (NoSuchAlgorithmException e) {
			
			}
		
		Log.d(this.toString(), "AndroidID = " + Utilities.getAndroidID(this));
		
		myDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(myDisplayMetrics);
		// The design canvas is picked from the real aspect. Example: 1080x1920 pixels is not wider
		// than tall, so WRate = 1080/1080 = 1, HRate = 1920/1920 = 1 and orientationType becomes
		// the portrait ordinal.
		if (myDisplayMetrics.widthPixels > myDisplayMetrics.heightPixels) {
			WRate = myDisplayMetrics.widthPixels / 1920.0f;
			HRate = myDisplayMetrics.heightPixels / 1080.0f;
			orientationType = EnumOrientationType.landscape.ordinal();
		} else {
			WRate = myDisplayMetrics.widthPixels / 1080.0f;
			HRate = myDisplayMetrics.heightPixels / 1920.0f;
			orientationType = EnumOrientationType.portrait.ordinal();
		}
		prefManager = new PreferencesManager(this);

		// 資料表名稱加上此APP的ID
		if ((DBData.TABLE_USER.indexOf(getAppID())) == -1) {
			// TABLE_USER and TABLE_ACT are static and outlive the activity, so the app id is
			// appended only when absent. Example: "user" becomes "user_42" on the first onCreate;
			// a later onCreate finds "42" and leaves it as is.
			DBData.TABLE_USER += "_" + getAppID();
			DBData.TABLE_ACT += "_" + getAppID();
		}
		// The agreement flag is loaded before any panel is built, because each panel's checkbox
		// image is chosen from it.
		isCheckAsk = prefManager.getBooleanValue(CONST.IS_CHECK_ASK, true);

		// This registration pairs with the unregister in onStop; the constructor has already
		// created the receiver.
		registerReceiver(mHandleMessageReceiver,
				new IntentFilter(CONST.DISPLAY_MESSAGE_ACTION));
		
		// connect must exist and have its listener before ujet_user is read and before the
		// background and ad requests at the end of onCreate.
		connect = new ConnectUjetServer(this);

		connect.setOnCompleteListener(onCompleteListener);
		ujet_user = connect.getUjetUser();
		// android google +
		// Initialize the PlusClient connection.
		CONST.mPlusClient = new PlusClient.Builder(this, this, this)
	            .setActions(MomentUtil.ACTIONS)
	            .build();

	    // Progress dialog shown while signing in to Google+.
	    mConnectionProgressDialog = new ProgressDialog(this);
	    mConnectionProgressDialog.setMessage("Signing in...");
		
		traceMsg("trace", "" + myDisplayMetrics.widthPixels);
		traceMsg("trace", "" + myDisplayMetrics.heightPixels);
		traceMsg("trace", getAppID());
		
		mainLayout = (RelativeLayout)findViewById(Utilities.getItemID(UjetLoginActivity.this, "mainLayout"));
		mainLayout.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "repeat_bg"));
		app_game_logo = new ImageView(this);
		// An empty SDK_BG preference means no server background has been cached, so the bundled
		// default is used. Otherwise the cached file under the files directory, named after the
		// app id, is decoded at about 1080x1520 design units.
		if(prefManager.getStringValue(CONST.SDK_BG).equals("")){
			app_game_logo.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_bg_default"));
		}else{
			Bitmap _temp_image = decodeBmpFile(new File(getFilesDir() + "/app_"+ getAppID() + "/" + getAppID() + "_bg"), (int)(1080*WRate), (int)(1520*HRate));
			Log.i("_temp_image", getFilesDir() + "/app_"+ getAppID() + "/" + getAppID() + "_bg");
			app_game_logo.setBackgroundDrawable(new BitmapDrawable(_temp_image));
		}
		// In landscape the logo fills the height at the 768:1080 design width, and its left margin
		// centres it in the space left of the 1080-wide panel. Example: 1920x1080 gives width 768
		// and margin (1920 − 1080 − 768) / 2 = 36.
		float _image_width = 0;
		int _image_margin_x = 0;
		int _image_height  = 0;
		if(orientationType==EnumOrientationType.landscape.ordinal()){
			_image_width = myDisplayMetrics.heightPixels / 1080.0f * 768.0f;
			_image_margin_x = (myDisplayMetrics.widthPixels-(int) (1080 * WRate)-(int)_image_width)/2;
			_image_height = LayoutParams.MATCH_PARENT;
		}else if(orientationType==EnumOrientationType.portrait.ordinal()){
			_image_width = 1080*WRate;
			_image_height = (int) (1519 * HRate);
		}
		RelativeLayout.LayoutParams app_game_logoParams = new RelativeLayout.LayoutParams(Math.round(_image_width), _image_height);
		app_game_logoParams.setMargins(_image_margin_x, 0, 0, 0);
		if(orientationType==EnumOrientationType.portrait.ordinal()){
			app_game_logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}
		mainLayout.addView(app_game_logo, app_game_logoParams);
		
		
		int goLayoutType;
		int loginViewType;
		// A remembered account type means a login has succeeded before, so the go-to-game panel
		// opens (0) and the login panel is built hidden (-1). Without one the reverse happens.
		if(!prefManager.getStringValue(CONST.REMEMBER_ACC_TYPE).equals("")){
			firstLogin = false;
			goLayoutType =0;
			loginViewType = -1;
		}else{
			firstLogin = true;
			goLayoutType =-1;
			loginViewType = 0;
		}
		// showGotoLayout runs before showLoginView, while loginLayout is still null, so it cannot
		// hide a panel that showLoginView is about to show.
		showGotoLayout(goLayoutType);
		showLoginView(loginViewType);
		
		// The sign-up and tie panels are pre-built hidden with -1, so later calls only toggle
		// visibility and can read their children by index.
		showNormalSignUp(-1);
		showTieAccount(-1);
		
		traceMsg("trace", "ujet_user.isHaveUserData() = " + ujet_user.isHaveUserData());
		traceMsg("trace", "isLogin = " + CONST.isLogin);
		// The device identifiers are stored in CONST before any login request can be sent.
		CONST.UUID = Utilities.getAndroidID(UjetLoginActivity.this);
		CONST.IID = Utilities.getDeviceID(UjetLoginActivity.this);

		TextView version_str = new TextView(this);
		version_str.setText("SDK:" + CONST.VERSION);
		version_str.setTextColor(0xff91c7ff);
		version_str.setTextSize(12f);
		RelativeLayout.LayoutParams version_strParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		version_strParams.addRule(RelativeLayout.ALIGN_LEFT);
		version_strParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mainLayout.addView(version_str, version_strParams);

		// Hidden until setAdSetting receives an open ad switch; the server reply to
		// getSDKAdvertising controls it.
		moreGame = new ImageView(this);
		moreGame.setBackgroundDrawable(getAssetsImage("drarilio_more_game.png"));
		RelativeLayout.LayoutParams moreGameParams = new RelativeLayout.LayoutParams((int)(115*WRate), (int)(84*HRate));
		moreGameParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		moreGameParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		moreGame.setVisibility(View.GONE);
		mainLayout.addView(moreGame, moreGameParams);
		
		// Starts the ad library with the stored app id and signature on demand and shows its
		// more-apps page.
		moreGame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utilities.setAnalysis(UjetLoginActivity.this,"Android SDK","按下按鈕","MORE GAME", null);
				String ad_appid = prefManager.getStringValue(CONST.SDK_AD_APP_ID); 
				String ad_signature = prefManager.getStringValue(CONST.SDK_AD_SIGNATURE);
				Chartboost.startWithAppId(UjetLoginActivity.this, ad_appid, ad_signature);
				Chartboost.setDelegate(chartBoostDelegate);
				// Setting this flag stops NewLoginSuccess from starting the library a second time
				// and stops onStop from calling Chartboost.onStop.
				isClickMoreGame = true;
				Chartboost.onCreate(UjetLoginActivity.this);
				Chartboost.onStart(UjetLoginActivity.this);
				
				Chartboost.showMoreApps("Game Screen");
			}
		});
		
		// Any exception from push registration is printed and startup continues.
		try {
			c2dm();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// One dialog instance serves all popups; showContract, showTieDialog, showErrorDialog,
		// showSystemErrorDialog and showAnnouncementView each refill dialog_c.
		dialog = new Dialog(this, Utilities.getStyleID(this, "MyDialog"));

		dialog.setContentView(Utilities.getLayoutID(UjetLoginActivity.this,
				"pwd_dialog_layout"));
		dialog_c = (RelativeLayout) dialog.findViewById(Utilities.getItemID(
				UjetLoginActivity.this, "mainLayout"));
		dialog_c.setBackgroundResource(Utilities
				.getDrawableID(UjetLoginActivity.this, "ujet_dialog_bg"));
		
		
		// 畫面方向必須設為橫向或直向，否則顯示錯誤並結束
		int _app_orientation = this.getRequestedOrientation();
		// Only the fixed landscape or portrait settings pass. Any other value, such as a sensor or
		// unspecified orientation, opens the system error dialog, whose confirm finishes the
		// activity.
		if (_app_orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				&& _app_orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			showSystemErrorDialog("使用錯誤的螢幕/屏幕設置方向");
		}

		// The check result is only logged; the lookup below decides. If the package does not
		// declare its own C2D_MESSAGE permission, NameNotFoundException opens the finishing error
		// dialog.
		String permissions = this.getPackageName() + ".permission.C2D_MESSAGE";
		int res = this.getApplicationContext().checkCallingOrSelfPermission(
				permissions);
		Log.d("trace permission", "permission count = " + res);
		Log.d("trace", "this.getPackageName() = " + this.getPackageName());
		try {
			PermissionInfo _pinfo_0 = getPackageManager().getPermissionInfo(
					this.getPackageName() + ".permission.C2D_MESSAGE",
					PackageManager.GET_PERMISSIONS);
			Log.d("trace permission",
					"permission = "
							+ _pinfo_0.loadLabel(getPackageManager())
									.toString());
		} catch (PackageManager.NameNotFoundException e) {
			showSystemErrorDialog("推播設定錯誤，請詳細閱讀AndroidManifest.xml設定或洽聯絡窗口協助");
			e.printStackTrace();
		}
		
		
		
		// These requests are sent last, once myHandler and all panels exist. Their answers come
		// back through onGetSDKBg and onAdSwitchResult as SDK_BG and SDK_AD messages.
		getSDKBackground();
		getSDKAdvertising();
	}
	
	/**
	 * The credentials are stored before the request, so the login fields and gotoLogin's normal
	 * path reuse them even if the login then fails.
	 */
	private void autoLogin(String account, String pwd, String type) {
		prefManager.setStringValue(CONST.REMEMBER_A, account);
		prefManager.setStringValue(CONST.REMEMBER_P, pwd);
		// A login request counts as agreement, so the flag is set to true without updating the
		// checkbox images.
		prefManager.setBooleanValue(CONST.IS_CHECK_ASK, true);

		Message message = new Message();
		message.what = EnumHandleMessage.Loading.ordinal();
		myHandler.sendMessage(message);
		
		// The result arrives on onCompleteListener as onLoginSuccess, or as onError. The loading
		// overlay stays up until the handler hides it.
		connect.LoginAccount(account, pwd, getAppID(), type);
	}
	
	/**
	 * The result arrives as onSignUpSuccess, which logs in with the same credentials, or as
	 * onError.
	 */
	private void autoSignUp(String account, String pwd, String mail, String phone) {

		Message message = new Message();
		message.what = EnumHandleMessage.LoadingSignUp.ordinal();
		myHandler.sendMessage(message);
		
		connect.SignUP(account, pwd, mail, phone, getAppID());
	}

	/**
	 * Clears the stored account and password, so a later ChangeAccount and resetEditView show
	 * empty fields instead of an older normal login.
	 */
	private void autoFBSignIn(BundleFBUser user) {
		prefManager.setStringValue(CONST.REMEMBER_A, "");
		prefManager.setStringValue(CONST.REMEMBER_P, "");

		Message message = new Message();
		message.what = EnumHandleMessage.Loading.ordinal();
		myHandler.sendMessage(message);
		
		// Logs in with the Facebook user id, an empty password and type "fb".
		connect.LoginAccount(user.user_id, "", getAppID(), "fb");
	}
	
	/**
	 * Fires once the PlusClient is connected, either directly or after a resolution. It logs in
	 * only when no login has succeeded yet, and dismisses the progress dialog in either case.
	 */
	@Override
	public void onConnected(Bundle bundle) {
		// We've resolved any connection errors.
		if (CONST.mPlusClient.isConnected() && !CONST.isLogin) {
			autoGPSignIn(CONST.mPlusClient);
		}
		mConnectionProgressDialog.dismiss();
	}
	
	/**
	 * Shows the loading overlay first, then reads the "id" field from the JSON text of the current
	 * person and logs in with type "google" and an empty password, clearing the stored normal
	 * credentials as the Facebook path does.
	 */
	private void autoGPSignIn(PlusClient mPClient) {

		Message message = new Message();
		message.what = EnumHandleMessage.Loading.ordinal();
		myHandler.sendMessage(message);
		
		JSONObject pclient_j = null;
		try {
			pclient_j = new JSONObject(mPClient.getCurrentPerson().toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		try {
			prefManager.setStringValue(CONST.REMEMBER_A, "");
			prefManager.setStringValue(CONST.REMEMBER_P, "");
			connect.LoginAccount(pclient_j.getString("id"), "", getAppID(), "google");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Asks the server for the login background. The answer is handled by the SDK_BG case.
	 */
	private void getSDKBackground(){
		connect.getSDKBackground(getAppID());
	}
	
	/**
	 * Asks the server for the ad and announcement switches. The answer is handled by the SDK_AD
	 * case.
	 */
	private void getSDKAdvertising(){
		connect.getSDKAdvertising(getAppID());
	}

	/**
	 * When the Facebook session reports closed and user data is stored, that data is deleted.
	 */
	public void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		if ((session.isClosed()) && (ujet_user.isHaveUserData())) {
			ujet_user.deleteUserData();
		}
		traceMsg("trace first", "+++++++++++++++");
	}

	/**
	 * login_type -1 builds the panel hidden; any other value shows it. On later calls the panel is
	 * only shown again and its checkbox is synced with isCheckAsk, because the flag can change on
	 * other panels.
	 */
	private void showLoginView(int login_type) {
		if (loginLayout != null) {
			loginLayout.setVisibility(View.VISIBLE);
			if(isCheckAsk){
				yesIdo.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_checkbox_yes"));
			}else{
				yesIdo.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_checkbox_no"));
			}
		} else {
			// Built once. The ids are used only for RelativeLayout rules, which look them up among
			// siblings of the same parent.
			loginLayout = new RelativeLayout(this);
			loginLayout.setId(4097);
			RelativeLayout.LayoutParams loginLayoutParams = new RelativeLayout.LayoutParams((int) (1080 * WRate), (int) (1200 * HRate));
			loginLayout.setLayoutParams(loginLayoutParams);
			// Landscape puts the panel at the right, shifted up by 60 design units; portrait puts
			// it at the bottom.
			if(orientationType == EnumOrientationType.landscape.ordinal()){
				loginLayout.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_login_bg_l"));
				loginLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				loginLayoutParams.setMargins(0, (int) (-60 * HRate), 0, 0);
			}else if(orientationType == EnumOrientationType.portrait.ordinal()){
				loginLayout.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_login_bg"));
				loginLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}
			// The panel is added even when hidden, so later visibility toggles find it in place.
			if(login_type==-1)loginLayout.setVisibility(View.GONE);
			mainLayout.addView(loginLayout);
			
			ImageView title_str = new ImageView(this);
			title_str.setId(4097);
			title_str.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_title_str"));
			RelativeLayout.LayoutParams title_strParams = new RelativeLayout.LayoutParams((int) (290 * WRate), (int) (44 * HRate));
			title_strParams.setMargins((int) (120 * WRate), (int) (120 * HRate), 0, 0);
			loginLayout.addView(title_str, title_strParams);
			
			fbLoginStr = new RelativeLayout(this);
			fbLoginStr.setId(4098);
			fbLoginStr.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_facebook_login"));
			RelativeLayout.LayoutParams fbLoginStrParams = new RelativeLayout.LayoutParams((int) (280 * WRate), (int) (200 * HRate));
			fbLoginStrParams.setMargins((int) (120 * WRate), (int) (40 * HRate), 0, 0);
			fbLoginStrParams.addRule(RelativeLayout.BELOW, title_str.getId());
			loginLayout.addView(fbLoginStr, fbLoginStrParams);
			
			google_login = new RelativeLayout(this);
			google_login.setId(4099);
			google_login.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_gplus_login"));
			RelativeLayout.LayoutParams google_loginParams = new RelativeLayout.LayoutParams((int) (280 * WRate), (int) (200 * HRate));
			google_loginParams.addRule(RelativeLayout.RIGHT_OF, fbLoginStr.getId());
			google_loginParams.setMargins(0, (int) (40 * HRate), 0, 0);
			google_loginParams.addRule(RelativeLayout.BELOW, title_str.getId());
			loginLayout.addView(google_login, google_loginParams);
			
			noRegisterLayout = new RelativeLayout(this);
			noRegisterLayout.setId(4100);
			noRegisterLayout.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_fast_login"));
			RelativeLayout.LayoutParams noRegisterLayoutParams = new RelativeLayout.LayoutParams((int) (280 * WRate), (int) (200 * HRate));
			noRegisterLayoutParams.addRule(RelativeLayout.RIGHT_OF, google_login.getId());
			noRegisterLayoutParams.setMargins(0, (int) (40 * HRate), 0, 0);
			noRegisterLayoutParams.addRule(RelativeLayout.BELOW, title_str.getId());
			loginLayout.addView(noRegisterLayout, noRegisterLayoutParams);
			
			ImageView logininfo = new ImageView(this);
			logininfo.setId(4101);
			logininfo.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_logininfo_str"));
			RelativeLayout.LayoutParams logininfoParams = new RelativeLayout.LayoutParams((int) (508 * WRate), (int) (40 * HRate));
			logininfoParams.setMargins((int) (120 * WRate), (int) (40 * HRate), 0, 0);
			logininfoParams.addRule(RelativeLayout.BELOW, noRegisterLayout.getId());
			loginLayout.addView(logininfo, logininfoParams);
	
			// Prefilled from the remembered account; resetEditView writes the same preference back
			// here after ChangeAccount.
			accountEdit = new EditText(this);
			accountEdit.setId(4102);
			accountEdit.setText(prefManager.getStringValue(CONST.REMEMBER_A));
			accountEdit.setInputType( InputType.TYPE_CLASS_TEXT );
			accountEdit.setGravity( Gravity.CENTER_VERTICAL );
			accountEdit.setTextColor( Color.BLACK );
			accountEdit.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_account_edit_bg") );
			accountEdit.setSingleLine(true);
			accountEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			accountEdit.setHint("輸入帳號");
			accountEdit.setPadding((int) (150 * WRate), 0, (int) (20 * WRate), 0);
			RelativeLayout.LayoutParams accountEditParams = new RelativeLayout.LayoutParams((int)(840*WRate), (int)(130*HRate));
			accountEditParams.addRule(RelativeLayout.BELOW, logininfo.getId());
			accountEditParams.setMargins((int) (120 * WRate), (int) (40 * HRate), 0, 0);
			loginLayout.addView(accountEdit, accountEditParams);
	
			pwdEdit = new EditText(this);
			pwdEdit.setSingleLine(true);
			pwdEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			pwdEdit.setHint("輸入密碼");
			pwdEdit.setId(4103);
			// The input type sets only a password variation with no class. Masking comes from the
			// transformation method set just below.
			pwdEdit.setInputType( InputType.TYPE_TEXT_VARIATION_PASSWORD );
			pwdEdit.setText(prefManager.getStringValue(CONST.REMEMBER_P));
			pwdEdit.setTransformationMethod(new PasswordTransformationMethod());
			pwdEdit.setGravity( Gravity.CENTER_VERTICAL );
			pwdEdit.setTextColor( Color.BLACK );
			pwdEdit.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_password_edit_bg") );
			pwdEdit.setPadding((int) (150 * WRate), 0, (int) (20 * WRate), 0);
			RelativeLayout.LayoutParams pwdEditParams = new RelativeLayout.LayoutParams((int)(840*WRate), (int)(130*HRate));
			pwdEditParams.addRule(RelativeLayout.BELOW, accountEdit.getId());
			pwdEditParams.setMargins((int) (120 * WRate), (int) (20 * HRate), 0, 0);
			loginLayout.addView(pwdEdit, pwdEditParams);
			
			RelativeLayout checkLayout = new RelativeLayout(this);
			checkLayout.setId(4104);
			RelativeLayout.LayoutParams checkLayoutParams = new RelativeLayout.LayoutParams((int)(702*WRate), (int)(60*HRate));
			checkLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			checkLayoutParams.addRule(RelativeLayout.BELOW, pwdEdit.getId());
			checkLayoutParams.setMargins(0, (int) (20 * HRate), 0, 0);
			loginLayout.addView(checkLayout, checkLayoutParams);
			
			// Kept in a field so the contract dialog can tick it when the agreement is accepted.
			yesIdo = new ImageView( this );
			if(isCheckAsk){
				yesIdo.setBackgroundResource( Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_checkbox_yes") );
			}else{
				yesIdo.setBackgroundResource( Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_checkbox_no") );
			}
			yesIdo.setId(0x300);
			RelativeLayout.LayoutParams yesIdoParams = new RelativeLayout.LayoutParams((int)(60*WRate), (int)(60*HRate));
			checkLayout.addView(yesIdo, yesIdoParams);
			
			ImageView infoStr = new ImageView(this);
			infoStr.setId(0x301);
			infoStr.setImageResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_clause_str"));
			RelativeLayout.LayoutParams infoStrParams = new RelativeLayout.LayoutParams((int)(652*WRate), (int)(40*HRate));
			infoStrParams.addRule(RelativeLayout.CENTER_VERTICAL);
			infoStrParams.addRule(RelativeLayout.RIGHT_OF, yesIdo.getId());
			infoStrParams.setMargins((int) (10 * WRate), 0, 0, 0);
			checkLayout.addView(infoStr, infoStrParams);
			
			loginButtonLayout = new RelativeLayout(this);
			loginButtonLayout.setId(4105);
			loginButtonLayout.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_login_button"));
			RelativeLayout.LayoutParams loginButtonLayoutParams = new RelativeLayout.LayoutParams((int) (840 * WRate), (int) (100 * HRate));
			loginButtonLayoutParams.addRule(RelativeLayout.BELOW, checkLayout.getId());
			loginButtonLayoutParams.setMargins((int) (120 * WRate), (int) (20 * HRate), 0, 0);
			loginLayout.addView(loginButtonLayout, loginButtonLayoutParams);
			
			RelativeLayout goWebLayout = new RelativeLayout(this);
			goWebLayout.setId(4112);
			RelativeLayout.LayoutParams goWebLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(34 * HRate));
			goWebLayoutParams.addRule(RelativeLayout.BELOW, loginButtonLayout.getId());
			goWebLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			goWebLayoutParams.setMargins(0, (int) (20 * HRate), 0, 0);
			loginLayout.addView(goWebLayout, goWebLayoutParams);
			
			ImageView signUp = new ImageView(this);
			signUp.setId(8193);
			signUp.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_signup_button"));
			RelativeLayout.LayoutParams signUpParams = new RelativeLayout.LayoutParams((int)(144*WRate), (int)(34*HRate));
			goWebLayout.addView(signUp, signUpParams);
			
			ImageView slash_0 = new ImageView(this);
			slash_0.setId(8194);
			slash_0.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_img_slash"));
			RelativeLayout.LayoutParams slash_0Params = new RelativeLayout.LayoutParams((int)(36*WRate), (int)(34*HRate));
			slash_0Params.addRule(RelativeLayout.RIGHT_OF, signUp.getId());
			slash_0Params.setMargins((int) (10 * WRate), 0, 0, 0);
			goWebLayout.addView(slash_0, slash_0Params);
			
			ImageView fgpwd = new ImageView(this);
			fgpwd.setId(8195);
			fgpwd.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_fgpwd_button"));
			RelativeLayout.LayoutParams fgpwdParams = new RelativeLayout.LayoutParams((int)(144*WRate), (int)(34*HRate));
			fgpwdParams.addRule(RelativeLayout.RIGHT_OF, slash_0.getId());
			fgpwdParams.setMargins((int) (10 * WRate), 0, 0, 0);
			goWebLayout.addView(fgpwd, fgpwdParams);
			
			ImageView slash_1 = new ImageView(this);
			slash_1.setId(8196);
			slash_1.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_img_slash"));
			RelativeLayout.LayoutParams slash_1Params = new RelativeLayout.LayoutParams((int)(36*WRate), (int)(34*HRate));
			slash_1Params.addRule(RelativeLayout.RIGHT_OF, fgpwd.getId());
			slash_1Params.setMargins((int) (10 * WRate), 0, 0, 0);
			goWebLayout.addView(slash_1, slash_1Params);
			
			ImageView change_data = new ImageView(this);
			change_data.setId(8197);
			change_data.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_changedata_button"));
			RelativeLayout.LayoutParams change_dataParams = new RelativeLayout.LayoutParams((int)(144*WRate), (int)(34*HRate));
			change_dataParams.addRule(RelativeLayout.RIGHT_OF, slash_1.getId());
			change_dataParams.setMargins((int) (10 * WRate), 0, 0, 0);
			goWebLayout.addView(change_data, change_dataParams);
			
			// Accepting happens only through the contract dialog's confirm button. Pressing here
			// while accepted withdraws the agreement and saves it at once.
			checkLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Utilities.setAnalysis(UjetLoginActivity.this,"Android SDK","按下按鈕","已閱讀並同意", null);
					if(isCheckAsk==false){
						showContract();
					}else{
						isCheckAsk = false;
						prefManager.setBooleanValue(CONST.IS_CHECK_ASK, isCheckAsk);
						yesIdo.setBackgroundResource(Utilities.getDrawableID(
								UjetLoginActivity.this, "drarilio_checkbox_no"));
					}
				}
			});

			// Sends the typed account and password as a normal ("nor") login, or explains that the
			// agreement is not yet accepted.
			loginButtonLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Utilities.setAnalysis(UjetLoginActivity.this,"Android SDK","按下按鈕","登入", null);
					if (isCheckAsk == true) {
						String account = accountEdit.getText().toString();
						String pwd = pwdEdit.getText().toString();
						autoLogin(account, pwd, "nor");
					} else {
						showErrorDialog("尚未同意遊戲服務契約！");
					}
				}
			});

			// Storing "free" before the request makes gotoLogin request a fast sign-up again on
			// the next start.
			noRegisterLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Utilities.setAnalysis(UjetLoginActivity.this,"Android SDK","按下按鈕","快速登入", null);
					if (isCheckAsk == true) {
						// The Loading message is posted before FastSignUp, so the overlay exists
						// before any result message.
						prefManager.setStringValue(CONST.REMEMBER_ACC_TYPE, "free");
						Message message = new Message();
						message.what = EnumHandleMessage.Loading.ordinal();
						myHandler.sendMessage(message);
						connect.FastSignUp(getAppID());
					}else{
						showErrorDialog("尚未同意遊戲服務契約！");
					}
				}
			});
			
			// Opens the Facebook login activity with type 0. onActivityResult reads its "fbuser"
			// extra under FBLoginFinish and logs in with it.
			fbLoginStr.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Utilities.setAnalysis(UjetLoginActivity.this,"Android SDK","按下按鈕","FaceBook登入", null);
					if (isCheckAsk == true) {
						Intent intent = new Intent(UjetLoginActivity.this, DrarilioFBLogin.class);
						Bundle bundle = new Bundle();
						bundle.putInt("type", 0);
						intent.putExtras(bundle);
						startActivityForResult(intent, FBLoginFinish);
					}else{
						showErrorDialog("尚未同意遊戲服務契約！");
					}
				}
			});
			
			// Opens the forgotten-password page in the browser; nothing comes back to this
			// activity.
			fgpwd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Utilities.setAnalysis(UjetLoginActivity.this,"Android SDK","按下按鈕","忘記密碼", null);
					Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( "http://www.game-portal.example/mobile/member_data.php?type=Zm9yZ290X3Bhc3N3ZA==" ) );
					startActivity( browserIntent );
				}
			});
			
			// Opens the account-data page in the browser; nothing comes back to this activity.
			change_data.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Utilities.setAnalysis(UjetLoginActivity.this,"Android SDK","按下按鈕","修改資料", null);
					Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( "http://www.game-portal.example/mobile/login.php?return=member_data.php?dXBkYXRlX3Bhc3N3ZA==" ) );
					startActivity( browserIntent );
				}
			});
			
			google_login.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Utilities.setAnalysis(UjetLoginActivity.this,"Android SDK","按下按鈕","G+登入", null);
					if (isCheckAsk == true) {
						// We should connect to the plus client to authorize the user
						CONST.mPlusClient.connect();
						// connect() works asynchronously, so right after it the client is usually
						// not yet connected. Without a saved failure the progress dialog waits for
						// onConnected or onConnectionFailed; with one, its resolution starts now.
						if (!CONST.mPlusClient.isConnected()) {
					        // Show the dialog as we are now signing in.
							if (mConnectionResult == null) {
						          mConnectionProgressDialog.show();
						     } else {
						          try {
						            mConnectionResult.startResolutionForResult(UjetLoginActivity.this, REQUEST_CODE_RESOLVE_ERR);
						          } catch (IntentSender.SendIntentException e) {
						            // Try connecting again.
						            mConnectionResult = null;
						            CONST.mPlusClient.connect();
						          }
						     }
					    }
					}else{
						showErrorDialog("尚未同意遊戲服務契約！");
					}
				}
			});
			
			// Opens the sign-up panel in place of the login panel.
			signUp.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Utilities.setAnalysis(UjetLoginActivity.this,"Android SDK","按下按鈕","免費註冊", null);
					showNormalSignUp(0);
				}
			});
			
		}
	}
	
	/**
	 * Any value other than -1 hides the login, go-to-game and tie panels first. -1 is used only to
	 * pre-build the panel hidden.
	 */
	private void showNormalSignUp(int showType){
		if(showType!=-1){
			if(loginLayout!=null)loginLayout.setVisibility(View.GONE);
			if(gotoGameLayout!=null)gotoGameLayout.setVisibility(View.GONE);
			if(tieAccountLayout!=null)tieAccountLayout.setVisibility(View.GONE);
		}
		// Built once; later calls only make it visible, so typed text stays between visits.
		if(signUpLayout==null){
			signUpLayout = new RelativeLayout(this);
			signUpLayout.setId(0x41001);
			RelativeLayout.LayoutParams signUpLayoutParams = new RelativeLayout.LayoutParams((int)(1080*WRate), (int)(1200*HRate));
			signUpLayout.setLayoutParams(signUpLayoutParams);
			if(orientationType == EnumOrientationType.landscape.ordinal()){
				signUpLayout.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_login_bg_l"));
				signUpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				signUpLayoutParams.setMargins(0, (int) (-60 * HRate), 0, 0);
			}else if(orientationType == EnumOrientationType.portrait.ordinal()){
				signUpLayout.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_login_bg"));
				signUpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}
			
			mainLayout.addView(signUpLayout);
			if(showType==-1)signUpLayout.setVisibility(View.GONE);
			
			ImageView sign_title = new ImageView(this);
			sign_title.setId(0x14001);
			sign_title.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_signup_title"));
			RelativeLayout.LayoutParams sign_titleParams = new RelativeLayout.LayoutParams((int) (840 * WRate), (int) (80 * HRate));
			sign_titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			sign_titleParams.setMargins(0, (int) (120 * HRate), 0, 0);
			signUpLayout.addView(sign_title, sign_titleParams);
			
			// Prefills the account with the first device account whose name matches the email
			// pattern; it stays empty when none matches.
			Pattern emailPattern = Patterns.EMAIL_ADDRESS;
	        Account[] accounts = AccountManager.get(this).getAccounts();
	        String useMail = "";
	        for (int i=0; i<accounts.length; i++) {
	            if (emailPattern.matcher(accounts[i].name).matches()) {
	                useMail = accounts[i].name;
	                break;
	            }
	        }
	        
			final EditText sign_account = new EditText(this);
			sign_account.setId(0x14002);
			sign_account.setInputType( InputType.TYPE_CLASS_TEXT );
			sign_account.setGravity( Gravity.CENTER_VERTICAL );
			sign_account.setTextColor( Color.BLACK );
			sign_account.setText(useMail);
			sign_account.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_account_edit_bg") );
			sign_account.setSingleLine(true);
			sign_account.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			sign_account.setHint("輸入帳號");
			sign_account.setPadding((int) (150 * WRate), 0, (int) (20 * WRate), 0);
			RelativeLayout.LayoutParams sign_accountParams = new RelativeLayout.LayoutParams((int)(840*WRate), (int)(130*HRate));
			sign_accountParams.addRule(RelativeLayout.BELOW, sign_title.getId());
			sign_accountParams.setMargins((int) (120 * WRate), (int) (20 * HRate), 0, 0);
			sign_account.setLayoutParams(sign_accountParams);
			signUpLayout.addView(sign_account);
			
			final EditText sign_pwd = new EditText(this);
			sign_pwd.setSingleLine(true);
			sign_pwd.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			sign_pwd.setHint("輸入密碼");
			sign_pwd.setId(0x14003);
			sign_pwd.setInputType( InputType.TYPE_TEXT_VARIATION_PASSWORD );
			sign_pwd.setTransformationMethod(new PasswordTransformationMethod());
			sign_pwd.setGravity( Gravity.CENTER_VERTICAL );
			sign_pwd.setTextColor( Color.BLACK );
			sign_pwd.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_password_edit_bg") );
			sign_pwd.setPadding((int) (150 * WRate), 0, (int) (20 * WRate), 0);
			RelativeLayout.LayoutParams sign_pwdParams = new RelativeLayout.LayoutParams((int)(840*WRate), (int)(130*HRate));
			sign_pwdParams.addRule(RelativeLayout.BELOW, sign_account.getId());
			sign_pwdParams.setMargins((int) (120 * WRate), (int) (20 * HRate), 0, 0);
			signUpLayout.addView(sign_pwd, sign_pwdParams);
			
			final EditText check_pwd = new EditText(this);
			check_pwd.setSingleLine(true);
			check_pwd.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			check_pwd.setHint("再次輸入密碼");
			check_pwd.setId(0x14004);
			check_pwd.setInputType( InputType.TYPE_TEXT_VARIATION_PASSWORD );
			check_pwd.setTransformationMethod(new PasswordTransformationMethod());
			check_pwd.setGravity( Gravity.CENTER_VERTICAL );
			check_pwd.setTextColor( Color.BLACK );
			check_pwd.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_check_pwd") );
			check_pwd.setPadding((int) (150 * WRate), 0, (int) (20 * WRate), 0);
			RelativeLayout.LayoutParams check_pwdParams = new RelativeLayout.LayoutParams((int)(840*WRate), (int)(130*HRate));
			check_pwdParams.addRule(RelativeLayout.BELOW, sign_pwd.getId());
			check_pwdParams.setMargins((int) (120 * WRate), (int) (20 * HRate), 0, 0);
			signUpLayout.addView(check_pwd, check_pwdParams);
			
			RelativeLayout clauseLayout = new RelativeLayout(this);
			clauseLayout.setId(0x14005);
			RelativeLayout.LayoutParams clauseLayoutParams = new RelativeLayout.LayoutParams((int)(702*WRate), (int)(60*HRate));
			clauseLayoutParams.addRule(RelativeLayout.BELOW, check_pwd.getId());
			clauseLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			clauseLayoutParams.setMargins(0, (int) (50 * HRate), 0, 0);
			signUpLayout.addView(clauseLayout, clauseLayoutParams);
			
			checkSignUpClause = new ImageView(this);
			checkSignUpClause.setId(0x4001);
			
			if(isCheckAsk){
				checkSignUpClause.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_checkbox_yes"));
			}else{
				checkSignUpClause.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_checkbox_no"));
			}
			RelativeLayout.LayoutParams checkSignUpClauseParams = new RelativeLayout.LayoutParams((int)(60*WRate), (int)(60*HRate));
			clauseLayout.addView(checkSignUpClause, checkSignUpClauseParams);
			
			ImageView checkClauseStr = new ImageView(this);
			checkClauseStr.setId(0x4002);
			checkClauseStr.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_clause_str"));
			RelativeLayout.LayoutParams checkClauseStrParams = new RelativeLayout.LayoutParams((int)(652*WRate), (int)(40*HRate));
			checkClauseStrParams.addRule(RelativeLayout.CENTER_VERTICAL);
			checkClauseStrParams.setMargins((int) (10 * WRate), 0, 0, 0);
			checkClauseStrParams.addRule(RelativeLayout.RIGHT_OF, checkSignUpClause.getId());
			clauseLayout.addView(checkClauseStr, checkClauseStrParams);
			
			ImageView sendSignUp = new ImageView(this);
			sendSignUp.setId(0x21009);
			sendSignUp.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_send_tieaccount"));
			RelativeLayout.LayoutParams sendSignUpParams = new RelativeLayout.LayoutParams((int) (840 * WRate), (int) (100 * HRate));
			sendSignUpParams.addRule(RelativeLayout.BELOW, clauseLayout.getId());
			sendSignUpParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			sendSignUpParams.setMargins(0, (int) (40 * HRate), 0, 0);
			signUpLayout.addView(sendSignUp, sendSignUpParams);
			
			ImageView cancel_str = new ImageView(this);
			cancel_str.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_cancel_button"));
			RelativeLayout.LayoutParams cancel_strParams = new RelativeLayout.LayoutParams((int) (840 * WRate), (int) (100 * HRate));
			cancel_strParams.addRule(RelativeLayout.BELOW, sendSignUp.getId());
			cancel_strParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			cancel_strParams.setMargins(0, (int) (20 * HRate), 0, 0);
			signUpLayout.addView(cancel_str, cancel_strParams);
			
			// Same agreement toggle as on the login panel, with the state shared through
			// isCheckAsk and the preference.
			clauseLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Utilities.setAnalysis(UjetLoginActivity.this,"Android SDK","按下按鈕","註冊帳號:已閱讀並同意", null);
					if(isCheckAsk==false){
						showContract();
					}else{
						isCheckAsk = false;
						prefManager.setBooleanValue(CONST.IS_CHECK_ASK, isCheckAsk);
						checkSignUpClause.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_checkbox_no"));
					}
				}
			});
			// The two passwords must match before the request is sent; mail and phone are sent as
			// empty strings.
			sendSignUp.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Utilities.setAnalysis(UjetLoginActivity.this,"Android SDK","按下按鈕","註冊帳號:完成", null);
					if(isCheckAsk==true){
						if(!sign_pwd.getText().toString().equals(check_pwd.getText().toString())){
							showErrorDialog("密碼不一致");
						}else{
							autoSignUp(sign_account.getText().toString(), sign_pwd.getText().toString(), "", "");
						}
					}else{
						showErrorDialog("請先閱讀及同意使用條款和隱私政策");
					}
				}
			});
			// Hides this panel and shows the login panel again without sending anything.
			cancel_str.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Utilities.setAnalysis(UjetLoginActivity.this,"Android SDK","按下按鈕","註冊帳號:取消", null);
					signUpLayout.setVisibility(View.GONE);
					showLoginView(0);
				}
			});
			
		}else{
			signUpLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Fills the shared dialog with the service agreement text. Confirming accepts and ticks every
	 * agreement checkbox that exists; cancelling only dismisses, so isCheckAsk keeps its earlier
	 * value.
	 */
	private void showContract(){

		// Views from the previous dialog are removed before the size and background are reset.
		dialog_c.removeAllViews();
		int contract_width = 0;
		int contract_height = 0;
		
		if(orientationType == EnumOrientationType.landscape.ordinal()){
			dialog_c.getLayoutParams().width = (int) (1280 * WRate);
			dialog_c.getLayoutParams().height = (int) (960 * HRate);
				
			contract_width = (int) (1200 * WRate);
			contract_height = (int) (670 * HRate);
			
		}else if(orientationType == EnumOrientationType.portrait.ordinal()){
			dialog_c.getLayoutParams().width = (int) (960 * WRate);
			dialog_c.getLayoutParams().height = (int) (1280 * HRate);
				
			contract_width = (int) (880 * WRate);
			contract_height = (int) (1000 * HRate);
		}
		dialog_c.setBackgroundColor(Color.WHITE);
		// Touching outside does not dismiss the dialog, so it closes only through its buttons.
		dialog.setCanceledOnTouchOutside(false);
		
		
		ImageView topStr = new ImageView(this);
		topStr.setId(0x201);
		topStr.setImageResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_contract_str"));
		android.widget.RelativeLayout.LayoutParams topStrParams = new RelativeLayout.LayoutParams((int) (594 * WRate), (int) (64 * HRate));
		topStrParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		topStrParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		topStrParams.setMargins(0, (int) (40 * HRate), 0, 0);
		dialog_c.addView(topStr, topStrParams);
		
		//阴影层
    	RelativeLayout shadow_layout = new RelativeLayout(this);
    	// The grey panel is the same size as the scroll view, and the scroll view's 5-pixel
    	// margins let a grey border show round the text.
    	shadow_layout.setId(0x203);
        shadow_layout.setBackgroundColor(0x9a9a9a9a);
        
        android.widget.RelativeLayout.LayoutParams shadow_layoutParams = new RelativeLayout.LayoutParams(contract_width, contract_height);
		shadow_layoutParams.addRule(RelativeLayout.BELOW, topStr.getId());
		shadow_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		shadow_layoutParams.setMargins(0, (int) (20 * HRate), 0, 0);
		dialog_c.addView(shadow_layout, shadow_layoutParams);
		
		ScrollView contractScroll = new ScrollView(this);
		contractScroll.setBackgroundColor(Color.WHITE);
		android.widget.RelativeLayout.LayoutParams contractScrollParams = new RelativeLayout.LayoutParams(contract_width, contract_height);
		contractScrollParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		contractScrollParams.setMargins((int)(5*HRate), (int)(5*HRate), (int)(5*HRate), (int)(5*HRate));
		shadow_layout.addView(contractScroll, contractScrollParams);
		
		TextView contractText = new TextView(this);
		contractText.setSingleLine(false);
		contractText.setTextColor(Color.BLACK);
		contractText.setShadowLayer(2, 2, 2, 0x9a9a9a9a);
		contractText.setText(Utilities.getStringID(UjetLoginActivity.this, "ujet_contractText"));
		android.widget.RelativeLayout.LayoutParams contractTextParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contractScroll.addView(contractText, contractTextParams);
		
		RelativeLayout enterLayout = new RelativeLayout(this);
		enterLayout.setId(0x205);
		enterLayout.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_enter_str"));
		android.widget.RelativeLayout.LayoutParams enterLayoutParams = new RelativeLayout.LayoutParams((int) (256 * WRate), (int) (96 * HRate));
		enterLayoutParams.addRule(RelativeLayout.BELOW, shadow_layout.getId());
		enterLayoutParams.setMargins((int) (120*WRate), (int) (30 * HRate), 0, (int) (20 * HRate));
		dialog_c.addView(enterLayout, enterLayoutParams);
		
		RelativeLayout cancelLayout = new RelativeLayout(this);
		cancelLayout.setId(0x206);
		cancelLayout.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_cancel_str"));
		android.widget.RelativeLayout.LayoutParams cancelLayoutParams = new RelativeLayout.LayoutParams((int) (256 * WRate), (int) (96 * HRate));
		cancelLayoutParams.addRule(RelativeLayout.BELOW, shadow_layout.getId());
		cancelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		cancelLayoutParams.setMargins(0, (int) (30 * HRate), (int) (120*WRate), (int) (20 * HRate));
		dialog_c.addView(cancelLayout, cancelLayoutParams);
		
		// Updates all three agreement checkboxes, because the login, sign-up and tie panels each
		// have one. The null checks cover panels not built yet.
		enterLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utilities.setAnalysis(UjetLoginActivity.this,"Android SDK","按下按鈕","條款頁面:確認", null);
				isCheckAsk = true;
				prefManager.setBooleanValue(CONST.IS_CHECK_ASK, isCheckAsk);
				if(yesIdo!=null)
					yesIdo.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_checkbox_yes"));
				if(checkClause!=null)
					checkClause.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_checkbox_yes"));
				if(checkSignUpClause!=null)
					checkSignUpClause.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_checkbox_yes"));
				dialog.dismiss();
			}
			
		});
		
		cancelLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utilities.setAnalysis(UjetLoginActivity.this,"Android SDK","按下按鈕","條款頁面:取消", null);
		        dialog.dismiss();
			}
		});
		
		dialog.show();
	
	}
	
	/**
	 * Shows the go-to-game panel with the current account name. On the first call the panel is
	 * built; on later calls the existing children are read by their add order (2 account label, 3
	 * go button, 4 tie button, 5 change-account link, 6 warning) and refreshed.
	 */
	private void showGotoLayout(int login_type){
		if(loginLayout!=null)loginLayout.setVisibility(View.GONE);
		if(tieAccountLayout!=null)tieAccountLayout.setVisibility(View.GONE);
		if(gotoGameLayout!=null){
			gotoGameLayout.setVisibility(View.VISIBLE);
			CustomTextView _accountInfo = (CustomTextView) gotoGameLayout.getChildAt(2);
			ImageView _gotoGame = (ImageView) gotoGameLayout.getChildAt(3);
			
			ImageView _tieaccount = (ImageView) gotoGameLayout.getChildAt(4);
			ImageView _change_account = (ImageView) gotoGameLayout.getChildAt(5);
			ImageView _warningstr = (ImageView) gotoGameLayout.getChildAt(6);
			// The label comes from the server user name if present. With tie type 0 the tie
			// account is used instead; otherwise the community id, then the remembered account.
			// Example: no user name, tie type 1, empty community id and account "abc" gives "abc".
			if(ujet_user.getUser().UserName==null){
				if(prefManager.getIntValue(CONST.IS_TIE_TYPE)==0){
					_accountInfo.setText( prefManager.getStringValue(CONST.REMEMBER_TIEACCOUNT));
					_warningstr.setVisibility(View.GONE);
				}else{
					String _fb_gp_id = prefManager.getStringValue(CONST.REMEMBER_COMMUNITY_ID);
					String _account = prefManager.getStringValue(CONST.REMEMBER_A);
					if(!_fb_gp_id.equals("")){
						_accountInfo.setText( _fb_gp_id );
					}else if(!_account.equals("")){
						_accountInfo.setText( _account );
					}
					_warningstr.setVisibility(View.VISIBLE);
				}
			}else{
				if(prefManager.getIntValue(CONST.IS_TIE_TYPE)==0){
					_accountInfo.setText( prefManager.getStringValue(CONST.REMEMBER_TIEACCOUNT) );
				}else{
					_accountInfo.setText( ujet_user.getUser().UserName );
				}
			}
			// The change-account link is anchored below the tie button when it is shown, and below
			// the go button when it is hidden, so no gap is left.
			RelativeLayout.LayoutParams _change_accountParams = (RelativeLayout.LayoutParams) _change_account.getLayoutParams();
			
			if(prefManager.getIntValue(CONST.IS_TIE_TYPE)!=0){
				_tieaccount.setVisibility(View.VISIBLE);
				_change_accountParams.addRule(RelativeLayout.BELOW, _tieaccount.getId());
				_warningstr.setVisibility(View.VISIBLE);
			}else{
				_tieaccount.setVisibility(View.GONE);
				_change_accountParams.addRule(RelativeLayout.BELOW, _gotoGame.getId());
				_warningstr.setVisibility(View.GONE);
			}
		}else{
			gotoGameLayout = new RelativeLayout(this);
			gotoGameLayout.setId(0x11001);
			RelativeLayout.LayoutParams gotoGameLayoutParams = new RelativeLayout.LayoutParams((int) (1080 * WRate), (int) (1200 * HRate));
			gotoGameLayout.setLayoutParams(gotoGameLayoutParams);
			if(orientationType == EnumOrientationType.landscape.ordinal()){
				gotoGameLayout.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_login_bg_l"));
				gotoGameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				gotoGameLayoutParams.setMargins(0, (int) (-60 * HRate), 0, 0);
			}else if(orientationType == EnumOrientationType.portrait.ordinal()){
				gotoGameLayout.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_login_bg"));
				gotoGameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}
			
			// login_type -1 builds the panel hidden, as onCreate does when no account type is
			// remembered.
			if(login_type==-1)gotoGameLayout.setVisibility(View.GONE);
			mainLayout.addView(gotoGameLayout);
			
			ImageView topImage = new ImageView(this);
			topImage.setId(0x11001);
			topImage.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_top_logo"));
			android.widget.RelativeLayout.LayoutParams topImageParams = new RelativeLayout.LayoutParams((int) (840 * WRate), (int) (260 * HRate));
			topImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			topImageParams.setMargins(0, (int) (120 * HRate), 0, 0);
			gotoGameLayout.addView(topImage, topImageParams);
			
			ImageView nowAccount = new ImageView(this);
			nowAccount.setId(0x11002);
			nowAccount.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_now_account"));
			android.widget.RelativeLayout.LayoutParams nowAccountParams = new RelativeLayout.LayoutParams((int) (164 * WRate), (int) (34 * HRate));
			nowAccountParams.setMargins((int) (120 * WRate), (int) (20 * HRate), 0, 0);
			nowAccountParams.addRule(RelativeLayout.BELOW, topImage.getId());
			gotoGameLayout.addView(nowAccount, nowAccountParams);
			
			CustomTextView accountInfo = new CustomTextView(this, myDisplayMetrics.density);
			// Same label rule as the refresh branch, except that with a user name and a non-zero
			// tie type the user name is used.
			String _account_name = ujet_user.getUser().UserName;
			if(ujet_user.getUser().UserName==null){
				if(prefManager.getIntValue(CONST.IS_TIE_TYPE)==0){
					_account_name = prefManager.getStringValue(CONST.REMEMBER_TIEACCOUNT);
				}else{
					String _fb_gp_id = prefManager.getStringValue(CONST.REMEMBER_COMMUNITY_ID);
					String _account = prefManager.getStringValue(CONST.REMEMBER_A);
					if(!_fb_gp_id.equals("")){
						_account_name = _fb_gp_id;
					}else if(!_account.equals("")){
						_account_name = _account;
					}
				}
			}else{
				if(prefManager.getIntValue(CONST.IS_TIE_TYPE)==0){
					_account_name = prefManager.getStringValue(CONST.REMEMBER_TIEACCOUNT);
				}
			}
			accountInfo.setText(_account_name);
			accountInfo.setTextColor(0xff00a0e9);
			accountInfo.setViewSizeForHeight(_account_name, (int) (46 * HRate));
			android.widget.RelativeLayout.LayoutParams accountInfoParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (46 * HRate));
			accountInfoParams.setMargins((int) (10*WRate), (int)(14*HRate), 0, 0);
			accountInfoParams.addRule(RelativeLayout.RIGHT_OF, nowAccount.getId());
			accountInfoParams.addRule(RelativeLayout.BELOW, topImage.getId());
			gotoGameLayout.addView(accountInfo, accountInfoParams);
			
			ImageView gotoGame = new ImageView(this);
			gotoGame.setId(0x11004);
			gotoGame.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_goto_game"));
			android.widget.RelativeLayout.LayoutParams gotoGameParams = new RelativeLayout.LayoutParams((int) (840 * WRate), (int) (100 * HRate));
			gotoGameParams.setMargins(0, (int) (20 * HRate), 0, 0);
			gotoGameParams.addRule(RelativeLayout.BELOW, nowAccount.getId());
			gotoGameParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			gotoGameLayout.addView(gotoGame, gotoGameParams);
			
			ImageView tieAccount = new ImageView(this);
			tieAccount.setId(0x11005);
			tieAccount.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_tie_account"));
			android.widget.RelativeLayout.LayoutParams tieAccountParams = new RelativeLayout.LayoutParams((int) (840 * WRate), (int) (100 * HRate));
			tieAccountParams.setMargins(0, (int) (20 * HRate), 0, 0);
			tieAccountParams.addRule(RelativeLayout.BELOW, gotoGame.getId());
			tieAccountParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			gotoGameLayout.addView(tieAccount, tieAccountParams);
			
			ImageView tie_change_acc = new ImageView(this);
			tie_change_acc.setId(0x11003);
			tie_change_acc.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_change_account"));
			android.widget.RelativeLayout.LayoutParams tie_change_accParams = new RelativeLayout.LayoutParams((int) (218 * WRate), (int) (40 * HRate));
			tie_change_accParams.addRule(RelativeLayout.BELOW, tieAccount.getId());
			tie_change_accParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			tie_change_accParams.setMargins(0, (int) (20 * HRate), 0, 0);
			tie_change_acc.setLayoutParams(tie_change_accParams);
			// The tie button appears only for a non-zero tie type; with 0 it is hidden and the
			// link moves up under the go button.
			if(prefManager.getIntValue(CONST.IS_TIE_TYPE)!=0){
				tie_change_accParams.addRule(RelativeLayout.BELOW, tieAccount.getId());
			}else{
				tieAccount.setVisibility(View.GONE);
				tie_change_accParams.addRule(RelativeLayout.BELOW, gotoGame.getId());
			}
			gotoGameLayout.addView(tie_change_acc);
			
			ImageView warning_str = new ImageView(this);
			warning_str.setId(0x11006);
			warning_str.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_warring_str"));
			android.widget.RelativeLayout.LayoutParams warning_strParams = new RelativeLayout.LayoutParams((int) (832 * WRate), (int) (26 * HRate));
			warning_strParams.setMargins(0, (int) (20 * HRate), 0, 0);
			warning_strParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			warning_strParams.addRule(RelativeLayout.BELOW, tie_change_acc.getId());
			warning_str.setLayoutParams(warning_strParams);
			// The warning is shown only for a non-zero tie type, matching the tie button.
			if(prefManager.getIntValue(CONST.IS_TIE_TYPE)==0)warning_str.setVisibility(View.GONE);
			gotoGameLayout.addView(warning_str);
			
			
			// ChangeAccount is routed through the handler so that the logout and panel reset run
			// in one place for both panels.
			tie_change_acc.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Utilities.setAnalysis(UjetLoginActivity.this,"Android SDK","按下按鈕","更換帳號", null);
					Message message = new Message();
					message.what = EnumHandleMessage.ChangeAccount.ordinal();
					myHandler.sendMessage(message);
				}
			});
			
			gotoGame.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Utilities.setAnalysis(UjetLoginActivity.this,"Android SDK","按下按鈕","進入遊戲", null);
					gotoLogin();
				}
			});
			
			// Opens the tie panel in the layout that matches the stored tie type, 1 or 2.
			tieAccount.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Utilities.setAnalysis(UjetLoginActivity.this,"Android SDK","按下按鈕","綁定帳號", null);
					showTieAccount(prefManager.getIntValue(CONST.IS_TIE_TYPE));
				}
			});
		}
	}
	
	/**
	 * A remembered type together with a successful login in this process goes straight to the
	 * game. Otherwise the stored type picks the login to replay; an empty type with no login does
	 * nothing.
	 */
	private void gotoLogin(){
		String _account_type = prefManager.getStringValue(CONST.REMEMBER_ACC_TYPE);
		if (!_account_type.equals("") && CONST.isLogin) {
			playGame(this);
		} else if (_account_type.equals("nor")) {
			String account = prefManager.getStringValue(CONST.REMEMBER_A);
			String pwd = prefManager.getStringValue(CONST.REMEMBER_P);
			autoLogin(account, pwd, "nor");
		} else if (_account_type.equals("fb")) {
			Intent intent = new Intent(UjetLoginActivity.this,
					DrarilioFBLogin.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", 0);
			intent.putExtras(bundle);
			startActivityForResult(intent, FBLoginFinish);
		} else if (_account_type.equals("google")) {
			// We should connect to the plus client to authorize the user
			CONST.mPlusClient.connect();
			// Same Google+ sign-in steps as the login panel's button; the login itself happens in
			// onConnected.
			if (!CONST.mPlusClient.isConnected()) {
		        // Show the dialog as we are now signing in.
				if (mConnectionResult == null) {
			          mConnectionProgressDialog.show();
			     } else {
			          try {
			            mConnectionResult.startResolutionForResult(UjetLoginActivity.this, REQUEST_CODE_RESOLVE_ERR);
			          } catch (IntentSender.SendIntentException e) {
			            // Try connecting again.
			            mConnectionResult = null;
			            CONST.mPlusClient.connect();
			          }
			     }
		    }
		} else if (_account_type.equals("free")) {
			// Fast accounts log in again by repeating the fast sign-up request.
			Message message = new Message();
			message.what = EnumHandleMessage.Loading.ordinal();
			myHandler.sendMessage(message);
			connect.FastSignUp(getAppID());
		}
	}
	
	/**
	 * tie_type -1 pre-builds the panel hidden. On build and refresh, 1 hides the use-old-account
	 * option and 2 shows it; other values leave the layout as it is.
	 */
	private void showTieAccount(final int tie_type){
		if(tie_type != -1){
			if(loginLayout!=null)loginLayout.setVisibility(View.GONE);
			if(gotoGameLayout!=null)gotoGameLayout.setVisibility(View.GONE);
		}
		// The send handler below closes over tie_type, so it keeps the value passed when the panel
		// was first built, not the value of later calls.
		if(tieAccountLayout==null){
			tieAccountLayout = new RelativeLayout(this);
			tieAccountLayout.setId(0x21001);
			RelativeLayout.LayoutParams tieAccountLayoutParams = new RelativeLayout.LayoutParams((int) (1080 * WRate), (int) (1200 * HRate));
			tieAccountLayout.setLayoutParams(tieAccountLayoutParams);
			if(orientationType == EnumOrientationType.landscape.ordinal()){
				tieAccountLayout.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_login_bg_l"));
				tieAccountLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				tieAccountLayoutParams.setMargins(0, (int) (-60 * HRate), 0, 0);
			}else if(orientationType == EnumOrientationType.portrait.ordinal()){
				tieAccountLayout.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_login_bg"));
				tieAccountLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}
			mainLayout.addView(tieAccountLayout);
			if(tie_type == -1)tieAccountLayout.setVisibility(View.GONE);
			
			ImageView tie_title = new ImageView(this);
			tie_title.setId(0x21001);
			tie_title.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_tieacc_title_str"));
			android.widget.RelativeLayout.LayoutParams tie_titleParams = new RelativeLayout.LayoutParams((int) (840 * WRate), (int) (80 * HRate));
			tie_titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			tie_titleParams.setMargins(0, (int) (120 * HRate), 0, 0);
			tieAccountLayout.addView(tie_title, tie_titleParams);
			
			ImageView nowAccount = new ImageView(this);
			nowAccount.setId(0x21002);
			nowAccount.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_now_account"));
			android.widget.RelativeLayout.LayoutParams nowAccountParams = new RelativeLayout.LayoutParams((int) (164 * WRate), (int) (34 * HRate));
			nowAccountParams.setMargins((int) (120 * WRate), (int) (20 * HRate), 0, 0);
			nowAccountParams.addRule(RelativeLayout.BELOW, tie_title.getId());
			tieAccountLayout.addView(nowAccount, nowAccountParams);
			
			CustomTextView accountInfo = new CustomTextView(this, myDisplayMetrics.density);
			accountInfo.setText("");
			accountInfo.setTextColor(0xff00a0e9);
			accountInfo.setViewSizeForHeight("測試字高", (int) (46 * HRate));
			android.widget.RelativeLayout.LayoutParams accountInfoParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (46 * HRate));
			accountInfoParams.setMargins((int) (10*WRate), (int)(14*HRate), 0, 0);
			accountInfoParams.addRule(RelativeLayout.RIGHT_OF, nowAccount.getId());
			accountInfoParams.addRule(RelativeLayout.BELOW, tie_title.getId());
			tieAccountLayout.addView(accountInfo, accountInfoParams);
			
			final RelativeLayout useOldAcc = new RelativeLayout(this);
			useOldAcc.setId(0x21004);
			android.widget.RelativeLayout.LayoutParams useOldAccParams = new RelativeLayout.LayoutParams((int) (372 * WRate), (int) (60 * HRate));
			useOldAccParams.addRule(RelativeLayout.BELOW, nowAccount.getId());
			useOldAccParams.setMargins((int) (120 * WRate), (int) (30 * HRate), 0, 0);
			tieAccountLayout.addView(useOldAcc, useOldAccParams);
			
			// The option row is hidden at build time for tie type 1.
			if(tie_type==1)useOldAcc.setVisibility(View.GONE);
			final ImageView checkUserOld = new ImageView(this);
			checkUserOld.setId(0x2001);
			// Whether the tie targets an existing account. The checkbox mirrors it, and the flag
			// decides the mode sent with tieAccount.
			if(isUseOldAcc){
				checkUserOld.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_checkbox_yes"));
			}else{
				checkUserOld.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_checkbox_no"));
			}
			RelativeLayout.LayoutParams checkUserOldParams = new RelativeLayout.LayoutParams((int)(40*WRate), (int)(40*HRate));
			useOldAcc.addView(checkUserOld, checkUserOldParams);
			
			ImageView useOldStr = new ImageView(this);
			useOldStr.setId(0x2002);
			useOldStr.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_use_oldacc"));
			android.widget.RelativeLayout.LayoutParams useOldStrParams = new RelativeLayout.LayoutParams((int) (322 * WRate), (int) (40 * HRate));
			useOldStrParams.setMargins((int) (10 * WRate), 0, 0, 0);
			useOldStrParams.addRule(RelativeLayout.RIGHT_OF, checkUserOld.getId());
			useOldAcc.addView(useOldStr, useOldStrParams);
			
			// Prefills the account field with the first device account that looks like an email
			// address, as on the sign-up panel.
			Pattern emailPattern = Patterns.EMAIL_ADDRESS;
	        Account[] accounts = AccountManager.get(this).getAccounts();
	        String useMail = "";
	        for (int i=0; i<accounts.length; i++) {
	            if (emailPattern.matcher(accounts[i].name).matches()) {
	                useMail = accounts[i].name;
	                break;
	            }
	        }
	        
			final EditText tieaccount = new EditText(this);
			tieaccount.setId(0x21005);
			tieaccount.setInputType( InputType.TYPE_CLASS_TEXT );
			tieaccount.setGravity( Gravity.CENTER_VERTICAL );
			tieaccount.setTextColor( Color.BLACK );
			tieaccount.setText(useMail);
			tieaccount.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_account_edit_bg") );
			tieaccount.setSingleLine(true);
			tieaccount.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			tieaccount.setHint("輸入帳號");
			tieaccount.setPadding((int) (150 * WRate), 0, (int) (20 * WRate), 0);
			android.widget.RelativeLayout.LayoutParams accountEditParams = new RelativeLayout.LayoutParams((int)(840*WRate), (int)(130*HRate));
			// With the option row hidden the account field is anchored directly below the
			// current-account row.
			if(tie_type==1){
				accountEditParams.addRule(RelativeLayout.BELOW, nowAccount.getId());
			}else{
				accountEditParams.addRule(RelativeLayout.BELOW, useOldAcc.getId());
			}
			
			accountEditParams.setMargins((int) (120 * WRate), (int) (20 * HRate), 0, 0);
			tieaccount.setLayoutParams(accountEditParams);
			tieAccountLayout.addView(tieaccount);
			
			final EditText tiepwd = new EditText(this);
			tiepwd.setSingleLine(true);
			tiepwd.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			tiepwd.setHint("輸入密碼");
			tiepwd.setId(0x21006);
			tiepwd.setInputType( InputType.TYPE_TEXT_VARIATION_PASSWORD );
			tiepwd.setTransformationMethod(new PasswordTransformationMethod());
			tiepwd.setGravity( Gravity.CENTER_VERTICAL );
			tiepwd.setTextColor( Color.BLACK );
			tiepwd.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_password_edit_bg") );
			tiepwd.setPadding((int) (150 * WRate), 0, (int) (20 * WRate), 0);
			android.widget.RelativeLayout.LayoutParams tiepwdParams = new RelativeLayout.LayoutParams((int)(840*WRate), (int)(130*HRate));
			tiepwdParams.addRule(RelativeLayout.BELOW, tieaccount.getId());
			tiepwdParams.setMargins((int) (120 * WRate), (int) (20 * HRate), 0, 0);
			tieAccountLayout.addView(tiepwd, tiepwdParams);
			
			final EditText check_tiepwd = new EditText(this);
			check_tiepwd.setSingleLine(true);
			check_tiepwd.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			check_tiepwd.setHint("再次輸入密碼");
			check_tiepwd.setId(0x21007);
			check_tiepwd.setInputType( InputType.TYPE_TEXT_VARIATION_PASSWORD );
			check_tiepwd.setTransformationMethod(new PasswordTransformationMethod());
			check_tiepwd.setGravity( Gravity.CENTER_VERTICAL );
			check_tiepwd.setTextColor( Color.BLACK );
			check_tiepwd.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_check_pwd") );
			check_tiepwd.setPadding((int) (150 * WRate), 0, (int) (20 * WRate), 0);
			android.widget.RelativeLayout.LayoutParams check_tiepwdParams = new RelativeLayout.LayoutParams((int)(840*WRate), (int)(130*HRate));
			check_tiepwdParams.addRule(RelativeLayout.BELOW, tiepwd.getId());
			check_tiepwdParams.setMargins((int) (120 * WRate), (int) (20 * HRate), 0, 0);
			tieAccountLayout.addView(check_tiepwd, check_tiepwdParams);
			
			RelativeLayout clauseLayout = new RelativeLayout(this);
			clauseLayout.setId(0x21008);
			android.widget.RelativeLayout.LayoutParams clauseLayoutParams = new RelativeLayout.LayoutParams((int)(702*WRate), (int)(60*HRate));
			clauseLayoutParams.addRule(RelativeLayout.BELOW, check_tiepwd.getId());
			clauseLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			clauseLayoutParams.setMargins(0, (int) (20 * HRate), 0, 0);
			tieAccountLayout.addView(clauseLayout, clauseLayoutParams);
			
			checkClause = new ImageView(this);
			checkClause.setId(0x3001);
			if(isCheckAsk){
				checkClause.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_checkbox_yes"));
			}else{
				checkClause.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_checkbox_no"));
			}
			RelativeLayout.LayoutParams checkClauseParams = new RelativeLayout.LayoutParams((int)(60*WRate), (int)(60*HRate));
			clauseLayout.addView(checkClause, checkClauseParams);
			
			ImageView checkClauseStr = new ImageView(this);
			checkClauseStr.setId(0x3002);
			checkClauseStr.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_clause_str"));
			android.widget.RelativeLayout.LayoutParams checkClauseStrParams = new RelativeLayout.LayoutParams((int)(652*WRate), (int)(40*HRate));
			checkClauseStrParams.addRule(RelativeLayout.CENTER_VERTICAL);
			checkClauseStrParams.setMargins((int) (10 * WRate), 0, 0, 0);
			checkClauseStrParams.addRule(RelativeLayout.RIGHT_OF, checkClause.getId());
			clauseLayout.addView(checkClauseStr, checkClauseStrParams);
			
			ImageView sendTieAccount = new ImageView(this);
			sendTieAccount.setId(0x21009);
			sendTieAccount.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_send_tieaccount"));
			android.widget.RelativeLayout.LayoutParams sendTieAccountParams = new RelativeLayout.LayoutParams((int) (840 * WRate), (int) (100 * HRate));
			sendTieAccountParams.addRule(RelativeLayout.BELOW, clauseLayout.getId());
			sendTieAccountParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			sendTieAccountParams.setMargins(0, (int) (20 * HRate), 0, 0);
			tieAccountLayout.addView(sendTieAccount, sendTieAccountParams);
			
			ImageView tie_change_acc = new ImageView(this);
			tie_change_acc.setId(0x21003);
			tie_change_acc.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_change_account"));
			android.widget.RelativeLayout.LayoutParams tie_change_accParams = new RelativeLayout.LayoutParams((int) (218 * WRate), (int) (40 * HRate));
			tie_change_accParams.addRule(RelativeLayout.BELOW, sendTieAccount.getId());
			tie_change_accParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			tie_change_accParams.setMargins(0, (int) (20 * HRate), 0, 0);
			tieAccountLayout.addView(tie_change_acc, tie_change_accParams);
	
			tie_change_acc.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Utilities.setAnalysis(UjetLoginActivity.this,"Android SDK","按下按鈕","綁定帳號:更換帳號", null);
					Message message = new Message();
					message.what = EnumHandleMessage.ChangeAccount.ordinal();
					myHandler.sendMessage(message);
				}
			});
			
			// Toggling to an existing account hides the confirm-password field; the send handler
			// then skips the match and empty checks.
			useOldAcc.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Utilities.setAnalysis(UjetLoginActivity.this,"Android SDK","按下按鈕","綁定帳號:更換LeGame帳號", null);
					isUseOldAcc = !isUseOldAcc;
					if(isUseOldAcc){
						checkUserOld.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_checkbox_yes"));
						check_tiepwd.setVisibility(View.GONE);
					}else{
						checkUserOld.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_checkbox_no"));
						check_tiepwd.setVisibility(View.VISIBLE);
					}
				}
			});
			
			// Same agreement toggle as on the other panels.
			clauseLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Utilities.setAnalysis(UjetLoginActivity.this,"Android SDK","按下按鈕","綁定帳號:已閱讀並同意", null);
					if(isCheckAsk==false){
						showContract();
					}else{
						isCheckAsk = false;
						prefManager.setBooleanValue(CONST.IS_CHECK_ASK, isCheckAsk);
						checkClause.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_checkbox_no"));
					}
				}
			});
			
			// Requires the agreement, then sends the original account, the new account and
			// password, the app id and a mode: 1 after the passwords match and are non-empty, 2
			// when an existing account is used.
			sendTieAccount.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Utilities.setAnalysis(UjetLoginActivity.this,"Android SDK","按下按鈕","綁定帳號:完成", null);
					if(isCheckAsk){
						String _passwordCheckInputStr = check_tiepwd.getEditableText().toString();
						String _passwordInputStr = tiepwd.getEditableText().toString();
						String accountStr = tieaccount.getEditableText().toString();
						// The original account is the user's Base64 account if it has one;
						// otherwise the community id, then the remembered account, Base64-encoded
						// here. Example: "abc" encodes to "YWJj" followed by the line break that
						// Base64.DEFAULT adds.
						String ori_account = "";
						if(ujet_user.getBase64Account().equals("")){
							if(!prefManager.getStringValue(CONST.REMEMBER_COMMUNITY_ID).equals("")){
								ori_account = prefManager.getStringValue(CONST.REMEMBER_COMMUNITY_ID);
							}else if(!prefManager.getStringValue(CONST.REMEMBER_A).equals("")){
								ori_account = prefManager.getStringValue(CONST.REMEMBER_A);
							}
							try {
								ori_account = Base64.encodeToString(ori_account.getBytes("UTF-8"), Base64.DEFAULT);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}else{
							ori_account = ujet_user.getBase64Account();					
						}
						// Stored before validation; a failed check goes through showErrorDialog,
						// which clears them again.
						tie_account_temp = accountStr;
						tie_password_temp = _passwordInputStr;
						// Tie type 1 always uses the checked mode 1.
						if(tie_type==1){
							if(!_passwordInputStr.equals(_passwordCheckInputStr)){
								showErrorDialog("輸入密碼不一致");
							}else if(_passwordInputStr.isEmpty()){
								showErrorDialog("密碼不得為空");
							}else{
								connect.tieAccount(ori_account, accountStr, _passwordInputStr, getAppID(), 1);
								Message message = new Message();
								message.what = EnumHandleMessage.Process.ordinal();
								myHandler.sendMessage(message);
							}
						}else{
							// Without the existing-account option this is the same checked mode 1
							// request.
							if(isUseOldAcc==false){
								if(!_passwordInputStr.equals(_passwordCheckInputStr)){
									showErrorDialog("輸入密碼不一致");
								}else if(_passwordInputStr.isEmpty()){
									showErrorDialog("密碼不得為空");
								}else{
									connect.tieAccount(ori_account, accountStr, _passwordInputStr, getAppID(), 1);
									Message message = new Message();
									message.what = EnumHandleMessage.Process.ordinal();
									myHandler.sendMessage(message);
								}
							}else{
								// Mode 2 sends the password without comparing it to the hidden
								// confirm field.
								connect.tieAccount(ori_account, accountStr, _passwordInputStr, getAppID(), 2);
								Message message = new Message();
								message.what = EnumHandleMessage.Process.ordinal();
								myHandler.sendMessage(message);
							}
						}
					}else{
						showErrorDialog("請先閱讀及同意使用條款和隱私政策");
					}
				}
			});
		}else{
			tieAccountLayout.setVisibility(View.VISIBLE);
			// Children are read by their add order: 1 current-account row, 2 account label, 3
			// option row, 4 account field.
			RelativeLayout _useOldAcc = (RelativeLayout) tieAccountLayout.getChildAt(3);
			EditText _tieaccount = (EditText) tieAccountLayout.getChildAt(4);
			android.widget.RelativeLayout.LayoutParams _tieaccountParams = (android.widget.RelativeLayout.LayoutParams) _tieaccount.getLayoutParams();
			
			CustomTextView _accountInfo = (CustomTextView) tieAccountLayout.getChildAt(2);
			// Unlike the go-to-game panel, a non-null user name is always shown here, whatever the
			// tie type.
			if(ujet_user.getUser().UserName==null){
				if(prefManager.getIntValue(CONST.IS_TIE_TYPE)==0){
					_accountInfo.setText( prefManager.getStringValue(CONST.REMEMBER_TIEACCOUNT) );
				}else{
					String _fb_gp_id = prefManager.getStringValue(CONST.REMEMBER_COMMUNITY_ID);
					String _account = prefManager.getStringValue(CONST.REMEMBER_A);
					if(!_fb_gp_id.equals("")){
						_accountInfo.setText( _fb_gp_id );
					}else if(!_account.equals("")){
						_accountInfo.setText( _account );
					}
				}
			}else{
				_accountInfo.setText( ujet_user.getUser().UserName );
			}
			
			ImageView _nowAccount = (ImageView) tieAccountLayout.getChildAt(1);
			// Re-anchors the account field to match the option row's visibility, as at build time.
			if(tie_type==1){
				_useOldAcc.setVisibility(View.GONE);
				_tieaccountParams.addRule(RelativeLayout.BELOW, _nowAccount.getId());
			}else if(tie_type==2){
				_useOldAcc.setVisibility(View.VISIBLE);
				_tieaccountParams.addRule(RelativeLayout.BELOW, _useOldAcc.getId());
			}
		}
	}
	
	/**
	 * Shows a successful tie result. Confirming switches the remembered login to the tied account
	 * as a normal login with tie type 0, then gotoLogin plays directly if already logged in or
	 * logs in again with the new credentials.
	 */
	private void showTieDialog(String error_str){

		dialog_c.removeAllViews();
		dialog_c.getLayoutParams().width = (int) (800 * WRate);
		dialog_c.getLayoutParams().height = (int) (560 * HRate);
		dialog_c.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_result_bg"));
		dialog.setCanceledOnTouchOutside(false);
		
		TextView errorMsg = new TextView(this);
		errorMsg.setText(error_str);
		errorMsg.setId(0x201);
		errorMsg.setSingleLine(false);
		errorMsg.setTextColor(Color.BLACK);
		errorMsg.setShadowLayer(2, 2, 2, 0x9f9d9d9d);
		errorMsg.setGravity(Gravity.CENTER);
		android.widget.RelativeLayout.LayoutParams errorMsgParams = new RelativeLayout.LayoutParams((int) (720 * WRate), (int) (389 * HRate));
		errorMsgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		errorMsgParams.setMargins(0, (int) (20 * HRate), 0, 0);
		dialog_c.addView(errorMsg, errorMsgParams);
		
		RelativeLayout enterLayout = new RelativeLayout(this);
		enterLayout.setId(0x202);
		enterLayout.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_error_enter"));
		android.widget.RelativeLayout.LayoutParams enterLayoutParams = new RelativeLayout.LayoutParams((int) (656 * WRate), (int) (106 * HRate));
		enterLayoutParams.addRule(RelativeLayout.BELOW, errorMsg.getId());
		enterLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		enterLayoutParams.setMargins(0, (int) (10 * HRate), 0, 0);
		dialog_c.addView(enterLayout, enterLayoutParams);
		
		enterLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				prefManager.setIntValue(CONST.IS_TIE_TYPE, 0);
				prefManager.setStringValue(CONST.REMEMBER_ACC_TYPE, "nor");
				prefManager.setStringValue(CONST.REMEMBER_A, tie_account_temp);
				prefManager.setStringValue(CONST.REMEMBER_P, tie_password_temp);
				prefManager.setStringValue(CONST.REMEMBER_TIEACCOUNT, tie_account_temp);
				tie_account_temp = "";
				tie_password_temp = "";
				// The preferences are written before gotoLogin, because it reads the account type
				// and credentials from them.
				gotoLogin();
			}
			
		});
		
		dialog.show();
	}
	
	/**
	 * Shows a message with one button that only dismisses. It also discards pending tie
	 * credentials, so a failed or cancelled tie cannot be stored by a later confirm.
	 */
	private void showErrorDialog(String error_str){
		
		tie_account_temp = "";
		tie_password_temp = "";
		dialog_c.removeAllViews();
		dialog_c.getLayoutParams().width = (int) (800 * WRate);
		dialog_c.getLayoutParams().height = (int) (560 * HRate);
		dialog_c.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_result_bg"));
		dialog.setCanceledOnTouchOutside(false);
		
		TextView errorMsg = new TextView(this);
		errorMsg.setText(error_str);
		errorMsg.setId(0x201);
		errorMsg.setSingleLine(false);
		errorMsg.setTextColor(Color.BLACK);
		errorMsg.setShadowLayer(2, 2, 2, 0x9f9d9d9d);
		errorMsg.setGravity(Gravity.CENTER);
		android.widget.RelativeLayout.LayoutParams errorMsgParams = new RelativeLayout.LayoutParams((int) (720 * WRate), (int) (389 * HRate));
		errorMsgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		errorMsgParams.setMargins(0, (int) (20 * HRate), 0, 0);
		dialog_c.addView(errorMsg, errorMsgParams);
		
		RelativeLayout enterLayout = new RelativeLayout(this);
		enterLayout.setId(0x202);
		enterLayout.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_error_enter"));
		android.widget.RelativeLayout.LayoutParams enterLayoutParams = new RelativeLayout.LayoutParams((int) (656 * WRate), (int) (106 * HRate));
		enterLayoutParams.addRule(RelativeLayout.BELOW, errorMsg.getId());
		enterLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		enterLayoutParams.setMargins(0, (int) (10 * HRate), 0, 0);
		dialog_c.addView(enterLayout, enterLayoutParams);
		
		enterLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Same dialog as showErrorDialog, but confirming finishes the activity; it is used for setup
	 * errors found in onCreate.
	 */
	private void showSystemErrorDialog(String error_str){
		
		tie_account_temp = "";
		tie_password_temp = "";
		dialog_c.removeAllViews();
		dialog_c.getLayoutParams().width = (int) (800 * WRate);
		dialog_c.getLayoutParams().height = (int) (560 * HRate);
		dialog_c.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_result_bg"));
		dialog.setCanceledOnTouchOutside(false);
		
		TextView errorMsg = new TextView(this);
		errorMsg.setText(error_str);
		errorMsg.setId(0x201);
		errorMsg.setSingleLine(false);
		errorMsg.setTextColor(Color.BLACK);
		errorMsg.setShadowLayer(2, 2, 2, 0x9f9d9d9d);
		errorMsg.setGravity(Gravity.CENTER);
		android.widget.RelativeLayout.LayoutParams errorMsgParams = new RelativeLayout.LayoutParams((int) (720 * WRate), (int) (389 * HRate));
		errorMsgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		errorMsgParams.setMargins(0, (int) (20 * HRate), 0, 0);
		dialog_c.addView(errorMsg, errorMsgParams);
		
		RelativeLayout enterLayout = new RelativeLayout(this);
		enterLayout.setId(0x202);
		enterLayout.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_error_enter"));
		android.widget.RelativeLayout.LayoutParams enterLayoutParams = new RelativeLayout.LayoutParams((int) (656 * WRate), (int) (106 * HRate));
		enterLayoutParams.addRule(RelativeLayout.BELOW, errorMsg.getId());
		enterLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		enterLayoutParams.setMargins(0, (int) (10 * HRate), 0, 0);
		dialog_c.addView(enterLayout, enterLayoutParams);
		
		enterLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				UjetLoginActivity.this.finish();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Shows the server announcement (postTitle as title, postValue as HTML) in the shared dialog.
	 * Closing it continues the login exactly as NewLoginSuccess does when there is no ad or
	 * announcement.
	 */
	private void showAnnouncementView() {

		dialog_c.removeAllViews();
		int postWidth = 0;
		int postHeight = 0;
		String bg_str;

		if (orientationType == EnumOrientationType.landscape.ordinal()) {
			postWidth = (int) (1280 * WRate);
			postHeight = (int) (900 * HRate);
			bg_str = "drarilio_post_bg_0";
		} else {
			postWidth = (int) (900 * WRate);
			postHeight = (int) (1280 * HRate);
			bg_str = "drarilio_post_bg_1";
		}
		dialog_c.getLayoutParams().width = postWidth;
		dialog_c.getLayoutParams().height = postHeight;
		dialog_c.setBackgroundResource(Utilities.getDrawableID(
				this, bg_str));
		dialog.setCanceledOnTouchOutside(false);
		
		CustomTextView postTitleStr = new CustomTextView(this, myDisplayMetrics.density);
		postTitleStr.setId(0x9011);
		postTitleStr.setTextColor(0xff0097db);
		postTitleStr.setText(postTitle);
		postTitleStr.setGravity(Gravity.CENTER);
		postTitleStr.setViewSizeForHeight( postTitle, (int)(106*HRate));
		android.widget.RelativeLayout.LayoutParams postTitleStrParams = new RelativeLayout.LayoutParams(postWidth, (int) (106 * HRate));
		postTitleStrParams.setMargins(0, (int) (40 * HRate), 0, 0);
		dialog_c.addView(postTitleStr, postTitleStrParams);

		RelativeLayout shadowsLayout = new RelativeLayout(this);
		shadowsLayout.setId(0x917);
		shadowsLayout.setBackgroundColor(0xffcccccc);

		android.widget.RelativeLayout.LayoutParams shadowsLayoutParams = new RelativeLayout.LayoutParams(
				postWidth-(int) (80 * WRate), postHeight-(int) (176 * HRate));
		shadowsLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		shadowsLayoutParams.addRule(RelativeLayout.BELOW, postTitleStr.getId());
		dialog_c.addView(shadowsLayout, shadowsLayoutParams);
		
		WebView web = new WebView(this);
		web.setId(0x9018);
		WebSettings webSetting = web.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setSupportMultipleWindows(true);
		webSetting.setSupportZoom(true);
		web.setWebChromeClient(new MyWebChromeClient());
		web.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		web.setHorizontalScrollBarEnabled(false);
	    // Links are loaded in the same view instead of an external browser.
	    web.setWebViewClient(new MWebViewClient(){
	    	@Override
	    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    		if(view!=null)view.loadUrl(url);
	    	     return true;
	    	}
	    });
	    
	    // The HTML is loaded from the string with an empty base URL and UTF-8 encoding.
	    web.loadDataWithBaseURL("", postValue, "text/html", "UTF-8", "");
		
		android.widget.RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(postWidth-(int) (88 * WRate), postHeight-(int) (184 * HRate));
		webParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		webParams.setMargins(0, (int) (4 * HRate), 0, 0);
		webParams.addRule(RelativeLayout.BELOW, postTitleStr.getId());
		dialog_c.addView(web, webParams);

		RelativeLayout enterLayout = new RelativeLayout(this);
		enterLayout.setId(0x202);
		enterLayout.setBackgroundResource(Utilities.getDrawableID(
				this, "drarilio_close_button"));
		android.widget.RelativeLayout.LayoutParams enterLayoutParams = new RelativeLayout.LayoutParams(
				(int) (100 * WRate), (int) (100 * HRate));
		enterLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);		
		dialog_c.addView(enterLayout, enterLayoutParams);

		enterLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The overlay exists because the Loading message was posted before the login
				// request.
				loadingLayout.setVisibility(View.GONE);
				
				int tieType = prefManager.getIntValue(CONST.IS_TIE_TYPE);
				// With firstLogin and a non-zero tie type the go-to-game panel appears so the user
				// can tie the account; otherwise every panel and the logo are hidden and the game
				// starts.
				if(firstLogin){
					if(tieType == 0){
						loginLayout.setVisibility(View.GONE);
						tieAccountLayout.setVisibility(View.GONE);
						gotoGameLayout.setVisibility(View.GONE);
						app_game_logo.setVisibility(View.GONE);
						dialog.dismiss();
						playGame(UjetLoginActivity.this);
					}else{
						dialog.dismiss();
						showGotoLayout(0);
					}
				}else{
					loginLayout.setVisibility(View.GONE);
					tieAccountLayout.setVisibility(View.GONE);
					gotoGameLayout.setVisibility(View.GONE);
					app_game_logo.setVisibility(View.GONE);
					dialog.dismiss();
					playGame(UjetLoginActivity.this);
				}

			}
		});

		dialog.show();
	}
	
	/**
	 * Clearing the account type and community id makes the next start show the login panel and
	 * stops gotoLogin from replaying a login that failed.
	 */
	protected void ErrorLogin(String error_msg) {
		prefManager.setStringValue(CONST.REMEMBER_ACC_TYPE, "");
		prefManager.setStringValue(CONST.REMEMBER_COMMUNITY_ID, "");

		showErrorDialog(error_msg);
		if (loadingLayout != null)
			loadingLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the message and hides the loading overlay without changing any remembered login data.
	 */
	protected void ShowResultMsg(String error_msg) {
		showErrorDialog(error_msg);

		if (loadingLayout != null)
			loadingLayout.setVisibility(View.GONE);
		if((changeFasPWD != null) && isShowChangeFastPWD)changeFasPWD.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns the client created by the latest onCreate, or null before any.
	 */
	public static ConnectUjetServer getConnectUjetServer() {
		return connect;
	}

	/**
	 * Returns the user read from connect in the latest onCreate, or set by a later login or fast
	 * sign-up.
	 */
	public static UjetUser getUjetUser() {
		return ujet_user;
	}

	/**
	 * type 1 shows the login caption, 2 the sign-up caption and 3 the processing caption; other
	 * values keep the caption as it is. The overlay is built on first use and then reused.
	 */
	private void loadingBar(int type){
		
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.VISIBLE);
			// Child 0 is the background bar and child 1 the caption, in the order they are added
			// below.
			ImageView loadingStr = (ImageView) loadingLayout.getChildAt(1);
			if(type==1)
				loadingStr.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_loading_str"));
			else if(type==2)
				loadingStr.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_loading_signup_str"));
			else if(type==3)
				loadingStr.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_process_str"));
		} else {
			loadingLayout = new RelativeLayout(this);
			loadingLayout.setBackgroundColor(0xe6ffffff);
			android.widget.RelativeLayout.LayoutParams loadingLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			loadingLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			mainLayout.addView(loadingLayout, loadingLayoutParams);

			ImageView loading_bg = new ImageView(this);
			loading_bg.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_load_bg"));
			android.widget.RelativeLayout.LayoutParams loading_bgParams = new RelativeLayout.LayoutParams(
					(int) (1080 * WRate), (int) (132 * HRate));
			loading_bgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			loadingLayout.addView(loading_bg, loading_bgParams);

			ImageView loadingStr = new ImageView(this);
			loadingStr.setId(0x501);
			if(type==1)
				loadingStr.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_loading_str"));
			else if(type==2)
				loadingStr.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_loading_signup_str"));
			else if(type==3)
				loadingStr.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "drarilio_process_str"));
			// Both caption dimensions use HRate, so its aspect stays the same when the width and
			// height scales differ.
			android.widget.RelativeLayout.LayoutParams loadingStrParams = new RelativeLayout.LayoutParams((int)(139*HRate), (int)(45*HRate) );
			loadingStrParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			loadingLayout.addView(loadingStr, loadingStrParams);
			
			ProgressBar mSpinner = new ProgressBar(this);
			android.widget.RelativeLayout.LayoutParams mSpinnerParams = new RelativeLayout.LayoutParams((int)(45*HRate), (int)(45*HRate) );
			mSpinnerParams.addRule(RelativeLayout.LEFT_OF, loadingStr.getId());
			mSpinnerParams.addRule(RelativeLayout.CENTER_VERTICAL);
			
			mSpinnerParams.setMargins(0, 0, (int)(10*WRate), 0);
			mSpinner.setIndeterminate(true);
			loadingLayout.addView(mSpinner, mSpinnerParams);
			
			// The empty listener makes the overlay clickable, so it consumes taps and the panels
			// beneath cannot be pressed while loading.
			loadingLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
		}

	}
	
	/*
	 * type 0: Manual Link List 1: Auto Link List
	 */
	private void openWebView(String url, final int type, final ArrayList<String> url_list) {
		
		// Adds a full-screen overlay with an eight-piece frame around a web view of 1770 by 930
		// design units. Across, 50 + 25 + 1770 + 25 + 50 = 1920; down, 50 + 25 + 930 + 25 + 50 =
		// 1080.
		final RelativeLayout webViewLayout = new RelativeLayout(this);
		webViewLayout.setBackgroundColor(0xda181818);
		android.widget.RelativeLayout.LayoutParams  webViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mainLayout.addView(webViewLayout, webViewLayoutParams);

		ImageView frame_Left_top = new ImageView(this);
		frame_Left_top.setId(0x701);
		frame_Left_top.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "ujet_frame_left_top"));
		android.widget.RelativeLayout.LayoutParams frame_Left_topParams = new RelativeLayout.LayoutParams((int)(25*WRate), (int)(25*WRate));
		frame_Left_topParams.setMargins((int)(50*WRate), (int)(50*HRate), 0, 0);
		webViewLayout.addView(frame_Left_top, frame_Left_topParams);
		
		ImageView frame_top = new ImageView(this);
		frame_top.setId(0x702);
		frame_top.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "ujet_frame_top"));
		android.widget.RelativeLayout.LayoutParams frame_topParams = new RelativeLayout.LayoutParams((int)(1770*WRate), (int)(25*HRate));
		frame_topParams.addRule(RelativeLayout.RIGHT_OF, frame_Left_top.getId());
		frame_topParams.setMargins(0, (int)(50*HRate), 0, 0);
		webViewLayout.addView(frame_top, frame_topParams);
		
		ImageView frame_right_top = new ImageView(this);
		frame_right_top.setId(0x703);
		frame_right_top.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "ujet_frame_right_top"));
		android.widget.RelativeLayout.LayoutParams frame_right_topParams = new RelativeLayout.LayoutParams((int)(25*WRate), (int)(25*HRate));
		frame_right_topParams.addRule(RelativeLayout.RIGHT_OF, frame_top.getId());
		frame_right_topParams.setMargins(0, (int)(50*HRate), (int)(50*WRate), 0);
		webViewLayout.addView(frame_right_top, frame_right_topParams);
		
		ImageView frame_right = new ImageView(this);
		frame_right.setId(0x704);
		frame_right.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "ujet_frame_right"));
		android.widget.RelativeLayout.LayoutParams frame_rightParams = new RelativeLayout.LayoutParams((int)(25*WRate), (int)(930*HRate));
		frame_rightParams.addRule(RelativeLayout.BELOW, frame_right_top.getId());
		frame_rightParams.addRule(RelativeLayout.ALIGN_LEFT, frame_right_top.getId());
		frame_rightParams.setMargins(0, 0, (int)(50*WRate), 0);
		webViewLayout.addView(frame_right, frame_rightParams);
		
		ImageView frame_right_bottom = new ImageView(this);
		frame_right_bottom.setId(0x705);
		frame_right_bottom.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "ujet_frame_right_bottom"));
		android.widget.RelativeLayout.LayoutParams frame_right_bottomParams = new RelativeLayout.LayoutParams((int)(25*WRate), (int)(25*HRate));
		frame_right_bottomParams.addRule(RelativeLayout.ALIGN_LEFT, frame_right.getId());
		frame_right_bottomParams.addRule(RelativeLayout.BELOW, frame_right.getId());
		frame_right_bottomParams.setMargins(0, 0, (int)(50*WRate), (int)(50*HRate));
		webViewLayout.addView(frame_right_bottom, frame_right_bottomParams);
		
		ImageView frame_bottom = new ImageView(this);
		frame_bottom.setId(0x706);
		frame_bottom.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "ujet_frame_bottom"));
		android.widget.RelativeLayout.LayoutParams frame_bottomParams = new RelativeLayout.LayoutParams((int)(1770*WRate), (int)(25*HRate));
		frame_bottomParams.addRule(RelativeLayout.LEFT_OF, frame_right_bottom.getId());
		frame_bottomParams.addRule(RelativeLayout.ALIGN_TOP, frame_right_bottom.getId());
		frame_bottomParams.setMargins(0, 0, 0, (int)(50*HRate));
		webViewLayout.addView(frame_bottom, frame_bottomParams);
		
		ImageView frame_left_bottom = new ImageView(this);
		frame_left_bottom.setId(0x707);
		frame_left_bottom.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "ujet_frame_left_bottom"));
		android.widget.RelativeLayout.LayoutParams frame_left_bottomParams = new RelativeLayout.LayoutParams((int)(25*WRate), (int)(25*HRate));
		frame_left_bottomParams.addRule(RelativeLayout.LEFT_OF, frame_bottom.getId());
		frame_left_bottomParams.addRule(RelativeLayout.ALIGN_TOP, frame_bottom.getId());
		frame_left_bottomParams.setMargins((int)(50*WRate), 0, 0, (int)(50*HRate));
		webViewLayout.addView(frame_left_bottom, frame_left_bottomParams);
		
		ImageView frame_left = new ImageView(this);
		frame_left.setId(0x708);
		frame_left.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "ujet_frame_left"));
		android.widget.RelativeLayout.LayoutParams frame_leftParams = new RelativeLayout.LayoutParams((int)(25*WRate), (int)(930*HRate));
		frame_leftParams.addRule(RelativeLayout.BELOW, frame_Left_top.getId());
		frame_leftParams.addRule(RelativeLayout.ALIGN_RIGHT, frame_Left_top.getId());
		frame_leftParams.setMargins((int)(50*WRate), 0, 0, 0);
		webViewLayout.addView(frame_left, frame_leftParams);
		
		WebView web = new WebView(this);
		WebSettings webSetting = web.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setSupportMultipleWindows(true);
		webSetting.setSupportZoom(true);
		web.setWebChromeClient(new MyWebChromeClient());
		web.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		web.setHorizontalScrollBarEnabled(false);
	    web.setWebViewClient(new MWebViewClient(){
	    	@Override
	    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    		if(view!=null)view.loadUrl(url);
	    	     return true;
	    	}
	    });
	    // Links are kept inside the overlay by the client above; the first page is the url
	    // argument.
	    web.loadUrl(url);
		android.widget.RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams((int)(1770*WRate), (int)(930*HRate));
		webParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		webViewLayout.addView(web, webParams);
		
		ImageView closeButton = new ImageView(this);
		closeButton.setBackgroundResource(Utilities.getDrawableID(UjetLoginActivity.this, "ujet_close_button"));
		android.widget.RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams((int)(100*WRate), (int)(100*HRate));
		closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButtonParams.setMargins(0, (int)(15*HRate), (int)(20*WRate), 0);
		webViewLayout.addView(closeButton, closeButtonParams);
		
		// In type 1 the head of url_list is taken as the page just closed. Example: [a, b] removes
		// a and opens b; closing b then empties the list and stops.
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mainLayout.removeView(webViewLayout);
				if(type==1 && url_list.size()>0){
					if(url_list.size()==1){
						url_list.remove(0);
					}else{
						url_list.remove(0);
						String nextUrl = url_list.get(0);
						openWebView(nextUrl, 1, url_list);
					}
				}
			}
		});
		
	}
	
	/**
	 * Decodes the downloaded background at about 1080x1520 design units and sets it on
	 * mainLayout's first child, the logo view.
	 */
	protected void changeLogoBg(String image_path) {

		Bitmap _temp_image = decodeBmpFile(new File(image_path), (int)(1080*WRate), (int)(1520*HRate));
		ImageView _app_logo = (ImageView) mainLayout.getChildAt(0);
		_app_logo.setBackgroundDrawable(new BitmapDrawable(_temp_image));
	}
	
	// 設定廣告
	protected void setAdSetting(boolean isOpen, String ad_appid, String ad_signature, boolean postSwitch, String postValue, String postTitle) {
		
		// The announcement settings are always stored; the ad settings and the more-games button
		// apply only when isOpen is true, and nothing here turns isAdOpen off again.
		this.postSwitch = postSwitch;
		this.postValue = postValue;
		this.postTitle = postTitle;
		
		if(isOpen){
			isAdOpen = isOpen;
			prefManager.setStringValue(CONST.SDK_AD_APP_ID, ad_appid);
			prefManager.setStringValue(CONST.SDK_AD_SIGNATURE, ad_signature);
			moreGame.setVisibility(View.VISIBLE);
		}
			

	}
	
	/**
	 * Decodes in two passes: first only the bounds, then with a power-of-two sample size that
	 * keeps both sides at least w and h. Example: 4320x6080 with w 1080, h 1520 halves twice to
	 * 1080x1520, so scale 4. Returns null if the file is missing or cannot be read.
	 */
	public static Bitmap decodeBmpFile(File f, int w, int h) {
		try {
			if(f!=null && f.exists()){
				/* Decode image size */
				BitmapFactory.Options o = new BitmapFactory.Options();
				// Bounds-only decoding fills outWidth and outHeight without allocating pixels; the
				// stream is then reopened for the real decode.
				o.inJustDecodeBounds = true;

				FileInputStream stream1 = new FileInputStream(f);
				BitmapFactory.decodeStream(stream1, null, o);
				stream1.close();

				int width_tmp = o.outWidth, height_tmp = o.outHeight;
				int scale = 1;
				// Halving stops before either side would fall below its target. Example: 4000x3000
				// with targets 1080 and 1520 stops at once, since 1500 < 1520, giving scale 1.
				while (true) {
					if (width_tmp / 2 < w || height_tmp / 2 < h) {
						break;
					}
					width_tmp /= 2;
					height_tmp /= 2;
					scale *= 2;
				}

				/* Decode with inSampleSize */
				BitmapFactory.Options o2 = new BitmapFactory.Options();
				// The decoder reads every scale-th pixel, so scale 4 yields a quarter of each
				// dimension.
				o2.inSampleSize = scale;
				FileInputStream stream2 = new FileInputStream(f);
				Bitmap bitmap = BitmapFactory.decodeStream(stream2, null, o2);
				stream2.close();
				return bitmap;
			}else{
				return null;
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		return null;
	}
	
	/**
	 * Message codes are the ordinals of these constants, both when sent and when switched on in
	 * myHandler, so inserting or reordering constants changes every code.
	 */
	public enum EnumHandleMessage {
		Loading, ErrorWifi, ErrorLogin, LoginSuccess, ChangeAccount, SignUpSuccess, LoadingSignUp, FreeSignUpSuccess, 
		ErrorConnect, ShowResultMsg, Process, GetActivitySuccess, ChangeAllDate, NewLoginSuccess, TieSuccess,
		SDK_BG, SDK_AD
	}
	
	public enum EnumOrientationType {
		landscape, portrait
	}
	/**
	 * Starts as 1, the portrait ordinal, and is set from the screen size in onCreate before any
	 * layout uses it.
	 */
	private int orientationType = 1;

    private BroadcastReceiver mHandleMessageReceiver;
	/**
	 * Whether the tie panel targets an existing account; toggled by the option row and read when
	 * the tie request is sent.
	 */
	private boolean isUseOldAcc = false;
	
	/**
	 * Created during construction, so it is bound to the thread that creates the activity, and
	 * every view change from server results runs there in the order the messages were posted.
	 */
	@SuppressLint("CommitPrefEdits")
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// checkOrder (0x101) and any other code past the enum has no case here
			if(msg.what >= EnumHandleMessage.values().length) return;
			
			// The ordinal is mapped back to its constant; codes with no case here fall through to
			// default.
			switch(EnumHandleMessage.values()[msg.what]){
			case Loading:
				loadingBar(1);
				break;
			case ErrorLogin:
				String error_msg = msg.getData().getString("ErrorMsg");
				ErrorLogin(error_msg);
				break;
			// Forgets the remembered type, community id and tie account and marks the user as
			// logged out, so the next login is treated as a first login. The login fields are
			// refilled from the remaining stored account and password.
			case ChangeAccount:
				prefManager
	        		.setStringValue(CONST.REMEMBER_ACC_TYPE,"");
				prefManager
	            	.setStringValue(CONST.REMEMBER_COMMUNITY_ID,"");
				prefManager.setStringValue(CONST.REMEMBER_TIEACCOUNT,"");
				CONST.isLogin = false;
				firstLogin = true;
				showLoginView(0);
				gotoGameLayout.setVisibility(View.GONE);
				if(tieAccountLayout!=null)tieAccountLayout.setVisibility(View.GONE);
				resetEditView();
				ujet_user.LogOut(UjetLoginActivity.this);
				break;
			// A new account logs in immediately with the credentials it was created with;
			// autoLogin also stores them.
			case SignUpSuccess:
				String account = msg.getData().getString("signup_user");
				String pwd = msg.getData().getString("signup_pwd");
				loadingLayout.setVisibility(View.GONE);
				autoLogin(account, pwd, "nor");
				break;
			case LoadingSignUp:
				loadingBar(2);
				break;
			// Stores the fast account. A returned password is stored and the account is marked not
			// fast. An empty one marks it fast and clears the stored password only if the account
			// changed; for example, getting back the same account "A" with "" keeps A's saved
			// password.
			case FreeSignUpSuccess:
				String f_account = msg.getData().getString("free_signup_user_a");
				String f_pwd = msg.getData().getString("free_signup_user_p");
				String ori_account = prefManager.getStringValue(CONST.REMEMBER_A);
				prefManager.setStringValue(CONST.REMEMBER_A, f_account);
				if (!f_pwd.equals("")) {
					prefManager.setStringValue(CONST.REMEMBER_P, f_pwd);
					prefManager.setBooleanValue(CONST.IS_FAST_ACCOUNT, false);
				} else {
					if(!ori_account.equals(f_account))
						prefManager.setStringValue(CONST.REMEMBER_P, "");
					prefManager.setBooleanValue(CONST.IS_FAST_ACCOUNT, true);
				}
				loadingLayout.setVisibility(View.GONE);
				onUjetUserInformation(ujet_user.getUser());
				playGame(UjetLoginActivity.this);
				break;
			case ErrorConnect:
				String error_msg_1 = msg.getData().getString("ErrorMsg");
				showErrorDialog(error_msg_1);
				break;
			case ShowResultMsg:
				String error_msg_2 = msg.getData().getString("ErrorMsg");
				ShowResultMsg(error_msg_2);
				break;
			case Process:
				loadingBar(3);
				break;
			// If ads are on, the library is started unless more-games already started it, and
			// either the announcement or an interstitial is shown; the announcement close or the
			// interstitial callbacks continue into the game. Without ads, an enabled announcement
			// is shown the same way.
			case NewLoginSuccess:
				
				if(isAdOpen){
					if(!isClickMoreGame){
						String ad_appid = prefManager.getStringValue(CONST.SDK_AD_APP_ID);
						String ad_signature = prefManager.getStringValue(CONST.SDK_AD_SIGNATURE);
						 
						Chartboost.startWithAppId(UjetLoginActivity.this, ad_appid, ad_signature);
						Chartboost.setDelegate(chartBoostDelegate);
						Chartboost.onCreate(UjetLoginActivity.this);
						Chartboost.onStart(UjetLoginActivity.this);
					}
					if(postSwitch){
						showAnnouncementView();
					}else{
						Chartboost.showInterstitial("Default");
					}
					isStartAD = true;
			    }else if(postSwitch){
			    	showAnnouncementView();
			    }

				// The tie type is always stored, but the tie account only for type 0, since only
				// then is it shown as the account name.
				int tieType = msg.getData().getInt("tie_type");
				String tieAcc = msg.getData().getString("tie_acc");
				prefManager.setIntValue(CONST.IS_TIE_TYPE, tieType);
				if(tieType==0)prefManager.setStringValue(CONST.REMEMBER_TIEACCOUNT, tieAcc);
				
				onUjetUserInformation(ujet_user.getUser());
				// With neither ads nor an announcement pending, the next step is taken here: the
				// go-to-game panel for a first login with a non-zero tie type, otherwise the game.
				if(!isAdOpen && !postSwitch){
					loadingLayout.setVisibility(View.GONE);
					if(firstLogin){
						if(tieType == 0){
							loginLayout.setVisibility(View.GONE);
							tieAccountLayout.setVisibility(View.GONE);
							gotoGameLayout.setVisibility(View.GONE);
							app_game_logo.setVisibility(View.GONE);
							playGame(UjetLoginActivity.this);
						}else{
							showGotoLayout(0);
						}
					}else{
						loginLayout.setVisibility(View.GONE);
						tieAccountLayout.setVisibility(View.GONE);
						gotoGameLayout.setVisibility(View.GONE);
						app_game_logo.setVisibility(View.GONE);
						playGame(UjetLoginActivity.this);
					}
				}
				
				break;
			case TieSuccess:
				String error_msg_3 = msg.getData().getString("ErrorMsg");
				showTieDialog(error_msg_3);
				break;
			case SDK_BG:
				String _url = msg.getData().getString("image_url");
				// No image path is sent when the server returns an empty one
				if(_url != null)changeLogoBg(_url);
				break;
			// Forwards the decoded switches and keys to setAdSetting.
			case SDK_AD:
				boolean isOpen = msg.getData().getBoolean("isOpen");
				String ad_appid = msg.getData().getString("ad_appid");
				String ad_signature = msg.getData().getString("ad_signature");
				
				boolean postSwitch = msg.getData().getBoolean("postSwitch");
				String postValue = msg.getData().getString("postValue");
				String postTitle = msg.getData().getString("postTitle");
				
				setAdSetting(isOpen, ad_appid, ad_signature, postSwitch, postValue, postTitle);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Called with the user data after each successful login or fast sign-up, before playGame.
	 */
	public abstract void onUjetUserInformation(UjetUser.User user);
	/**
	 * Called when the login screen is done; the subclass takes over from here.
	 */
	public abstract void playGame(Activity activity);
	
	/**
	 * Writes the push sender id and the registration endpoint, built with the app id, into CONST,
	 * then registers only on API 8 or later and only while the stored PREFS_REGISTER_C2DM flag is
	 * false.
	 */
	private void c2dm(){
		// C2DM Server
		CONST.C2DM_APPLICATION_SENDER_ID = "YOUR_GCM_SENDER_ID";
		CONST.C2DM_SERVER_URL = "http://www.sdk-server.example/loginApi/PushService.php?m=setMobileInfo&app_id="
				+ getAppID();

		int version = Build.VERSION.SDK_INT;
		Boolean statusRegister = prefManager.getBooleanValue(CONST.PREFS_REGISTER_C2DM, false);
		traceMsg("trace----", "statusRegister = " + statusRegister);
		
		if (version >= Build.VERSION_CODES.FROYO && !statusRegister) { // if os >= 2.2
			registerAccount();
		}
	}

    private void registerAccount() {
        Log.w("C2DM","Register Account");
        // Registration is attempted only while the device is online; otherwise nothing happens
        // until the next onCreate.
        if (Utilities.isOnline(this)) {

		        GCMRegistrar.checkDevice(this);
		        GCMRegistrar.checkManifest(this);

				String regId = GCMRegistrar.getRegistrationId(this);
				traceMsg("trace C2dm", "regId = " + regId);
				traceMsg("trace C2dm", "CONST.C2DM_APPLICATION_SENDER_ID = " + CONST.C2DM_APPLICATION_SENDER_ID);

		        // An empty id means no registration exists yet. register only starts the process,
		        // so the id read right after it may still be empty.
		        if (regId.equals("")) {
		            GCMRegistrar.register(this, CONST.C2DM_APPLICATION_SENDER_ID);
		            regId = GCMRegistrar.getRegistrationId(this);
		            traceMsg("trace C2dm 2", "regId = " + regId);
		        } else {
		            Log.v("~~GCM~~", "Already registered = " + regId);
		        }

        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Loads an image from the app's assets as a drawable, returning null if the file cannot be
	 * opened or read.
	 */
	protected Drawable getAssetsImage(String file) {
		
		Drawable drawable;
		
		try
		{
		    AssetManager am = getAssets();		   
		    InputStream is = am.open(file);
		    Bitmap bitmap = BitmapFactory.decodeStream(is);
		    is.close();
		    drawable = new BitmapDrawable(bitmap);
		} catch (IOException e)
		{
		    e.printStackTrace();
		    drawable =  null;
		} 
		return drawable;
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Refills the login fields from the stored account and password after ChangeAccount.
	 */
	private void resetEditView() {
		accountEdit.setText(prefManager.getStringValue(CONST.REMEMBER_A));
		pwdEdit.setText(prefManager.getStringValue(CONST.REMEMBER_P));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A finished payment activity posts checkOrder to the handler, whatever its result code.
		if (requestCode == DoPayRequestCode) {
			myHandler.sendEmptyMessage(checkOrder);
		}
		if (requestCode == REQUEST_CODE_RESOLVE_ERR && resultCode == RESULT_OK) {
		    mConnectionResult = null;
		    CONST.mPlusClient.connect();
		}
		// Only a result with data is handled; a cancelled Facebook login returns no data and
		// leaves the screen as it was.
		if (requestCode == FBLoginFinish && data != null) {
			BundleFBUser object = (BundleFBUser) data.getSerializableExtra("fbuser");
			autoFBSignIn(object);
		}
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Stops the ad library only if it was started by the login path, and ends the analytics
	 * session started in onStart.
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		if(isAdOpen && isStartAD){
			Chartboost.onDestroy(this);
		}
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// After onStop has unregistered and cleared the receiver, a new one is registered here;
		// after onCreate the field is still set, so there is no second registration.
		if(mHandleMessageReceiver == null){
			mHandleMessageReceiver = new UjetBroadcastReceiver();
			registerReceiver(mHandleMessageReceiver, new IntentFilter(CONST.DISPLAY_MESSAGE_ACTION));
		}
		EasyTracker.getInstance(this).activityStart(this);
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	/**
	 * Unregisters the receiver and clears the field so onStart registers again, disconnects the
	 * PlusClient, and stops the ad library only when the login path started it.
	 */
	@Override
	protected void onStop() {
		if(mHandleMessageReceiver != null){
			unregisterReceiver(mHandleMessageReceiver);
			mHandleMessageReceiver = null;
		}
		super.onStop();
		CONST.mPlusClient.disconnect();
		if(isAdOpen && isStartAD && !isClickMoreGame){
			Chartboost.onStop(this);
		}
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	/**
	 * While the login path's ad is active, the ad library gets the back press first; it returns
	 * true when it consumed it by closing an interstitial.
	 */
	@Override
	public void onBackPressed(){
		if (isAdOpen && isStartAD){
			// If an interstitial is on screen, close it.
			if (Chartboost.onBackPressed())
				return;
			else
				super.onBackPressed();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Resolves the failure at once only if the user already pressed sign-in, as shown by the
		// progress dialog; if the resolution intent fails it reconnects. The result is always kept
		// for the next button press.
		if (mConnectionProgressDialog.isShowing()) {
		     // The user clicked the sign-in button already. Start to resolve
		     // connection errors. Wait until onConnected() to dismiss the
		     // connection dialog.
		     if (result.hasResolution()) {
		          try {
		               result.startResolutionForResult(this, REQUEST_CODE_RESOLVE_ERR);
		          } catch (IntentSender.SendIntentException e) {
		               CONST.mPlusClient.connect();
		          }
		     }
		}
	   // Save the result and resolve the connection failure upon a user click.
	   mConnectionResult = result;
	}
	
	/**
	 * Logs only when CONST.DEBUG is true.
	 */
	public void traceMsg(String tag, String msg){
		if(CONST.DEBUG)Log.d(tag, msg);
	}
	
	private Chartboost cb;
    /**
     * Handles interstitial events from the login path. A failed load or a dismissal is where login
     * continues into the game or the go-to-game panel, using the same rule as NewLoginSuccess.
     */
    private ChartboostDelegate chartBoostDelegate = new ChartboostDelegate() {

        @Override
        public boolean shouldRequestInterstitial(String location) {
            return true;
        }

        @Override
        public boolean shouldDisplayInterstitial(String location) {
            return true;
        }

        @Override
        public void didCacheInterstitial(String location) {}

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        	// Skipped after a dismissal has already continued, because the re-cache in
        	// didDismissInterstitial can fail later and would otherwise start the game twice.
        	if(!isGoToPlay){
        		loadingLayout.setVisibility(View.GONE);
				int tieType = prefManager.getIntValue(CONST.IS_TIE_TYPE);
				if(firstLogin){
					if(tieType == 0){
						loginLayout.setVisibility(View.GONE);
						tieAccountLayout.setVisibility(View.GONE);
						gotoGameLayout.setVisibility(View.GONE);
						app_game_logo.setVisibility(View.GONE);
						playGame(UjetLoginActivity.this);
					}else{
						showGotoLayout(0);
					}
				}else{
					loginLayout.setVisibility(View.GONE);
					tieAccountLayout.setVisibility(View.GONE);
					gotoGameLayout.setVisibility(View.GONE);
					app_game_logo.setVisibility(View.GONE);
					playGame(UjetLoginActivity.this);
				}
        	}
        }

        @Override
        public void didDismissInterstitial(String location) {
        	// The location is cached again, and isGoToPlay is set before continuing so that a
        	// failure of that cache is ignored.
        	Chartboost.cacheInterstitial(location);
        	loadingLayout.setVisibility(View.GONE);
			int tieType = prefManager.getIntValue(CONST.IS_TIE_TYPE);
			isGoToPlay = true;
			if(firstLogin){
				if(tieType == 0){
					loginLayout.setVisibility(View.GONE);
					tieAccountLayout.setVisibility(View.GONE);
					gotoGameLayout.setVisibility(View.GONE);
					app_game_logo.setVisibility(View.GONE);
					playGame(UjetLoginActivity.this);
				}else{
					showGotoLayout(0);
				}
			}else{
				loginLayout.setVisibility(View.GONE);
				tieAccountLayout.setVisibility(View.GONE);
				gotoGameLayout.setVisibility(View.GONE);
				app_game_logo.setVisibility(View.GONE);
				playGame(UjetLoginActivity.this);
			}
        }

        @Override
        public void didCloseInterstitial(String location) {}

        @Override
        public void didClickInterstitial(String location) {}

        @Override
        public boolean shouldDisplayMoreApps(String location) {
            return true;
        }

        @Override
        public void didFailToRecordClick(String uri, CBError.CBClickError error) { }
    };
	
    /**
     * Set once an interstitial has been dismissed and login has continued; it blocks a second
     * continuation from the failure callback.
     */
    private boolean isGoToPlay;
    
    // 檢查是否是開啟廣告
    private boolean isAdOpen;
    
    // 檢查是否已有顯示廣告
    private boolean isStartAD;
    
    // 檢查是否有點擊more game
    private boolean isClickMoreGame;
    
    // 公告
    private boolean postSwitch = false;
    /**
     * Announcement HTML and title from the server, shown by showAnnouncementView when postSwitch
     * is on.
     */
    private String postValue = "";
    private String postTitle = "";
}
