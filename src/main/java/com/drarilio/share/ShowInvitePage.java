/*
 * Constructing it starts the invite flow: it stores the reward listener, logs an analytics event
 * for the invite button and opens the InviteFriend activity with the message, game account and app
 * id as extras.
 */
package com.drarilio.share;

import android.app.Activity;
import android.content.Intent;

import com.lorbemex.login.Utilities;

public class ShowInvitePage
{
	/**
	 * Static, so each new page replaces the listener used by earlier ones.
	 */
	static GetRewardOnCompeleteListener getRewardOnCompeleteListener;
	
	public ShowInvitePage(Activity activity,String inviteMessage,String gameAccount,String app_id,GetRewardOnCompeleteListener getRewardOnCompeleteListener)
	{
		ShowInvitePage.getRewardOnCompeleteListener = getRewardOnCompeleteListener;
		Utilities.setAnalysis(activity, "Android SDK", "按下按鈕", "邀請", null);
		Intent intent = new Intent();
    	intent.setClass(activity, InviteFriend.class);
    	intent.putExtra("inviteMessage", inviteMessage);
    	intent.putExtra("gameAccount", gameAccount);
    	intent.putExtra("app_id", app_id);
    	activity.startActivity(intent);
	}

}
