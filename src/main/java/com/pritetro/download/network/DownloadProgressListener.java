package com.pritetro.download.network;

/**
 * download listener
 * 
 * 
 */
public interface DownloadProgressListener {
	/**
	 * notify download size
	 * 
	 * @param size
	 */
	public void onDownloadSize(int size);
}
