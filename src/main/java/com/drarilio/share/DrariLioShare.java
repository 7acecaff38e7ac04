/*
 * Static share front end: the constructor stores a context and completion listener in static
 * fields shared by every caller, and setShareType selects the target. show forwards the share to
 * FacebookShare only when the Facebook type is set; any other type returns without doing anything.
 */
package com.drarilio.share;

import android.content.Context;

public class DrariLioShare {
	private static Context context;
	public static OnCompleteListener listener;
	private static int type=0;
	
	public DrariLioShare(Context context,OnCompleteListener listener)
	{
		DrariLioShare.listener = listener;
		DrariLioShare.context = context;
	}
	
	public static void setShareType(int shareType)
	{
		DrariLioShare.type = shareType;
	}
	
	public static void show(String title,String subTitle,String content,String share_link,String pic_link)
	{
		if(type == ShareType.Facebook_share)
			FacebookShare.ShowShare(context,title, subTitle, content, share_link, pic_link,listener);
		else if(type == ShareType.GPlus_share)
		{
			return ;
		}
		else
		{
			return;
		}
	}
	
	public static class ShareType
	{
		public static int Facebook_share = 0;
		public static int GPlus_share = 1;
	}
	
	public interface OnCompleteListener
	{
		public void onComplete(int result_code,String post_id,FacebookShare.Error error);
	}
}
