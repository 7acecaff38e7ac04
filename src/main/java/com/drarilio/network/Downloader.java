/*
 * Fetches a list of URLs one at a time on a new thread and writes each body to a named file in a
 * folder under the app's files directory. Listeners added beforehand hear either onError with the
 * failing index, after which the remaining files are skipped, or onDownloadCompleted once every
 * file from start on is saved. Both calls run on the download thread, not the UI thread.
 */
package com.drarilio.network;

import android.app.Activity;
import android.util.Log;

import com.lorbemex.login.CONST;
import com.lorbemex.login.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads files into the app's files folder on a background thread and tells its listeners when
 * all are in.
 */
public class Downloader {
	private Activity activity;
	private ArrayList<DownloadLinstener> listeners = new ArrayList<DownloadLinstener>();

	public Downloader(Activity activity) {
		this.activity = activity;
	}

	public void addDLListener(DownloadLinstener listener) {
		listeners.add(listener);
	}

	/**
	 * Saves urls.get(i) as getFilesDir() + folder + "/" + names.get(i), for each i from start on.
	 */
	public void DownloadImages(final ArrayList<String> urls, final ArrayList<String> names, final int start,
			final String folder) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// folder is appended with no separator, so it needs its own leading slash: "/imgs"
				// gives files/imgs.
				File dir = new File(activity.getFilesDir() + folder);
				dir.mkdirs();
				// A start at or past urls.size() downloads nothing and goes straight to
				// onDownloadCompleted. names needs an entry for every index that is used.
				for (int i = start; i < urls.size(); i++) {
					try {
						HttpURLConnection conn = (HttpURLConnection) new URL(urls.get(i)).openConnection();
						InputStream in = conn.getInputStream();
						FileOutputStream out = new FileOutputStream(new File(dir, names.get(i)));
						Utilities.copy(in, out);
						out.close();
						in.close();
						conn.disconnect();
					} catch (Exception e) {
						if (CONST.DEBUG)
							Log.w("Downloader", urls.get(i) + " " + e);
						for (DownloadLinstener listener : listeners)
							listener.onError(i);
						return;
					}
				}
				for (DownloadLinstener listener : listeners)
					listener.onDownloadCompleted();
			}
		}).start();
	}
}
