/*
 * Sends account, sign-up, profile, store-switch, background, advertising, activity-text and
 * invitation requests to a remote login service, and turns each reply into a listener callback.
 * Each request method Base64-encodes its arguments into a query string. It then passes a string
 * key and the URL to the shared DateConnect object and starts it. The reply comes back through
 * httpResult or httpError with the same key, which picks the branch that parses it. Results go to
 * onCompleteListener, or to invitePageOnCompleteListener for the invitation keys. The pwd64 and
 * appID fields carry state from a request to the handler of its reply.
 */
package com.lorbemex.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.drarilio.network.DateConnect;
import com.drarilio.network.DownloadLinstener;
import com.drarilio.network.Downloader;
import com.drarilio.network.IConnectRequest;
import com.drarilio.share.InviteBundle;
import com.drarilio.share.InvitePageOnCompleteListener;
import com.lorbemex.payment.Consts;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback target for both DateConnect replies (httpResult, httpError) and Downloader
 * events (onDownloadCompleted, onError). It registers itself with dlObj in the constructors that
 * create one.
 */
public class ConnectUjetServer implements IConnectRequest, 
										  DownloadLinstener{
	
	/**
	 * Error value handed to onCompleteListener.onError: a category code from the constants below
	 * plus a display message.
	 */
	public class ConnectError{
		public static final int LOGIN_ERROR = 0;
		public static final int SIGN_UP_ERROR = 1;
		public static final int FREE_SIGN_UP_ERROR = 2;
		public static final int FACEBOOK_ERROR = 3;
		public static final int CONNECT_ERROR = 4;
		
		
		/**
		 * Stays -1 until setError is first called. Only this class's handlers call setError,
		 * always with one of the five constants above.
		 */
		private int error_index = -1;		
		private String error_msg;
		
		protected int getError(){return error_index;}
		protected String getErrorMsg(){return error_msg;}
		
		private void setError(int error_index, String msg){
			this.error_index = error_index;
			this.error_msg = msg;
		}
	}
	ArrayList <String> fileURL = new ArrayList<String>();
	ArrayList <String> fileName = new ArrayList<String>();
	
	/**
	 * Target file path for the SDK background, set by the get_sdk_bg handler and reported by
	 * onDownloadCompleted. It stays empty until a get_sdk_bg reply has been handled.
	 */
	private String image_path = "";
	private Activity activity;
	private Cursor cur ;
	/**
	 * Created only by the two constructors that take no invite listener. It backs ujet_user and is
	 * exposed through getDBData.
	 */
	private DBData myDB ;
	/**
	 * Every request method reuses this single DateConnect, calling setAll then startRun. The key
	 * given to setAll is what httpResult and httpError later switch on.
	 */
	private DateConnect data;
	private Downloader dlObj ;
	/**
	 * Base64 of the password from the latest LoginAccount or SignUP call. The normal_login reply
	 * handler stores it with the user data, so a second such call before the reply arrives
	 * replaces the value that gets stored.
	 */
	private String pwd64;
	private UjetUser ujet_user;
	/**
	 * Set by UjetTradeSwitch, getSDKBackground, getSDKAdvertising and UjetActivityStr. Read only
	 * when the get_sdk_bg reply builds the background path and download folder, so the most recent
	 * of those calls decides the folder.
	 */
	private String appID;

	/**
	 * One shared instance: every failure overwrites its fields before onError is called, so a
	 * listener that keeps the reference sees later errors as well.
	 */
	private ConnectError c_error;

	private InvitePageOnCompleteListener invitePageOnCompleteListener;
	
	/**
	 * Sets up only activity, data and the invite listener. myDB, ujet_user, dlObj, c_error and
	 * onCompleteListener stay null, so this instance serves the invitation requests, whose replies
	 * go to invitePageOnCompleteListener.
	 */
	public ConnectUjetServer(Activity activity, InvitePageOnCompleteListener invitePageOnCompleteListener){
		
		this.activity = activity;
		this.data = new DateConnect();
		this.invitePageOnCompleteListener = invitePageOnCompleteListener;
	}
	
	/**
	 * Full setup: opens DBData, wraps it in UjetUser, registers this object with a new Downloader,
	 * and installs the completion listener that the non-invite reply handlers call.
	 */
	protected ConnectUjetServer(Activity activity, OnCompleteListener obj){
		
		this.activity = activity;
		this.myDB = new DBData(activity);
		this.ujet_user = new UjetUser(myDB);
		dlObj = new Downloader(this.activity);
		dlObj.addDLListener(this);
		this.data = new DateConnect();
		c_error = new ConnectError();
		setOnCompleteListener(obj);	
	}
	
	public void setOnCompleteListener(OnCompleteListener obj){
		onCompleteListener = obj;
	}
	
	private OnCompleteListener onCompleteListener;
	
	/**
	 * Same setup as the protected constructor but without a listener. setOnCompleteListener has to
	 * be called before any reply arrives, because the handlers call onCompleteListener directly.
	 */
	public ConnectUjetServer(Activity activity){
		
		this.activity = activity;
		this.myDB = new DBData(activity);
		this.ujet_user = new UjetUser(myDB);
		dlObj = new Downloader(this.activity);
		dlObj.addDLListener(this);
		this.data = new DateConnect();
		c_error = new ConnectError();
	}
	
	/**
	 * Validates input only for type "nor". Any other type skips validation and also records
	 * account as the community ID in preferences. The request is sent only if every UTF-8 encoding
	 * succeeds, because startRun sits inside the try.
	 */
	protected void LoginAccount(String account, String pwd, String app_id, String type){
		
		// Validation works through split rather than matches. A string made entirely of 6 to 42
		// allowed characters splits into a single empty string, which split drops, giving length
		// 0. "abc" gives ["abc"] (length 1). "abcdef!" gives ["", "!"] (length 2). Both are
		// rejected. The password pattern has the same shape but allows 6 to 32 characters and no
		// dot.
		Pattern pattern_account = Pattern.compile("^[0-9a-zA-Z@.\\-]{6,42}");
		Pattern pattern_pwd = Pattern.compile("^[0-9a-zA-Z@\\-]{6,32}");
		if(type.equals("nor")){
			if(account.equals("") || pwd.equals("") ){
				
				c_error.setError(ConnectError.LOGIN_ERROR, "帳號密碼不可留白!");
				onCompleteListener.onError(c_error);
				return;
			}else if(pattern_account.split(account).length != 0 ){
				
				c_error.setError(ConnectError.LOGIN_ERROR, "帳號長度需介於6~42個字元且為數字、大小寫英文@-等字元");
				onCompleteListener.onError(c_error);
				return;
			}else if(pattern_pwd.split(pwd).length != 0 ){
				
				c_error.setError(ConnectError.LOGIN_ERROR, "密碼長度需介於6~32個字元且為數字、大小寫英文@-等字元");
				onCompleteListener.onError(c_error);
				return;
			}
		}
		
		try {
			
			// The account type is saved before the request goes out, so it is stored even if login
			// later fails.
			SharedPreferences prefs = activity.getSharedPreferences(
				      CONST.PREFS_NAME, CONST.PREFS_MODE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(CONST.REMEMBER_ACC_TYPE, type);						
			if(!type.equals("nor")){
				
				editor.putString(CONST.REMEMBER_COMMUNITY_ID, account);				
			}
			editor.commit();
			// The device identifiers CONST.UUID and CONST.IID travel with the account data. The
			// numeric type parameter (14 here) is what tells the server which operation this is.
			String account64 = Base64.encodeToString(account.getBytes("UTF-8"), Base64.DEFAULT);
			pwd64 = Base64.encodeToString(pwd.getBytes("UTF-8"), Base64.DEFAULT);
			String app_id64 = Base64.encodeToString(app_id.getBytes("UTF-8"), Base64.DEFAULT);
			String uuid64 = Base64.encodeToString(CONST.UUID.getBytes("UTF-8"), Base64.DEFAULT);
			String iid64 = Base64.encodeToString(CONST.IID.getBytes("UTF-8"), Base64.DEFAULT);
			String type64 = Base64.encodeToString(type.getBytes("UTF-8"), Base64.DEFAULT);		
			data.setAll(this, "normal_login","https://www.gamesdk.example/loginApi/ujetLogin.php" +"?type=" + "14" + "&account=" + account64 +
					       "&password=" + pwd64 + "&app_id=" + app_id64 + "&did=" + uuid64 + "&IID=" + iid64 +
					       "&acctype=" + type64);
			data.startRun();
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}		
	}
	
	/**
	 * Unlike LoginAccount, no input is checked here. The request is sent even if encoding throws,
	 * in which case every field not yet encoded stays empty. pwd64 is overwritten here too.
	 */
	protected void SignUP(String  account, String pwd, String mail, String phone, String app_id){
		
		String account64 = "", mail64 = "", phone64 = "", app_id64 = "", uuid64 = "", iid64 = "";
		try {
			account64 = Base64.encodeToString(account.getBytes("UTF-8"), Base64.DEFAULT);
			pwd64 = Base64.encodeToString(pwd.getBytes("UTF-8"), Base64.DEFAULT);
			mail64 = Base64.encodeToString(mail.getBytes("UTF-8"), Base64.DEFAULT);
			phone64 = Base64.encodeToString(phone.getBytes("UTF-8"), Base64.DEFAULT);
			app_id64 = Base64.encodeToString(app_id.getBytes("UTF-8"), Base64.DEFAULT);
			uuid64 = Base64.encodeToString(CONST.UUID.getBytes("UTF-8"), Base64.DEFAULT);
			iid64 = Base64.encodeToString(CONST.IID.getBytes("UTF-8"), Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
		data.setAll(this,"normal_signup", 
				     "https://www.gamesdk.example/loginApi/ujetLogin.php" +"?type=" + "2"+"&account="+account64+"&password="+pwd64+"&mail="+mail64
				    +"&phone="+phone64+"&app_id="+app_id64+"&did="+uuid64+"&IID="+iid64);
		
		data.startRun();
	}
	
	/**
	 * Sends only the app ID and the device identifiers. The free_signup handler then treats a
	 * success as a completed login.
	 */
	protected void FastSignUp(String app_id){
		
		String app_id64 = "", uuid64 = "", iid64 = "";
		try {
			app_id64 = Base64.encodeToString(app_id.getBytes("UTF-8"), Base64.DEFAULT);
			uuid64 = Base64.encodeToString(CONST.UUID.getBytes("UTF-8"), Base64.DEFAULT);
			iid64 = Base64.encodeToString(CONST.IID.getBytes("UTF-8"), Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
		data.setAll(this,"free_signup", 
			         "https://www.gamesdk.example/loginApi/ujetLogin.php" +"?type=" + "13"+"&app_id="+app_id64+"&did="+uuid64+"&IID="+iid64);
		
		data.startRun();
	}
	
	/**
	 * Builds the profile picture address from the Graph API using the user ID. The ID, name and
	 * that address are sent Base64-encoded under the fb_ prefixed parameters.
	 */
	protected void FacebookSignUp(BundleFBUser user, String app_id){
		
		traceMsg("trace", user.user_link);
		String image_user = "https://graph.facebook.com/"+user.user_id+"/picture";
		String account64 = "", name64 = "", image64 = "",
		       app_id64 = "", uuid64 = "", iid64 = "";
		try {
			account64 = Base64.encodeToString(user.user_id.getBytes("UTF-8"), Base64.DEFAULT);
			name64 = Base64.encodeToString(user.user_name.getBytes("UTF-8"), Base64.DEFAULT);		
			image64 = Base64.encodeToString(image_user.getBytes("UTF-8"), Base64.DEFAULT);
			app_id64 = Base64.encodeToString(app_id.getBytes("UTF-8"), Base64.DEFAULT);
			uuid64 = Base64.encodeToString(CONST.UUID.getBytes("UTF-8"), Base64.DEFAULT);
			iid64 = Base64.encodeToString(CONST.IID.getBytes("UTF-8"), Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
		data.setAll(this,"fb_signup", 
			         "https://www.gamesdk.example/loginApi/ujetLogin.php" +"?type=" + "4"+"&fb_id="+account64+"&fb_name="+name64+"&fb_image="
			        +image64+"&app_id="+app_id64+"&did="+uuid64+"&IID="+iid64);
		
		data.startRun();
	}
	
	/**
	 * Reads id, displayName and the optional image.url from the profile JSON. If id or displayName
	 * is missing, the JSONException leaves the remaining fields empty but the request is still
	 * sent.
	 */
	protected void GPlusSignUp(JSONObject pclient_j, String mail, String app_id){
		
		String account64 = "", nickName64 = "", image64 = "", 
		       gender64 = "", app_id64 = "", mail64 = "", uuid64 = "", iid64 = "";			
			
			try {
				account64 = Base64.encodeToString(pclient_j.getString("id").getBytes("UTF-8"), Base64.DEFAULT);
				nickName64 = Base64.encodeToString(pclient_j.getString("displayName").getBytes("UTF-8"), Base64.DEFAULT);
				image64 = Base64.encodeToString((pclient_j.has("image") ? pclient_j.getJSONObject("image").getString("url") : "").getBytes("UTF-8"), Base64.DEFAULT);
				mail64 = Base64.encodeToString(mail.getBytes("UTF-8"), Base64.DEFAULT);
				// optString returns an empty string for a missing gender, so that case falls into
				// the final else below.
				String _gender = pclient_j.optString("gender");
				app_id64 = Base64.encodeToString(app_id.getBytes("UTF-8"), Base64.DEFAULT);
				uuid64 = Base64.encodeToString(CONST.UUID.getBytes("UTF-8"), Base64.DEFAULT);
				iid64 = Base64.encodeToString(CONST.IID.getBytes("UTF-8"), Base64.DEFAULT);
				// Maps the gender text to a code: "male" becomes 1, "female" becomes 0, and
				// anything else (including missing) becomes 2.
				if( _gender.equals("male") ){
					_gender = "1";
				}else if( _gender.equals("female") ){
					_gender = "0";				
				}else{
					_gender = "2";
				}
				gender64 = Base64.encodeToString(_gender.getBytes("UTF-8"), Base64.DEFAULT);
			} catch (JSONException e) {
				
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				
				e.printStackTrace();
			}
			data.setAll(this,"gp_signup", 
						"https://www.gamesdk.example/loginApi/ujetLogin.php" +"?type=" + "11"+"&gp_id="+account64+"&gp_name="+nickName64+"&gp_image="
						+image64+"&gmail="+mail64+"&gender="+gender64+"&app_id="+app_id64+"&did="+uuid64+"&IID="+iid64);
			
			data.startRun();
	}
	
	/**
	 * Sends the account and mail with type 7. The reply handler passes back only the server's
	 * description text.
	 */
	protected void ForgetPassword( String account, String mail){
		
		String account64 = "", mail64 = "";
		try {
			account64 = Base64.encodeToString(account.getBytes("UTF-8"), Base64.DEFAULT);
			mail64 = Base64.encodeToString(mail.getBytes("UTF-8"), Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
		data.setAll(this,"fg_pwd",
				     "https://www.gamesdk.example/loginApi/ujetLogin.php" +"?type=" + "7"+"&account="+account64+"&mail="+mail64);
		data.startRun();
	}
	
	/**
	 * Old and new passwords are both encoded and sent together with the account under type 8.
	 */
	protected void ChangePWD( String account, String oldPwd, String newPwd){
		String account64 = "", oldPwd64 = "", newPwd64 = ""; 
		try {
			
			account64 = Base64.encodeToString(account.getBytes("UTF-8"), Base64.DEFAULT);
			oldPwd64 = Base64.encodeToString(oldPwd.getBytes("UTF-8"), Base64.DEFAULT);
			newPwd64 = Base64.encodeToString(newPwd.getBytes("UTF-8"), Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
		data.setAll(this,"cg_pwd", "https://www.gamesdk.example/loginApi/ujetLogin.php" +"?type=" + "8"+"&account="+account64+"&opwd="+oldPwd64+"&npwd="+newPwd64);
		data.startRun();
	}
	
	/**
	 * Only mail and phone are encoded here. account and passwd go into the query exactly as
	 * passed, and the parameter names email and mobileNo differ from those used in SignUP.
	 */
	protected void ChangeData( String account, String passwd, String mail, String phone){
		String mail64 = "", phone64 = "";
		try {
			mail64 = Base64.encodeToString(mail.getBytes("UTF-8"), Base64.DEFAULT);
			phone64 = Base64.encodeToString(phone.getBytes("UTF-8"), Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
		data.setAll(this,"cg_data",
				     "https://www.gamesdk.example/loginApi/ujetLogin.php" +"?type=" + "9"+"&account="+account+"&passwd="+passwd+"&email="+mail64
				    +"&mobileNo="+phone64);
		data.startRun();
	}
	
	/**
	 * Combined form of password and profile change (type 12). All five values are encoded, and the
	 * reply is reported through onChangeAllDataResult with the server hash.
	 */
	protected void changeAllData( String account, String passwd, String newPasswd, String mail, String phone){
		
		String account64 = "", passwd64 = "", newPasswd64 = "", mail64 = "", phone64 = "";
		try {
			account64 = Base64.encodeToString(account.getBytes("UTF-8"), Base64.DEFAULT);
			passwd64 = Base64.encodeToString(passwd.getBytes("UTF-8"), Base64.DEFAULT);
			newPasswd64 = Base64.encodeToString(newPasswd.getBytes("UTF-8"), Base64.DEFAULT);
			mail64 = Base64.encodeToString(mail.getBytes("UTF-8"), Base64.DEFAULT);
			phone64 = Base64.encodeToString(phone.getBytes("UTF-8"), Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
		data.setAll(this,"cg_all_data",
				     "https://www.gamesdk.example/loginApi/ujetLogin.php" +"?type=" + "12"+"&account="+account64+"&passwd="+passwd64+"&newpasswd="
					+newPasswd64+"&email="+mail64+"&mobileNo="+phone64);
		data.startRun();
	}
	
	/**
	 * base64Account is inserted into the URL unchanged, while the linked account, its password,
	 * the app ID and the numeric type, turned to text, are encoded here.
	 */
	public void tieAccount(String base64Account, String tieaccount, String tiepwd, String app_id, int type){
		
		String tieacc64 = "", tiepwd64 = "", app_id64 = "", type64 = "";
		try {
			tieacc64 = Base64.encodeToString(tieaccount.getBytes("UTF-8"), Base64.DEFAULT);
			tiepwd64 = Base64.encodeToString(tiepwd.getBytes("UTF-8"), Base64.DEFAULT);
			app_id64 = Base64.encodeToString(app_id.getBytes("UTF-8"), Base64.DEFAULT);
			type64 = Base64.encodeToString((type+"").getBytes("UTF-8"), Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
		data.setAll(this,"tie_account",
				     "https://www.gamesdk.example/loginApi/ujetLogin.php" +"?type=" + "15" + "&account=" + base64Account + "&tieaccount="+ tieacc64+"&tiepwd=" + tiepwd64
				    + "&app_id=" + app_id64 + "&tietype=" + type64);
		data.startRun();
	}		
	
	/**
	 * Sends the app's installed version name with the app ID. If the package lookup fails, app_ver
	 * is sent empty. Unlike the other methods, appId is encoded with the platform default charset.
	 */
	protected void UjetTradeSwitch(String appId ){
		
		appID = appId;
		PackageManager manager = activity.getPackageManager();
		PackageInfo info;
		String versionName = "";
		try {
			// Passing 0 as flags asks only for basic package information, which is enough for
			// versionName.
			info = manager.getPackageInfo(activity.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			
			e.printStackTrace();
		}
		data.setAll(this,"open_trade", "https://www.gamesdk.example/loginApi/ujetLogin.php" +"?type=" + "5"+"&app_id="+Base64.encodeToString(appId.getBytes(), Base64.DEFAULT)+"&app_ver="+versionName);
		data.startRun();
	}
	
	/**
	 * Also records appID, which the get_sdk_bg handler uses to build both the download folder and
	 * the file name.
	 */
	protected void getSDKBackground(String appId){

		appID =  appId;
		try {
			
			String app_id = Base64.encodeToString(appId.getBytes("UTF-8"), Base64.DEFAULT);
			data.setAll(this, "get_sdk_bg", "https://www.gamesdk.example/loginApi/ujetLogin.php" +"?type=17&app_id="+app_id);
			data.startRun();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * The reply carries the ad switch values and a debug flag. The debug flag changes whether
	 * traceMsg logs anything for this and every later call.
	 */
	protected void getSDKAdvertising(String appId) {
		
		appID = appId;
		try {
			
			String app_id = Base64.encodeToString(appId.getBytes("UTF-8"), Base64.DEFAULT);
			data.setAll(this, "get_sdk_ad", "https://www.gamesdk.example/loginApi/ujetLogin.php" +"?type=18&app_id="+app_id);
			data.startRun();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * Only runs while CONST.isLogin is true. Otherwise it builds and logs an exception without
	 * sending anything or calling a listener.
	 */
	public void updateUserCredits(String account){
		
		if(CONST.isLogin){
			
			String _account = "";
			try {
				
				_account = Base64.encodeToString(account.getBytes("UTF-8"), Base64.DEFAULT);
			} catch (UnsupportedEncodingException e) {
				
				e.printStackTrace();
			}
			data.setAll(this,"update_credits", "https://www.gamesdk.example/loginApi/ujetLogin.php" +"?type=" + "6"+"&account="+_account);
			data.startRun();
		}else{
			
			try {
				throw new Exception("請先登入!");
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Uses the account already stored in ujet_user instead of an argument. When that stored
	 * account is empty, nothing is sent and no callback follows.
	 */
	public void updateUserCredits(){
		
		if(CONST.isLogin){
			
			if(!ujet_user.getBase64Account().equals("")){
				
				data.setAll(this,"update_credits", "https://www.gamesdk.example/loginApi/ujetLogin.php" +"?type=" + "6"+"&account="+ujet_user.getBase64Account());
				data.startRun();
			}
		}else{
			
			try {
				throw new Exception("請先登入!");
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}
	}
	
	
	protected UjetUser getUjetUser(){return ujet_user;}
	
	/**
	 * appId is put into the URL without Base64, and the request goes to a separate activity
	 * endpoint.
	 */
	protected void UjetActivityStr(String appId ){
		
		appID = appId;
		data.setAll(this,"get_activity_str",
				     "https://www.gamesdk.example/loginApi/ujetActivityApi.php" +"?app_id="+appId);
		data.startRun();
	}
	
	protected DBData getDBData(){
		
		return myDB;
	}
	
	@Override
	public void onError(int errorCode) {
		
	}

	/**
	 * Reports image_path as it was set when the download started. The first argument 0 and the
	 * text "success" are fixed.
	 */
	@Override
	public void onDownloadCompleted() {
		
		Log.d("trace"," image_path = "+image_path);
		onCompleteListener.onGetSDKBg(0, "success",image_path);
	}

	/**
	 * Dispatches on the key given to setAll. Most branches start from a connection-error message
	 * and code -1, overwrite them from the JSON, and let a missing field stop the remaining reads
	 * without undoing the values already read.
	 */
	@SuppressLint("UseValueOf")
	@Override
	public void httpResult(JSONObject jBHttpResult , String key) {

		if(key.equals("normal_login")){
			
			traceMsg("normal_login trace=----", jBHttpResult.toString());
			// -1 stands for "no code parsed", so a reply without "code" always takes the error
			// branch with the default network message.
			int result_code = -1;
			String result_msg = "連線錯誤，請確認網路是否順暢！";
			String session_id = "";
			String is_tie = "";
			String tieacc = "";
			JSONObject user = new JSONObject();			
			try {
				// The reads run in order. If "code" is 0 but a later field such as tieType is
				// missing, the success branch still runs with the values read up to that point.
				result_code = jBHttpResult.getInt("code");
				result_msg = jBHttpResult.getString("description");
				user = jBHttpResult.getJSONObject("User");
				session_id = jBHttpResult.getString("SessionId");
				is_tie = user.getString("tieType");
				tieacc = user.getString("tieaccount");
			} catch (JSONException e) {
				
				e.printStackTrace();
			} 
			// Success sets the global login flag first, then stores the user together with the
			// pwd64 kept from the request, and only then notifies the listener.
			if(result_code == 0){
				CONST.isLogin = true;
				traceMsg("normal_login trace=----", "traceeeeeee");
				ujet_user.insertUserData(user, pwd64, session_id, true);
				traceMsg("normal_login trace=----", "ujet_user.userID = "+ujet_user.getUser().UserId);
				onCompleteListener.onLoginSuccess(ujet_user , tieacc , is_tie);
				
		
			}else{
				c_error.setError(ConnectError.LOGIN_ERROR, result_msg);
				onCompleteListener.onError(c_error);
			}
			
		}else if(key.equals("normal_signup")){
			
			traceMsg("normal_signup trace=----", jBHttpResult.toString());
			int result_code = -1;
			String result_msg = "連線錯誤，請確認網路是否順暢！";
			JSONObject user = new JSONObject();	
			try {
				result_code = jBHttpResult.getInt("code");
				result_msg = jBHttpResult.getString("description");
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			traceMsg("trace=----","result_code = "+result_code);
			// For a normal sign-up, the account and password are read back from the User object.
			// They are handed to the listener decoded, and the user is not logged in here.
			if(result_code == 0){
				
					try {
						user = jBHttpResult.getJSONObject("User");
						// A missing User, account or passwd is caught and only logged, so on that
						// path the listener gets no callback at all.
						String n_account = new String(Base64.decode(user.getString("account"), Base64.DEFAULT));
						String n_passwd = new String(Base64.decode(user.getString("passwd"), Base64.DEFAULT));
						onCompleteListener.onSignUpSuccess(n_account, n_passwd);
					} catch (JSONException e) {
						
						e.printStackTrace();
					} catch (Exception e) {
						
						e.printStackTrace();
					}	
			}else{
				c_error.setError(ConnectError.SIGN_UP_ERROR, result_msg);
				onCompleteListener.onError(c_error);
			}
			
		}else if(key.equals("free_signup")){
			
			traceMsg("free_signup trace=----", jBHttpResult.toString());
			int result_code = -1;
			String result_msg = "連線錯誤，請確認網路是否順暢！";
			JSONObject user = new JSONObject();
			String is_tie = "";
			String tieacc = "";
			try {
				result_code = jBHttpResult.getInt("code");
				result_msg = jBHttpResult.getString("description");
				user = jBHttpResult.getJSONObject("User");
				is_tie = user.getString("tieType");
				tieacc = user.getString("tieaccount");
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			// A successful free sign-up is treated as a login. It sets isLogin, stores the
			// returned account as the community ID, and calls onLoginSuccess.
			if(result_code == 0){
				
				try {
					
					String n_account = new String(Base64.decode(user.getString("account"), Base64.DEFAULT));
					// hash is decoded once and, when the result is not empty, decoded a second
					// time. It is encoded once more below before storage, so it is stored with one
					// Base64 layer, like pwd64 in normal login.
					String n_hash = new String(Base64.decode(user.getString("hash"), Base64.DEFAULT));
					if(!n_hash.equals("")){
						n_hash = new String(Base64.decode(n_hash, Base64.DEFAULT));
					}
					String session_id = jBHttpResult.getString("SessionId");
					CONST.isLogin = true;
					SharedPreferences prefs = 
				    		activity.getSharedPreferences(CONST.PREFS_NAME, CONST.PREFS_MODE);	    		
				    SharedPreferences.Editor editor = prefs.edit();		    
				    editor.putString(CONST.REMEMBER_COMMUNITY_ID, n_account);
				    editor.commit();
							
					ujet_user.insertUserData(user, Base64.encodeToString(n_hash.getBytes(), Base64.DEFAULT), session_id, true);
					onCompleteListener.onLoginSuccess(ujet_user, tieacc, is_tie);
					
				} catch (JSONException e) {
					
					e.printStackTrace();
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}else{
				c_error.setError(ConnectError.FREE_SIGN_UP_ERROR, result_msg);
				onCompleteListener.onError(c_error);
			}
			
		}else if(key.equals("fb_signup") || key.equals("gp_signup")){ // Facebook / Google+ sign up
		
			// Facebook and Google+ replies share this branch and the FACEBOOK_ERROR category.
			int result_code = -1;
			String result_msg = "連線錯誤，請確認網路是否順暢！";
			JSONObject user = new JSONObject();
			String session_id = "";
			traceMsg("trace=----", "jBHttpResult = " + jBHttpResult.toString());
			try {
				result_code = jBHttpResult.getInt("code");
				result_msg = jBHttpResult.getString("description");
				user = jBHttpResult.getJSONObject("User");
				session_id = jBHttpResult.getString("SessionId");
			} catch (JSONException e) {				
				e.printStackTrace();
				// Unlike the other branches, any missing field here is reported immediately as a
				// connection problem, and the method returns before the code is checked.
				c_error.setError(ConnectError.FACEBOOK_ERROR, "請檢查網路連線是否通暢，建議使用Wifi方式連線");
				onCompleteListener.onError(c_error);
				return;
			}		
			if(result_code == 0){
				CONST.isLogin = true;
				// An empty password is stored because these accounts have no local password.
				ujet_user.insertUserData(user, "", session_id, CONST.isLogin);
				onCompleteListener.onFacebookSuccess(ujet_user.getUser());
			}else{
				c_error.setError(ConnectError.FACEBOOK_ERROR, result_msg);
				onCompleteListener.onError(c_error);
			}
			
		}else if(key.equals("open_trade")){
			
			// Any missing field leaves the code at -1, so the switch is reported as off.
			int result_code = -1;
			try {
				result_code = jBHttpResult.getInt("code");
				jBHttpResult.getString("description");
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			traceMsg("result_code", "result_code = " + result_code);
			onCompleteListener.onOpenTrade( result_code==0 );
			
		}else if(key.equals("get_activity_str")){
			
			traceMsg("normal_login trace=----", jBHttpResult.toString());
			int result_code = -1;
			JSONArray act = new JSONArray();
			try {
				result_code = jBHttpResult.getInt("code");
				jBHttpResult.getString("description");
				act = jBHttpResult.getJSONArray("act");
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			// A non-zero code produces no callback, and neither does a missing act array (an empty
			// array is used).
			if(result_code == 0){
				
				try {
					// One row per act entry: column 0 holds info and column 1 holds image_url. For
					// example, two entries produce a 2×2 array.
					String[][] activity_array = new String[act.length()][2];
					JSONObject obj;
					for(int i = 0; i < act.length(); i++){
						
						obj = act.getJSONObject(i);
						activity_array[i][0] = obj.getString("info"); 
						activity_array[i][1] = obj.getString("image_url");
					}
					onCompleteListener.onActivityStrResult(activity_array);
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				
			}
			
		}else if(key.equals("update_credits")){
			
			// Only a zero code updates the credits and calls the listener. Any other code returns
			// silently.
			int result_code = -1;			
			JSONObject user = new JSONObject();
			try {
				result_code = jBHttpResult.getInt("code");
				jBHttpResult.getString("description");
				user = jBHttpResult.getJSONObject("User");				
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			if(result_code == 0){
				
				CONST.isLogin = true;
				ujet_user.updateUserCredits(user);
				onCompleteListener.onUpdateCreditsSuccess(ujet_user.getUser());
			}
				
		}else if(key.equals("fg_pwd")){
										
			// The callback is always made. If description is missing, the default connection
			// message is reported instead of the server's text.
			String result_msg = "連線錯誤，請確認網路是否順暢！";
			traceMsg("normal_login trace=----", jBHttpResult.toString());
			try {
				jBHttpResult.getInt("code");
				result_msg = jBHttpResult.getString("description");
			} catch (JSONException e) {
					
				e.printStackTrace();
			} 
			onCompleteListener.onForgetPwdResult(result_msg);	
			
		}else if(key.equals("cg_pwd")){
							
			int result_code = -1;
			String  result_msg = "連線錯誤，請確認網路是否順暢！", result_hash = "";
			traceMsg("normal_login trace=----", jBHttpResult.toString());
			try {
				result_code = jBHttpResult.getInt("code");			
				result_msg = jBHttpResult.getString("description");
				// hash is read last. If it is missing, the code and message already read are kept
				// and the hash is reported as empty.
				result_hash = jBHttpResult.getString("hash");
			} catch (JSONException e) {
					
				e.printStackTrace();
			} 
			onCompleteListener.onChangePwdResult( result_code, result_msg , result_hash);
			
		}else if(key.equals("cg_all_data")){

			int result_code = -1;
			String  result_msg = "連線錯誤，請確認網路是否順暢！", result_hash = "";
			traceMsg("normal_login trace=----", jBHttpResult.toString());
			try {
				result_code = jBHttpResult.getInt("code");			
				result_msg = jBHttpResult.getString("description");
				result_hash = jBHttpResult.getString("hash");
			} catch (JSONException e) {
					
				e.printStackTrace();
			} 
			onCompleteListener.onChangeAllDataResult( result_code, result_msg , result_hash);
			
		}else if(key.equals("cg_data")){
								
			int result_code = -1;
			String  result_msg = "連線錯誤，請確認網路是否順暢！";
			traceMsg("normal_login trace=----", jBHttpResult.toString());
			try {
				result_code = jBHttpResult.getInt("code");			
				result_msg = jBHttpResult.getString("description");
			} catch (JSONException e) {
					
				e.printStackTrace();
			} 
			onCompleteListener.onChangeDataResult( result_code, result_msg);
		
		}else if(key.equals("tie_account")){
									
			int result_code = -1;
			String  result_msg = "連線錯誤，請確認網路是否順暢！";
			traceMsg("normal_login trace=----", jBHttpResult.toString());
			try {
				result_code = jBHttpResult.getInt("code");			
				result_msg = jBHttpResult.getString("description");
			} catch (JSONException e) {
					
				e.printStackTrace();
			} 
			onCompleteListener.onTieAccResult( result_code, result_msg);
			
		}else if(key.equals("get_sdk_bg")){
		
			// The background is downloaded only when the returned resource URL differs from the
			// one saved under CONST.SDK_BG.
			traceMsg("normal_login trace=----", jBHttpResult.toString());
			try {
				jBHttpResult.getInt("code");			
				jBHttpResult.getString("description");
				
				String url = jBHttpResult.getString("resource");
				
				SharedPreferences prefs = 
						activity.getSharedPreferences(CONST.PREFS_NAME, CONST.PREFS_MODE);
				// When the URL is unchanged, only image_path is set and the method returns. No
				// download starts, so onDownloadCompleted, and with it onGetSDKBg, is not
				// triggered from this reply.
				if(prefs.getString(CONST.SDK_BG, "").equals(url)){
					image_path = activity.getFilesDir()+"/app_"+appID+"/"+appID+"_bg";
					return;
				}else{
				
					ArrayList<String> pic_url = new ArrayList<String>();
					pic_url.add(url);
					ArrayList<String> pic_name = new ArrayList<String>();
					pic_name.add(appID+"_bg");
					image_path = activity.getFilesDir()+"/app_"+appID+"/"+appID+"_bg";
					// Downloads the single image under the name "<appID>_bg" into the folder
					// "/app_<appID>", which matches the path stored in image_path above.
					dlObj.DownloadImages(pic_url, pic_name, 0, "/app_"+appID);
					
					// The new URL is saved right after the download is started, not after it
					// completes.
					SharedPreferences.Editor editor = prefs.edit();				
			    	editor.putString(CONST.SDK_BG, url);				    
			    	editor.commit();
				}		    	
			} catch (JSONException e) {
					
				e.printStackTrace();
			}
		
		}else if(key.equals("get_sdk_ad")){
						
			traceMsg("normal_login trace=----", jBHttpResult.toString());
			try {
				jBHttpResult.getInt("code");			
				jBHttpResult.getString("description");
				
				// Every field has to be present, because one missing value skips both the debug
				// update and the callback.
				int isSwitch = jBHttpResult.getInt("isSwitch");	
				String ad_appid = jBHttpResult.getString("ad_appid");
				String ad_signature = jBHttpResult.getString("ad_signature");
				int postSwitch = jBHttpResult.getInt("postSwitch");
				String postValue = jBHttpResult.getString("postValue");
				String postTitle = jBHttpResult.getString("postTitle");
				// Sets both debug flags to the same value: 1 turns on traceMsg logging here and
				// Consts.DEBUG for the payment code, and any other value turns both off.
				if(jBHttpResult.getInt("debug") == 1){
					CONST.DEBUG = true;
					Consts.DEBUG = true;
				}else{
					CONST.DEBUG = false;
					Consts.DEBUG = false;
				}
				onCompleteListener.onAdSwitchResult(isSwitch, ad_appid, ad_signature, postSwitch, postValue, postTitle);
			} catch (JSONException e) {
					
				e.printStackTrace();
			}
		
		} else if (key.equals("invite_friend")) {
			//獲得活動設定。
			int result_code = -1;
			String result_msg = "連線錯誤，請確認網路是否順暢！";
			// The bundle is filled field by field. An exception part way through leaves the later
			// fields at their defaults, yet the callback still fires if the code read first was 0.
			InviteBundle inviteBundle = new InviteBundle();//create an object to get setting.
			try {
				result_code = jBHttpResult.getInt("code");
				result_msg = jBHttpResult.getString("description");//get the result message
				Log.i(this.toString(), "result_code : " + result_code);
				Log.i(this.toString(), "result_msg : " + result_msg);
				
				JSONObject setting = jBHttpResult.getJSONObject("setting");
				inviteBundle.act_id = setting.getString("id");
				inviteBundle.like_info = setting.getString("like_info");
				inviteBundle.first_condition = setting.getInt("first_condition");
				inviteBundle.first_info = setting.getString("first_info");
				inviteBundle.second_condition = setting.getInt("second_condition");
				inviteBundle.second_info = setting.getString("second_info");
				inviteBundle.third_condition = setting.getInt("third_condition");
				inviteBundle.third_info = setting.getString("third_info");
				inviteBundle.fansID = setting.getString("fb_fansID");
				JSONObject invite_list = jBHttpResult.getJSONObject("invite_list");
				inviteBundle.invite_count = invite_list.getInt("invite_count");
				inviteBundle.invite_names = invite_list.getJSONArray("invite_names");
				JSONObject receive_list = jBHttpResult.getJSONObject("receive_list");
				// Each reward flag is set only when its field equals 1. Any other value leaves the
				// bundle's default.
				if(receive_list.getInt("like") == 1)
					inviteBundle.isGetLikeReward = true;
				if(receive_list.getInt("first") == 1)
					inviteBundle.isGetFirstReward = true;
				if(receive_list.getInt("second") == 1)
					inviteBundle.isGetSecondReward = true;
				if(receive_list.getInt("third") == 1)
					inviteBundle.isGetThirdReward = true;
				if(jBHttpResult.getInt("isLike") == 1)
					inviteBundle.isLike = true;
				Log.i(this.toString(), "isLike : " + jBHttpResult.getInt("isLike"));
			} catch (Exception e) {
				
				Log.i("Exception", e.toString());
				e.printStackTrace();
			} 
			if(result_code == 0) //good output
				invitePageOnCompleteListener.getInviteFriendSetting(inviteBundle, result_code, result_msg);
			else //got some error
				Toast.makeText(activity, result_msg, Toast.LENGTH_LONG).show();
			
		} else if (key.equals("send_invitation")) {
			//獲得邀請發送狀況
			int result_code = -1;
			String result_msg = "連線錯誤，請確認網路是否順暢！";
			// If invite_count is missing while the code is 0, the listener receives a count of 0.
			int invite_count = 0;
			
			try {
				result_code = jBHttpResult.getInt("code");
				result_msg = jBHttpResult.getString("description");
				invite_count = jBHttpResult.getInt("invite_count");
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i("result_code", result_code + "");
			Log.i("發送結果", result_msg + "");
			
			if(result_code == 0) //good output
				invitePageOnCompleteListener.getSendingRecord(invite_count, result_code, result_msg);
			else //got some error
				Toast.makeText(activity, result_msg, Toast.LENGTH_LONG).show();
		} else if(key.equals("send_reward")){
			//紀錄禮物獲得狀況
			int result_code = -1;
			String result_msg = "連線錯誤，請確認網路是否順暢！";
			
			try {
				result_code = jBHttpResult.getInt("code");
				result_msg = jBHttpResult.getString("description");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(result_code == 0) //no error
				invitePageOnCompleteListener.getRewardRecord(result_code, result_msg);
			else //error
				Toast.makeText(activity, result_msg, Toast.LENGTH_LONG).show();
		} else if(key.equals("send_like")){
			// The reply is only parsed and logged. A successful like produces no callback.
			try {
				jBHttpResult.getInt("code");
				jBHttpResult.getString("description");
			} catch (Exception e) {
				Log.i("Exception", e.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called with the request key when a request fails. Each key maps to the same listener method
	 * its success path would use, with -1 or false in place of a result.
	 */
	@Override
	public void httpError(String key, String msg) {
		if(key.equals("normal_login") ){
			
			// Login and social sign-up failures get a suffix added to the message, asking the user
			// to log in again.
			msg +="，並重新登入!";
			c_error.setError(ConnectError.LOGIN_ERROR, msg);
			onCompleteListener.onError(c_error);
			
		}else if(key.equals("normal_signup") ){
			
			c_error.setError(ConnectError.SIGN_UP_ERROR, msg);
			onCompleteListener.onError(c_error);
			
		}else if(key.equals("free_signup") ){
			
			c_error.setError(ConnectError.FREE_SIGN_UP_ERROR, msg);
			onCompleteListener.onError(c_error);
			
		}else if(key.equals("fb_signup") || key.equals("gp_signup")){
			
			msg +="，並重新登入!";
			c_error.setError(ConnectError.FACEBOOK_ERROR, msg);
			onCompleteListener.onError(c_error);
			
		}else if(key.equals("open_trade")){
			
			// A failed trade check is reported as switched off, so the store options stay closed.
			msg += "，故先關閉交易選項";
			Log.e("C-U-Server --trade--", msg);
			onCompleteListener.onOpenTrade(false);
			
		}else if(key.equals("get_activity_str")){
			
			// The activity text request has no failure callback. The failure is only logged.
			Log.e("C-U-Server --activity--", msg);
			
		}else if(key.equals("update_credits")){
			
			// Credit refresh failures use the generic CONNECT_ERROR category instead of a login
			// category.
			Log.e("C-U-Server --trade--", "無法連線SERVER，請稍後使用");
			c_error.setError(ConnectError.CONNECT_ERROR, msg);
			onCompleteListener.onError(c_error);
			
		}else if(key.equals("fg_pwd")){
			
			onCompleteListener.onForgetPwdResult(msg);
			
		}else if(key.equals("cg_pwd")){
			
			onCompleteListener.onChangePwdResult(-1, msg, "");
			
		}else if(key.equals("cg_all_data")){
			
			onCompleteListener.onChangeAllDataResult(-1, msg, "");
			
		}else if(key.equals("cg_data")){
			
			onCompleteListener.onChangeDataResult(-1, msg);
			
		}else if(key.equals("tie_account")){
			
			onCompleteListener.onTieAccResult(-1, msg);
			
		}else if (key.equals("invite_friend")){
			
			invitePageOnCompleteListener.connectError(msg, "invite_friend");
			
		} else if(key.equals("send_invitation")) {
			
			invitePageOnCompleteListener.connectError(msg, "send_invitation");
			
		} else if(key.equals("send_reward")){
			
			invitePageOnCompleteListener.connectError(msg, "send_reward");
			
		} else if(key.equals("send_like")){
			
			invitePageOnCompleteListener.connectError(msg, "send_like");
		}
	}
	
	/**
	 * All trace output goes through here and is printed only while CONST.DEBUG is true, a flag
	 * that the get_sdk_ad reply can switch at runtime.
	 */
	protected void traceMsg(String tag,String msg){
		
		if(CONST.DEBUG){
			Log.d(tag, msg);
		}
	}

	/**
	 * @brief invite your friend to download our games.
	 * @param gameAccount player's game account in the client's SDK.
	 * @param appId game's app ID.
	 */
	public void inviteFriend(String gameAccount, String appId){
		
		// If encoding fails, the affected values stay empty but the request is still sent.
		String gameAccount64 = "", appId64 = "";
		try {
			gameAccount64 = Base64.encodeToString(gameAccount.getBytes("UTF-8"), Base64.DEFAULT);
			appId64 = Base64.encodeToString(appId.getBytes("UTF-8"), Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		data.setAll(this, "invite_friend", "https://www.gamesdk.example/loginApi/DrarilioInvite.php" + "?type=2&account=" + gameAccount64 + "&appId=" + appId64);
		data.startRun();
	}
	
	
	/**
	 * @brief send an invitation to the listed friends.
	 * @param gameAccount player's game account in the client's SDK.
	 * @param appId game's app ID.
	 * @param act_id invitation activity's ID.
	 * @param namelist invited friends list.
	 */
	public void sendInvitation(String gameAccount, String appId, String act_id, JSONObject namelist){
		
		String gameAccount64 = "", appId64 = "", act_id64 = "", str_namelist64 = "";
		try {
			gameAccount64 = Base64.encodeToString(gameAccount.getBytes("UTF-8"), Base64.DEFAULT);
			appId64 = Base64.encodeToString(appId.getBytes("UTF-8"), Base64.DEFAULT);
			act_id64 = Base64.encodeToString(act_id.getBytes("UTF-8"), Base64.DEFAULT);
			// The friend list is sent as its JSON text, encoded as a single parameter.
			str_namelist64 = Base64.encodeToString(namelist.toString().getBytes("UTF-8"), Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		data.setAll(this, "send_invitation", "https://www.gamesdk.example/loginApi/DrarilioInvite.php" + "?type=1&account=" + gameAccount64 + "&appId=" + appId64 
				+ "&act_id=" + act_id64 + "&namelist=" + str_namelist64);
		data.startRun();
	}
	
	/**
	 * @brief record gift for beneficiary to look the record on api.
	 * @param gameAccount player's game account in the client's SDK.
	 * @param appId game's app ID.
	 * @param act_id invitation activity's ID.
	 * @param reward the reward to record.
	 */
	public void sendRewardRecord(String gameAccount, String appId, String act_id, String reward){
		
		String gameAccount64 = "", appId64 = "", act_id64 = "", reward64 = "";
		try {
			gameAccount64 = Base64.encodeToString(gameAccount.getBytes("UTF-8"), Base64.DEFAULT);
			appId64 = Base64.encodeToString(appId.getBytes("UTF-8"), Base64.DEFAULT);
			act_id64 = Base64.encodeToString(act_id.getBytes("UTF-8"), Base64.DEFAULT);
			reward64 = Base64.encodeToString(reward.getBytes("UTF-8"), Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		data.setAll(this, "send_reward", "https://www.gamesdk.example/loginApi/DrarilioInvite.php" + "?type=3&account=" + gameAccount64 + "&appId=" + appId64 
				+ "&act_id=" + act_id64 + "&reward=" + reward64);
		data.startRun();
	}
	
	/**
	 * @brief Like our facebook page then get some rewards.
	 * @param gameAccount player's game account in the client's SDK.
	 * @param appId game's app ID.
	 * @param act_id invitation activity's ID.
	 */
	public void sendPressLike(String gameAccount, String appId, String act_id){
		
		// The like value is fixed, so this method can only record a like, never remove one.
		String gameAccount64 = "", appId64 = "", act_id64 = "", isLike64 = "";
		try {
			gameAccount64 = Base64.encodeToString(gameAccount.getBytes("UTF-8"), Base64.DEFAULT);
			appId64 = Base64.encodeToString(appId.getBytes("UTF-8"), Base64.DEFAULT);
			act_id64 = Base64.encodeToString(act_id.getBytes("UTF-8"), Base64.DEFAULT);
			isLike64 = Base64.encodeToString("1".getBytes("UTF-8"), Base64.DEFAULT);//“1”表示喜歡
		} catch (Exception e) {
			e.printStackTrace();
		}
		data.setAll(this, "send_like", "https://www.gamesdk.example/loginApi/DrarilioInvite.php" + "?type=4&account=" + gameAccount64 + "&appId=" + appId64 
				+ "&act_id=" + act_id64 + "&isLike=" + isLike64);
		data.startRun();
	}
}
