/*
 * Prepares a Facebook FQL query for the logged-in user's friends, filtered by whether they use the
 * app, and a Graph request that sends it with the active session and logs the returned JSON.
 */
package com.drarilio.share;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookInviteFriends extends Activity {
	public void friendList(boolean sameApp) {
		// the runnable is built but never run
		new Runnable() {
			@Override
			public void run() {
				
				String fql = null;

                // sameApp true asks for friends with is_app_user=1, false for those with
                // is_app_user=0.
                if (sameApp) {
                	fql="SELECT uid, name, pic_square FROM user WHERE is_app_user=1 AND uid IN(SELECT uid2 FROM friend WHERE uid1=me())";
                } else {
                	fql="SELECT uid, name, pic_square FROM user WHERE is_app_user=0 AND uid IN(SELECT uid2 FROM friend WHERE uid1=me())";
                }
                
                Bundle params = new Bundle();
                params.putString("q", fql);
                Session session = Session.getActiveSession();
                Request request = new Request(session,
                    "/fql",                         
                    params,                         
                    HttpMethod.GET,                 
                    new Request.Callback(){         
        				@Override
        				public void onCompleted(Response response) {
        			        // The result is only logged when the response carries no error; errors
        			        // are ignored.
        			        if(response.getError() == null){
        			        	
        			        	 GraphObject go  = response.getGraphObject();
        			             JSONObject  jso = go.getInnerJSONObject();
        			             try {
        			             // The value is discarded; the call only fails, with a
        			             // JSONException printed below, when the response has no data
        			             // field.
        			             jso.getString( "data" );
        			             Log.d("DbugTest2",jso.toString());
        			             
        			             } catch (JSONException e) {
									e.printStackTrace();
								}
        			             
        			             
        			        }
        			    }                  
                }); 
                // Sends the request asynchronously; the callback above runs when the response
                // arrives.
                Request.executeBatchAsync(request);
			}
		};
	}
}
