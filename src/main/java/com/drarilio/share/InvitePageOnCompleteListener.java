package com.drarilio.share;

/**
 * Callbacks for invite page data; connectError reports a failed request's message and key.
 */
public interface InvitePageOnCompleteListener
{
	public void getInviteFriendSetting(InviteBundle inviteBundle,int result_code,String result_msg);
	
	public void getRewardRecord(int result_code,String result_msg);
	
	public void getSendingRecord(int invite_count,int result_code,String result_msg);
	
	public void connectError(String errorMsg,String key);
}
