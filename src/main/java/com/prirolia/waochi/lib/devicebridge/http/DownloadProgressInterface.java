package com.prirolia.waochi.lib.devicebridge.http;

/**
 * Receives the progress of an HttpRequest while it writes the response body.
 */
public interface DownloadProgressInterface {
	/**
	 * @param current bytes read so far
	 * @param total the response's Content-Length, or -1 when the server gave none
	 */
	public void setProgressParam(float current, float total);
}
