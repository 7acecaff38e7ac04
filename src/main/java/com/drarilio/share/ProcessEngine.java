/*
 * Loads friends' profile pictures on one background HandlerThread. getUrlList collects each
 * GraphUser's picture.data.url. inviteFriend posts an inviteFriendRunnable to the thread's
 * handler, which downloads the URLs in order, appends each decoded bitmap or null to the caller's
 * list and dismisses InviteFriend's static loading dialog. getInstance returns one lazily created
 * shared instance.
 */
package com.drarilio.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.Toast;

import com.facebook.model.GraphUser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessEngine {
	Context context;
	HandlerThread thread ;
	Handler handler;
	public static ProcessEngine instance = null;

	public ProcessEngine(Context con) {
		this.context = con;
		this.thread = new HandlerThread(ProcessEngine.this.toString());
        thread.start();

        // Bound to the worker thread's looper, so posted runnables run there one at a time and off
        // the calling thread.
        handler = new Handler(thread.getLooper());
		
	}
	
	public static ProcessEngine getInstance(Context con)
	{
		if(instance == null)
			instance = new ProcessEngine(con);
		return instance;
	}
	
	public LinkedList<String> getUrlList(List<GraphUser> friendList)
	{
		LinkedList<String> urlList = new LinkedList<String>();
		int i;
		JSONObject temp_obj;
		String imageString;
		for (i = 0; i<friendList.size(); i++) {

			temp_obj = (JSONObject) (friendList.get(i)).getProperty("picture");
			try {
				// A user whose picture JSON lacks data or url is skipped, so the result can be
				// shorter than friendList.
				imageString = temp_obj.getJSONObject("data").getString("url");
				urlList.add(imageString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return urlList;
	}
	
	public class inviteFriendRunnable implements Runnable
	{
		LinkedList<String> urlList;
		String url;
		ArrayList<Bitmap> allFriendPictureList;
		
		public inviteFriendRunnable(LinkedList<String> urlList,ArrayList<Bitmap> allFriendPictureList)
		{
			this.urlList =urlList;
			this.allFriendPictureList=allFriendPictureList;
		}
		@Override
		public void run() {
			if (urlList.size() == 0) {
		            InviteFriend.friendLoadingDialog.cancel();
		          }
			for(int u=0;u<urlList.size();u++ )
			 {
		    		url = urlList.get(u);
		    		Bitmap fb_pic_temp = null;
		    		HttpGet get_friend_img = new HttpGet(url);
		    		HttpClient httpclient = new DefaultHttpClient();
		    		try {
		    		HttpResponse response = httpclient.execute(get_friend_img);
		    		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
		    		HttpEntity entity = response.getEntity();
		    		InputStream is = entity.getContent();
		    		fb_pic_temp = BitmapFactory.decodeStream(is);
		    		is.close();
		    		} else {
		    				Toast.makeText(context, "連接失敗!",
		    	                    Toast.LENGTH_SHORT).show();
		    		}
		    		} catch (ConnectTimeoutException e) {
		    		
		    		// A connect timeout dismisses the loading dialog, but the loop goes on with
		    		// the next URL.
		    		InviteFriend.friendLoadingDialog.cancel();
		    		} catch (ClientProtocolException e) {
		    			e.printStackTrace();
		    			
		    		} catch (IOException e) {
		    			e.printStackTrace();
		    			}
		    		// A new client is made for each URL and shut down here to release its
		    		// connections whatever the outcome.
		    		httpclient.getConnectionManager().shutdown();
		    		// Null is added on any failure, so index u in this list still matches index u
		    		// in urlList.
		    		allFriendPictureList.add(fb_pic_temp);
		    	// Once the sixteenth picture (u == 15) is in, the dialog closes while the rest
		    	// keep loading.
		    	if(u==15){
		    			if((InviteFriend.friendLoadingDialog!=null) && (InviteFriend.friendLoadingDialog.isShowing()))
			    		InviteFriend.friendLoadingDialog.cancel();
		    	}
			 }
		    // Covers lists of fewer than sixteen URLs, where the check above never fires.
		    if((InviteFriend.friendLoadingDialog!=null) && (InviteFriend.friendLoadingDialog.isShowing())){
		         InviteFriend.friendLoadingDialog.cancel();
		    }
		}
		
	}
	
	public void inviteFriend(LinkedList<String> urlList,ArrayList<Bitmap> allFriendPictureList)
	{
		handler.post(new inviteFriendRunnable(urlList, allFriendPictureList));
	}
	
}
