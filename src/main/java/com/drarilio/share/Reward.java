/*
 * Keeps a reward number as text; getRewardNo parses it to int.
 */
package com.drarilio.share;

public class Reward
{
	String rewardNo;
	
	public void setRewardNo(String rewardNo)
	{
		this.rewardNo = rewardNo;
	}
	
	public int getRewardNo()
	{
		return Integer.parseInt(rewardNo);
	}
}
