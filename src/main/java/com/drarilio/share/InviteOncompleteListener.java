/*
 * Receives a friend-request result as one of four callbacks, each given a display message.
 */
package com.drarilio.share;

public interface InviteOncompleteListener
{
	public void onInviteSuccess(String message);
	public void onInviteFail(String message);
	public void onInviteException(String message);
	public void onInviteCancel(String message);
	
}
