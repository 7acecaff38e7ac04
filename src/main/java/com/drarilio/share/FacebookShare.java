/*
 * Posts a link to the user's Facebook feed through a feed dialog. ShowShare saves every argument
 * in static fields. It then opens the dialog right away when the active session is open, or starts
 * DrarilioFBLogin with a type extra of 1 when there is no session or it is closed; goShare later
 * posts again from the saved fields. The dialog's result is reduced to a Success, Cancel or Error
 * code and passed, with the post id and a shared Error object, to the saved listener.
 */
package com.drarilio.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.lorbemex.login.DrarilioFBLogin;
import com.lorbemex.login.Utilities;

public class FacebookShare {
	private static Context con;
	private static DrariLioShare.OnCompleteListener listener;
	private static String title;
	private static String subTitle;
	private static String content;
	private static String share_link;
	private static String pic_link;
	private static Error shareError;

	protected static void ShowShare(Context context, String title, String subTitle, String content, String share_link,
			String pic_link, DrariLioShare.OnCompleteListener onComplete) {
		// A new Error for each share, so a listener keeping the object from an earlier share does
		// not see it change.
		FacebookShare.shareError = new FacebookShare.Error();
		FacebookShare.listener = onComplete;
		FacebookShare.con = context;
		FacebookShare.title = title;
		FacebookShare.subTitle = subTitle;
		FacebookShare.content = content;
		FacebookShare.share_link = share_link;
		FacebookShare.pic_link = pic_link;

		if (Session.getActiveSession() == null) {
			Intent i = new Intent(context, DrarilioFBLogin.class);
			Bundle bundleRet = new Bundle();
			bundleRet.putInt("type", 1);
			i.putExtras(bundleRet);
			// Lets this start from a Context that is not an Activity, which Android otherwise
			// rejects.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
			return;
		}
		if (Session.getActiveSession().isOpened()) {
			FacebookShare.postData(FacebookShare.con, FacebookShare.title, FacebookShare.subTitle,
					FacebookShare.content, FacebookShare.share_link, FacebookShare.pic_link);
		} else {
			Intent i = new Intent(context, DrarilioFBLogin.class);
			Bundle bundleRet = new Bundle();
			bundleRet.putInt("type", 1);
			i.putExtras(bundleRet);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}

	/**
	 * Relies on ShowShare having run first; before that the static fields are null.
	 */
	public static void goShare() {
		FacebookShare.postData(FacebookShare.con, FacebookShare.title, FacebookShare.subTitle, FacebookShare.content,
				FacebookShare.share_link, FacebookShare.pic_link);
	}

	private static void postData(Context context, String title, String subTitle, String content, String share_link,
			String pic_link) {

		Bundle postParams = new Bundle();
		postParams.putString("name", title);
		postParams.putString("caption", subTitle);
		postParams.putString("description", content);
		postParams.putString("link", share_link);
		postParams.putString("picture", pic_link);

		WebDialog.FeedDialogBuilder webFeed = new WebDialog.FeedDialogBuilder(FacebookShare.con, Session.getActiveSession(),
				postParams).setOnCompleteListener(new WebDialog.OnCompleteListener() {
			@Override
			public void onComplete(Bundle values, FacebookException error) {
				String post_id = null;
				int result_int;
				// With no values, the result is Cancel if the dialog reports a
				// FacebookOperationCanceledException and Error otherwise. With values, a non-empty
				// post_id means Success and a missing or empty one counts as Cancel.
				if (values == null) {
				    if (error instanceof FacebookOperationCanceledException) {
					result_int = FacebookShare.Error.Cancel;
					shareError.setError(FacebookShare.Error.Cancel, "user cancel facebook share!");
				    }
				    else {
					result_int = FacebookShare.Error.Error;
					shareError.setError(FacebookShare.Error.Error, "facebook post has somethings wrong!");
				    }
				}
				else {
				post_id = values.getString("post_id");
				if (post_id != null &&!post_id.equals("")) {
					result_int = FacebookShare.Error.Success;
					shareError.setError(FacebookShare.Error.Success, "facebook post is Success");
				}
				else {
					result_int = FacebookShare.Error.Cancel;
					shareError.setError(FacebookShare.Error.Cancel, "user cancel facebook share!");
				}
				}
				listener.onComplete(result_int, post_id, shareError);
			}
		}).setTheme(Utilities.getStyleID(context, "RequestDialog"));

		WebDialog fbDialog = webFeed.build();
		fbDialog.show();

	}

	/**
	 * Result holder whose codes 0, 1 and 2 are Success, Cancel and Error; setError is private, but
	 * the enclosing class calls it from the dialog callback.
	 */
	public static class Error {
		public static final int Success = 0;
		public static final int Cancel = 1;
		public static final int Error = 2;
		private int error_code;
		private String error_msg;

		public int getErrorCode() {
			return error_code;
		}

		public String getErrorMsg() {
			return error_msg;
		}

		private void setError(int error_code, String error_msg) {
			this.error_code = error_code;
			this.error_msg = error_msg;
		}
	}
}
