// Stand-in for the Facebook SDK 3.x WebDialog (feed and requests dialogs): a plain dialog listing its parameters with
// done and cancel buttons, no web page; not the real library.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

public class WebDialog extends Dialog {
	/** View id of the done button (posts the feed story / sends the requests). */
	public static final int BUTTON_DONE = 0x00fb0001;
	/** View id of the cancel button. */
	public static final int BUTTON_CANCEL = 0x00fb0002;

	private static final String ACTION_FEED = "feed";
	private static final String ACTION_REQUESTS = "apprequests";
	private static int idCounter = 0;

	private final String action;
	private final Bundle parameters;
	private final String userId;
	private final OnCompleteListener listener;
	private boolean completed;

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private WebDialog(Context context, int theme, String action, Bundle parameters, String userId,
			OnCompleteListener listener) {
		super(context, theme);
		this.action = action;
		this.parameters = parameters;
		this.userId = userId;
		this.listener = listener;

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(24, 24, 24, 24);
		TextView title = new TextView(context);
		title.setText("Facebook " + action);
		layout.addView(title);
		for (String key : parameters.keySet()) {
			TextView line = new TextView(context);
			line.setText(key + ": " + parameters.get(key));
			layout.addView(line);
		}
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button done = new Button(context);
		done.setId(BUTTON_DONE);
		done.setText(ACTION_FEED.equals(action) ? "Share" : "Send");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				complete(doneValues(), null);
			}
		});
		buttons.addView(done);
		Button cancel = new Button(context);
		cancel.setId(BUTTON_CANCEL);
		cancel.setText("Cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				complete(null, new FacebookOperationCanceledException());
			}
		});
		buttons.addView(cancel);
		layout.addView(buttons);
		setContentView(layout);

		// The back key cancels the dialog as the cancel button does.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				complete(null, new FacebookOperationCanceledException());
			}
		});
	}

	private Bundle doneValues() {
		idCounter++;
		// Made-up ids of the form userId_count, e.g. 1234_1 then 1234_2, counted over all dialogs;
		// the real ids come from the service.
		String id = userId + "_" + idCounter;
		Bundle values = new Bundle();
		if (ACTION_FEED.equals(action)) {
			values.putString("post_id", id);
		} else {
			values.putString("request", id);
			// Recipients come only from the comma-separated to parameter, e.g. "5, 7" gives
			// to[0]=5 and to[1]=7; the real dialog lets the user pick friends.
			String to = parameters.getString("to");
			int index = 0;
			if (to != null) {
				for (String friendId : to.split(",")) {
					if (friendId.trim().length() > 0) {
						values.putString("to[" + index + "]", friendId.trim());
						index++;
					}
				}
			}
		}
		return values;
	}

	private void complete(Bundle values, FacebookException error) {
		if (completed) {
			return;
		}
		completed = true;
		if (listener != null) {
			listener.onComplete(values, error);
		}
	}

	public static class BuilderBase<CONCRETE extends BuilderBase<?>> {
		private final Context context;
		private final String action;
		private final Bundle parameters;
		private final String userId;
		private int theme;
		private OnCompleteListener listener;

		protected BuilderBase(Context context, Session session, String action, Bundle parameters) {
			if (session == null || !session.isOpened()) {
				throw new FacebookException("Attempted to use a Session that was not open.");
			}
			this.context = context;
			this.action = action;
			this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
			this.userId = session.getUserId();
		}

		@SuppressWarnings("unchecked")
		public CONCRETE setTheme(int theme) {
			this.theme = theme;
			return (CONCRETE) this;
		}

		@SuppressWarnings("unchecked")
		public CONCRETE setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return (CONCRETE) this;
		}

		public WebDialog build() {
			return new WebDialog(context, theme, action, parameters, userId, listener);
		}
	}

	public static class FeedDialogBuilder extends BuilderBase<FeedDialogBuilder> {
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, session, ACTION_FEED, parameters);
		}
	}

	public static class RequestsDialogBuilder extends BuilderBase<RequestsDialogBuilder> {
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, session, ACTION_REQUESTS, parameters);
		}
	}
}
