/*
 * Handles Google Cloud Messaging callbacks for the app. When a message arrives, it builds an
 * intent that opens the pushed URL or launches the app, and then, depending on flags in the shared
 * preference file, posts a notification and may open ShowDialog. On registration, it saves the new
 * id with the "registered" flag false, then reports the id to CONST.C2DM_SERVER_URL, and only a
 * reply with code 0 sets the flag to true.
 */
package com.lorbemex.login;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService{

	private static String Tagname = "GCMIntentService";
	
	@Override
	protected void onError(Context context, String errorId) {
		if(CONST.DEBUG)
			Log.w("C2DMReceiver-onError", errorId);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onMessage(Context context, Intent messageIntent) {
		if(CONST.DEBUG) 
			Log.w("C2DMReceiver", "Received message");
		
		
		// Message text, id and URL come from the extras "msg", "msg_id" and "msg_url"; any of them
		// may be null.
		String msg = messageIntent.getStringExtra("msg");
		String msg_id = messageIntent.getStringExtra("msg_id");
		String URL = messageIntent.getStringExtra("msg_url");
		
		int icon = getApplicationInfo().icon;
		// The app's own icon and label serve as the notification icon and title.
		String title = getResources().getString(getApplicationInfo().labelRes);

		
		// Open the pushed URL if there is one, otherwise launch the app
		Intent  appIntent;
		// Both a null URL and an empty URL fall back to launching the app.
		if(URL != null && !URL.equals("") ){
			appIntent = new Intent(Intent.ACTION_VIEW);
            appIntent.setData(Uri.parse(URL));
		}else{
			appIntent = getPackageManager().getLaunchIntentForPackage(getPackageName() );
		}
		
		SharedPreferences prefs = getSharedPreferences(
				CONST.PREFS_NAME, CONST.PREFS_MODE);							
		int gcm_type = prefs.getInt(CONST.PREFS_GCM_TYPE, 0);	
		
		boolean isOpen = prefs.getBoolean(CONST.PREFS_GCM_OPEN, true);	
		boolean isShock = prefs.getBoolean(CONST.PREFS_GCM_SHOCK, true);	
		boolean isSound = prefs.getBoolean(CONST.PREFS_GCM_SOUND, true);	
		
		// When gcm_open is false, the message is dropped silently, with no notification and no
		// dialog.
		if(isOpen){
			long when = System.currentTimeMillis();
			// CLEAR_TOP with SINGLE_TOP brings an existing instance to the front instead of
			// stacking a new one.
			appIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        PendingIntent intent = PendingIntent.getActivity(context, 0, appIntent, 0);
	        
	        long[] vib = new long[3];
	        Notification notification = new NotificationCompat.Builder(context)  
            .setContentTitle(title)
            .setContentText(msg)
            .setContentIntent(intent)
            .setSmallIcon(icon)
            .setVibrate(vib)  
            .setWhen(when)  
            .build();
	        
	        // AUTO_CANCEL removes the notification once the user taps it; sound and vibration
	        // defaults are added only when the preferences allow them.
	        notification.flags |= Notification.FLAG_AUTO_CANCEL;
	        if(isSound)
	        	notification.defaults |= Notification.DEFAULT_SOUND;
	        if(isShock)
	        	notification.defaults |= Notification.DEFAULT_VIBRATE;
	        NotificationManager notificationManager = (NotificationManager) getApplicationContext()  
	                .getSystemService(Context.NOTIFICATION_SERVICE);  
	        // A fixed id of 0 means each new message replaces the previous notification.
	        notificationManager.notify(0, notification);
	        
	        if(gcm_type == 0){
	        	// NEW_TASK is needed because the activity is started from a service context.
	        	Intent i = new Intent(getBaseContext(), ShowDialog.class);
				Bundle bundleRet = new Bundle();
				bundleRet.putString("msg", msg);
				bundleRet.putString("msg_id", msg_id);
				bundleRet.putString("msg_url", URL);
				i.putExtras(bundleRet);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
	        }
		}
		
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		if(CONST.DEBUG)
			Log.w(Tagname, "onRegistrered:"+registrationId);
		
		SharedPreferences prefs = getSharedPreferences(
				CONST.PREFS_NAME, CONST.PREFS_MODE);							
		SharedPreferences.Editor editor = prefs.edit();		
		// The id is stored with the flag false first, so a failed server call still leaves the id
		// recorded as unconfirmed.
		editor.putBoolean(CONST.PREFS_REGISTER_C2DM, false);		
		editor.putString(CONST.PREFS_REGISTER_ID_C2DM, registrationId);			
		editor.commit();
		
		try{
			registerIdWithServer(registrationId);
		}catch(Exception e){
			if (CONST.DEBUG)
				Log.w(Tagname, e.getMessage(), e);
			editor.putBoolean(CONST.PREFS_REGISTER_C2DM, false);		
			editor.putString(CONST.PREFS_REGISTER_ID_C2DM, registrationId);			
			editor.commit();
		}
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		if(CONST.DEBUG)
			Log.w("C2DMReceiver-onUnregistered", "got here!");
	}

	public void registerIdWithServer(String registrationId) throws Exception {		
		int version = Build.VERSION.SDK_INT;
		Log.d("---trace---", "======================" + CONST.C2DM_SERVER_URL);
		// For example, on API level 19 this appends "&os=android&ver=19&push_info=" followed by
		// the registration id.
		String url = CONST.C2DM_SERVER_URL+"&os=android&ver="+version+"&push_info="+registrationId ;
		 
		
        String result =  Utilities.executeHttpRequest(url, 1, 1);
        Log.d("---trace---", "result ="+result);
        // A body that is not JSON, or that lacks "code", throws JSONException, which reaches
        // onRegistered's catch.
        JSONObject jsonObj = new JSONObject(result);
		// Any code other than 0 leaves the stored flag false.
		if(jsonObj.getInt("code") == 0){
			SharedPreferences prefs = getSharedPreferences(
					CONST.PREFS_NAME, CONST.PREFS_MODE);							
			SharedPreferences.Editor editor = prefs.edit();		
			editor.putBoolean(CONST.PREFS_REGISTER_C2DM, true);		
			editor.putString(CONST.PREFS_REGISTER_ID_C2DM, registrationId);			
			editor.commit();
		}
	}
}
