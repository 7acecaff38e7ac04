/*
 * Downloader calls these: onError with the index that failed, or onDownloadCompleted.
 */
package com.drarilio.network;

public interface DownloadLinstener {
	public void onError(int errorCode);

	public void onDownloadCompleted();
}
