/*
 * Runs a Facebook login in its own activity and hands the resulting profile back to the caller.
 * onCreate opens a read session whose status callback, once the session is open, requests the
 * user's profile and fills a BundleFBUser. It then requests /me/invitable_friends into the static
 * friendList and posts LoginSuccess to myHandler. The handler either returns the profile as the
 * activity result (type 0) or starts FacebookShare.goShare (type 1) before finishing. onStart and
 * onStop attach and detach the callback, and onActivityResult forwards the login dialog's result
 * to the session so that the open can complete.
 */
package com.lorbemex.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphMultiResult;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjectList;
import com.facebook.model.GraphUser;
import com.drarilio.share.FacebookShare;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DrarilioFBLogin extends Activity {
	protected BundleFBUser bobject;
	ProgressDialog dialog;
	Session.StatusCallback statusCallback = new SessionStatusCallback();
	/**
	 * Static, so the lists are rebuilt on every onCreate and shared by all instances.
	 */
	private static List<String> permissions;
	private static List<String> readPermission;
	private int type = -1;

	/**
	 * The handler is created on the thread that constructs the activity, so LoginSuccess is
	 * handled there even though it is posted from an SDK callback.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LoginSuccess:
				Intent intent = new Intent();
				intent.putExtra("fbuser", DrarilioFBLogin.this.bobject);
				// Only type 0 sets RESULT_OK with the "fbuser" extra. Any other type finishes
				// without a result, so the caller sees RESULT_CANCELED.
				if(type == 0)
					setResult(RESULT_OK, intent);
				else if(type == 1){
					FacebookShare.goShare();
				}
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("trace","DrarilioFBLogin");
		permissions = new ArrayList<String>();
		permissions.add("publish_actions,publish_checkins,publish_stream");
		readPermission = new ArrayList<String>();
		readPermission.add("email");
		readPermission.add("user_friends");
		// Requires the launching intent to carry extras, or this throws NullPointerException; a
		// missing "type" key reads as 0.
		type = getIntent().getExtras().getInt("type");
		Session session = new Session(this);
		Session.setActiveSession(session);
		Log.d("trace","session = "+session);

		if (session == null) {
			if (savedInstanceState != null) {
				session = Session.restoreSession(this, null, statusCallback,
						savedInstanceState);
			}
			if (session == null) {
				session = new Session(this);
			}
			Session.setActiveSession(session);
			session.addCallback(statusCallback);
			if (session.getState()
					.equals(SessionState.CREATED_TOKEN_LOADED)) {
				Log.i(toString(), "SessionState.CREATED_TOKEN_LOADED");
				session.openForRead(new Session.OpenRequest(this)
						.setCallback(statusCallback)
						.setPermissions(readPermission));
			}
		}
		// A session that is only CREATED and neither opened nor closed is opened for read with
		// email and user_friends. Every other state goes through openActiveSession, which may show
		// the login UI.
		if (session.getState() == SessionState.CREATED) {
			if (!session.isOpened() && !session.isClosed()) {
				session.openForRead(new Session.OpenRequest(this)
						.setCallback(statusCallback)
						.setPermissions(readPermission));
			} else {
				Session.openActiveSession(this, true, statusCallback);
			}
		} else {
			Session.openActiveSession(this, true, statusCallback);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("FbLogin", "Result Code is - " + resultCode);
		// Without this forwarding, the session never learns the login dialog's outcome and the
		// status callback never reports it.
		Session.getActiveSession().onActivityResult(this, requestCode,
				resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Session session = Session.getActiveSession();
		// Keeps the active session in the saved state so it survives activity recreation.
		Session.saveSession(session, outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The callback is attached only while the activity is started and removed in onStop, so
		// state changes that occur while it is stopped are not delivered here.
		Session.getActiveSession().addCallback(statusCallback);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Session.getActiveSession().removeCallback(statusCallback);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private class SessionStatusCallback implements Session.StatusCallback {

		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// On a failed login, cached token data is cleared and the activity finishes with no
			// result set.
			if (state == SessionState.CLOSED_LOGIN_FAILED) {
				if (Session.getActiveSession() != null)
					Session.getActiveSession().closeAndClearTokenInformation();
				finish();
			} else {
				processSessionStatus(session, state, exception);
			}
		}
		
		public void processSessionStatus(final Session session,
				final SessionState state, Exception exception) {

			// Only opened states trigger the profile request; closing and intermediate states are
			// ignored.
			if (session != null && state.isOpened()) {
				dialog = new ProgressDialog(DrarilioFBLogin.this);
				dialog.setMessage("Login....");
				dialog.show();
				
				Request.newMeRequest(session,
						new Request.GraphUserCallback() {
							@Override
							public void onCompleted(GraphUser user,
									Response response) {
								if (dialog != null && dialog.isShowing())
									dialog.dismiss();
								if (user != null) {
									// The email is read from the raw response map instead of
									// GraphUser, and it stays null when the response has no email
									// entry.
									Map<String, Object> user_Msg = response.getGraphObject().asMap();
									Log.i("FbLogin", "Response Map KeySet - "+ user.getName());
									String Emaildata = null;
									if (null != user_Msg.get("email")){
										Emaildata = user_Msg.get("email").toString();
										Log.d("trace fb mail","email = "+Emaildata);
										Log.d("trace fb mail","user_Msg = "+user_Msg.toString());
									}

									bobject = new BundleFBUser();
									bobject.setUserName(user.getName());
									bobject.setUserBirthday(user.getBirthday());
									bobject.setUserFirstName(user.getFirstName());
									bobject.setUserID(user.getId());
									bobject.setUserLastName(user.getLastName());
									bobject.setUserLink(user.getLink());
									bobject.setUserMiddleName(user.getMiddleName());
									bobject.setUserUserName(user.getUsername());
									bobject.setUserEmail(Emaildata);

									// Fetch the invitable friends, then report the login result
									Request requestfriends = Request.newGraphPathRequest(Session.getActiveSession(),
									    "/me/invitable_friends", new Request.Callback() {

								        @Override
								        public void onCompleted(Response response) {
								        	Log.i(toString(), ""+response);

								        	// Rebuilt on every friends response. On an error the
								        	// list stays empty, but LoginSuccess is still posted,
								        	// so the login completes without friends.
								        	friendList = new ArrayList<GraphUser>();
								        	if (response.getError() == null) {
								        		GraphMultiResult multiResult = response.getGraphObjectAs(GraphMultiResult.class);

								        		GraphObjectList<GraphObject> data = multiResult.getData();
								        		List<GraphUser> users = data.castToListOf(GraphUser.class);
								        		for(int i=0;i<users.size();i++){
								        			
								        			friendList.add(users.get(i));
								        		}
								        	}
								        	Message msg =new Message();
											msg.what = LoginSuccess;
											myHandler.sendMessage(msg);
								        }
								    });

								    Bundle parameters = new Bundle();
								    // Limits each returned friend to id, name and picture.
								    parameters.putString("fields", "id , name , picture");
								    requestfriends.setParameters(parameters);
								    Request.executeBatchAsync(requestfriends);
									
								} else {
									// A null user ends the activity without a result.
									finish();
								}
							}
						}).executeAsync();
			}
		}
	}
	/**
	 * Null until the first friends response arrives; the list is then replaced on every login.
	 */
	public static ArrayList<GraphUser> friendList;
	/**
	 * The handler's message code, 0x101, meaning the profile and friends steps are done.
	 */
	public static final int LoginSuccess = 0x101;
}
