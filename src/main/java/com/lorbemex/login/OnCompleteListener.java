/*
 * An implementer must supply all sixteen callbacks, because none has a default body. They fall
 * into three shapes. Some results carry user data: login, sign-up, fast sign-up, Facebook and
 * credit update. Some carry an integer result code with a message, and sometimes a hash. The rest
 * carry settings: the trade flag, the activity icon, the activity strings as a two-dimensional
 * array, the background image path, and the ad switch with its post fields.
 */
package com.lorbemex.login;

/**
 * ConnectUjetServer reports each portal answer through these calls.
 */
public interface OnCompleteListener {
	public void onLoginSuccess(UjetUser user, String tieacc, String isTie64);

	public void onError(ConnectUjetServer.ConnectError error);

	public void onSignUpSuccess(String account, String pwd);

	public void onFastSignUpSuccess(String account, String pwd, UjetUser user);

	public void onFacebookSuccess(UjetUser.User user);

	public void onOpenTrade(boolean isOpen);

	public void onActivityICON();

	public void onUpdateCreditsSuccess(UjetUser.User user);

	public void onForgetPwdResult(String msg_result);

	public void onChangePwdResult(int msg_result_code, String msg_result, String result_hash);

	public void onChangeDataResult(int result_code, String result_msg);

	public void onActivityStrResult(String[][] strList);

	public void onChangeAllDataResult(int result_code, String result_msg, String result_hash);

	public void onTieAccResult(int result_code, String result_msg);

	public void onGetSDKBg(int result_code, String result_msg, String image_path);

	public void onAdSwitchResult(int isSwitch, String ad_appid, String ad_signature, int postSwitch,
			String postValue, String postTitle);
}
