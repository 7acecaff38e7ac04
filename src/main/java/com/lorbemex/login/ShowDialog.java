/*
 * Turns the "msg" and "msg_url" extras of its start intent into an alert titled with the app's
 * label resource. The positive button appears only when msg_url is non-null and non-empty, and it
 * opens that URL with ACTION_VIEW; the negative button only dismisses. Every way out, the positive
 * button included, dismisses the dialog, and the dismiss listener then finishes the activity so no
 * empty screen is left behind.
 */
package com.lorbemex.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Shows a pushed message; with a URL its button opens the page. Closing the dialog ends the activity.
 */
public class ShowDialog extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String msg = getIntent().getStringExtra("msg");
		final String url = getIntent().getStringExtra("msg_url");

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getApplicationInfo().labelRes);
		builder.setMessage(msg);
		if (url != null && !url.equals("")) {
			builder.setPositiveButton("開啟", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			});
		}
		builder.setNegativeButton("關閉", null);
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		builder.show();
	}
}
