package com.drarilio.share;

/**
 * Callbacks for invite page data; connectError reports failures by type and message.
 */
public interface InvitePageOnCompleteListener
{
	public void getInviteFriendSetting(InviteBundle bundle,int startCheckAct_Id,String message);
	
	public void getRewardRecord(int rewardCount,String message);
	
	public void getSendingRecord(int sendRemain,int sendRemainPerDay,String message);
	
	public void connectError(String errorType,String errorMessage);
}
