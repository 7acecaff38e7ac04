/*
 * Opens a Facebook requests dialog that sends a message to the given friend ids and reports the
 * result to the listener. A cancel error calls onInviteCancel and any other error calls
 * onInviteException. A returned request id calls onInviteSuccess, and no id calls onInviteFail.
 */
package com.drarilio.share;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.lorbemex.login.Utilities;

import java.util.List;

public class SendRequestToFriend {
	public static void inviteFriends(Context con, List<String> inviteFriendIDList,String inviteMessage,
			final InviteOncompleteListener inviteOnCompleteListener) {
		// Every id is followed by a comma, so ids 1 and 2 give "1,2," with a trailing comma.
		String send_list = "";
		for (int i = 0; i < inviteFriendIDList.size(); i++) {
			send_list = send_list + inviteFriendIDList.get(i) + ",";
		}

		Bundle params = new Bundle();
		params.putString("message", inviteMessage);
		params.putString("to", send_list);
		WebDialog.RequestsDialogBuilder inviteDialogFromFB = new WebDialog.RequestsDialogBuilder(con,
				Session.getActiveSession(), params).setOnCompleteListener(new WebDialog.OnCompleteListener() {
			@Override
			public void onComplete(Bundle values, FacebookException error) {
				if (error != null) {
					if (error instanceof FacebookOperationCanceledException) {
						inviteOnCompleteListener.onInviteCancel("發送取消");
					} else {
						inviteOnCompleteListener.onInviteException("網路異常");
					}
				} else {
					 // A present request id is treated as sent and its absence as a failure.
					 final String requestId = values.getString("request");
					 if (requestId != null) {
						 inviteOnCompleteListener.onInviteSuccess("發送完成");
					 } else {
						 inviteOnCompleteListener.onInviteFail("發送失敗");
						}
					}       
			}	
		}).setTheme(Utilities.getStyleID(con, "RequestDialog"));
			
		
		WebDialog inviteDialog = inviteDialogFromFB.build();
		inviteDialog.show();
	
	}

	

}
