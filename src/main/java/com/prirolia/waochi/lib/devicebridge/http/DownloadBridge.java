package com.prirolia.waochi.lib.devicebridge.http;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The game's way in to background downloads: startDownload runs a DownloadBean on a thread of its
 * own, and the outcome comes back to native code under the returned uuid.
 */
public class DownloadBridge {
	private static final Map<String, DownloadBean> _downloads = new ConcurrentHashMap<String, DownloadBean>();

	/**
	 * Starts a download in the background.
	 * @param url the URL to access
	 * @param filePath where the response body is written
	 * @param timeout timeout in seconds
	 * @param postStr POST data (name=value&...), "" for none
	 * @param postFiles files to upload (name=path&...), "" for none
	 * @return the download's uuid, passed back to returnCompletedCpp / returnErrorCpp
	 */
	public static String startDownload(String url, String filePath, float timeout, String postStr, String postFiles) {
		DownloadBean bean = new DownloadBean();
		bean.downloadurl = url;
		bean.downloadfilepath = filePath;
		bean.timeoutinterval = timeout;
		bean.poststr = postStr;
		bean.postfiles = postFiles;
		bean.uuidstr = UUID.randomUUID().toString();
		_downloads.put(bean.uuidstr, bean);
		new Thread(bean).start();
		return bean.uuidstr;
	}

	/**
	 * @param uuid a uuid returned by startDownload
	 * @return String currentbytes:totalbytes ("0:0" for an unknown uuid)
	 */
	public static String getDownloadProgress(String uuid) {
		DownloadBean bean = _downloads.get(uuid);
		if (bean == null) {
			return "0:0";
		}
		return (long) bean.getCurrentByte() + ":" + (long) bean.getTotalByte();
	}

	public static native void returnCompletedCpp(String uuid);

	public static native void returnErrorCpp(String uuid);
}
