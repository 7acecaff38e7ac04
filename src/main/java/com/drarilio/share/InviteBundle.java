/*
 * Plain data holder for an invite campaign: ids, like state, three reward tiers each with a
 * condition, info and claimed flag, the invite count and the invited names.
 */
package com.drarilio.share;

import org.json.JSONArray;

public class InviteBundle
{
	public  String act_id;
	public  String fansID;
	public  boolean isLike;
	public  String like_info;
	public  boolean isGetFirstReward;
	public  int first_condition;
	public  String first_info;
	public  boolean isGetSecondReward;
	public  int second_condition;
	public  String second_info;
	public  boolean isGetThirdReward;
	public  int third_condition;
	public  String third_info;
	public  int invite_count;
	public  boolean isGetLikeReward;
	public  JSONArray invite_names;
}
