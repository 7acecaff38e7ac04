/*
 * Single-method callback that is handed a Reward; ShowInvitePage stores one statically.
 */
package com.drarilio.share;

public abstract interface GetRewardOnCompeleteListener
{
	public void getReward(Reward reward);
}
