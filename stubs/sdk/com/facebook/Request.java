// Stand-in for the Facebook SDK 3.x Request: answers /me and /me/invitable_friends from the account given to
// Session.setAccount, no network; not the real library.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final Session session;
	private final String graphPath;
	private final HttpMethod httpMethod;
	private final Callback callback;
	private Bundle parameters;

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				if (callback != null) {
					callback.onCompleted(response.getGraphObjectAs(GraphUser.class), response);
				}
			}
		});
	}

	public static Request newGraphPathRequest(Session session, String graphPath, Callback callback) {
		return new Request(session, graphPath, null, HttpMethod.GET, callback);
	}

	public final void setParameters(Bundle parameters) {
		this.parameters = parameters == null ? new Bundle() : parameters;
	}

	/** Answers the request; the callback runs later on the main thread. */
	public final void executeAsync() {
		// The answer is worked out at once and the parameters are never read; unlike the real SDK,
		// nothing goes over the network and no task is returned.
		final Response response = answer();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onCompleted(response);
				}
			}
		});
	}

	public static void executeBatchAsync(Request... requests) {
		for (Request request : requests) {
			request.executeAsync();
		}
	}

	/**
	 * Only GET of me and me/invitable_friends is answered, from the JSON the session took when it
	 * opened; the real Graph API serves other paths too.
	 */
	private Response answer() {
		if (session == null || !session.isOpened()) {
			return new Response(null, new FacebookException("Session is not open"));
		}
		if (httpMethod != HttpMethod.GET) {
			return new Response(null, new FacebookException("The stand-in answers only GET, not " + httpMethod));
		}
		String path = graphPath == null ? "" : graphPath;
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		try {
			if (path.equals("me")) {
				return new Response(new GraphObject(new JSONObject(session.getUserJson())), null);
			}
			if (path.equals("me/invitable_friends")) {
				String friends = session.getFriendsJson();
				JSONObject result = new JSONObject();
				result.put("data", friends == null ? new JSONArray() : new JSONArray(friends));
				return new Response(new GraphObject(result), null);
			}
		} catch (JSONException e) {
			return new Response(null, new FacebookException("bad account JSON: " + e.getMessage()));
		}
		return new Response(null, new FacebookException("Unknown graph path: " + graphPath));
	}

	@Override
	public String toString() {
		return "{Request: graphPath: " + graphPath + ", httpMethod: " + httpMethod + ", parameters: " + parameters
				+ "}";
	}
}
