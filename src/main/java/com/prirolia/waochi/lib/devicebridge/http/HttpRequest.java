/*
 * Sends one HTTP request and streams the response to a file. The constructor and setters fill the
 * request fields, and send() uses them. send() opens the connection, writes the POST body, reads
 * the status, records the content details through _contentSet, and copies a 200 body to
 * _returnPath while reporting progress. The getters return what the last send() recorded, so they
 * only mean something after it.
 */
package com.prirolia.waochi.lib.devicebridge.http;

import android.util.Log;

import com.prirolia.waochi.lib.devicebridge.DeviceBridgeActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

/**
 * GETs or POSTs one URL and writes a 200 response body to _returnPath.
 */
public class HttpRequest {
    /** getCharencode codes for the charset of the response's Content-Type. */
    public static final int CHARENCODE_NONE = 0; // no charset, or one not listed here
    public static final int CHARENCODE_UTF8 = 1;
    public static final int CHARENCODE_SJIS = 2; // Shift_JIS, windows-31j
    public static final int CHARENCODE_EUCJP = 3;
    public static final int CHARENCODE_JIS = 4; // ISO-2022-JP

    /**
     * Only the two-argument constructor sets this and _returnPath; no setter exists for either.
     */
    protected String _url;
    protected String _returnPath;
    /**
     * send() compares this with exactly "POST", case-sensitive, so any other value sends no body.
     */
    protected String _method = "GET";
    /**
     * Written only when the method is "POST". getBytes() encodes it in the platform's default
     * charset.
     */
    protected String _postData = "";
    /**
     * Both timeouts are in milliseconds and go straight to the connection; 30000 is 30 seconds.
     */
    protected int _readTimeout = 30000;
    protected int _connectTimeout = 30000;
    /**
     * Optional; while null, send() makes no progress calls.
     */
    protected DownloadProgressInterface _downloadProgressInterface;

    /**
     * Stays 0 until a response arrives.
     */
    protected int _responceCode = 0;
    /**
     * Set to "" after a success, otherwise to the HTTP reason phrase or the exception's
     * toString().
     */
    protected String _errorMessage = "";
    protected String _mimeType = "";
    protected int _charencode = CHARENCODE_NONE;
    /**
     * URLConnection.getContentLength() gives -1 when the length is unknown or does not fit in an
     * int.
     */
    protected int _contentLength = 0;

    protected static void LogD(String msg) {
        if (DeviceBridgeActivity.DEBUG_LOG) {
            Log.d("HttpRequest", msg);
        }
    }

    public HttpRequest() {
    }

    public HttpRequest(String url, String returnPath) {
        _url = url;
        _returnPath = returnPath;
    }

    /** @param method "GET" or "POST" */
    public void setMethod(String method) {
        _method = method;
    }

    /** @param postData the form body, "a=1&b=2" */
    public void setPostData(String postData) {
        _postData = postData;
    }

    /** @param timeout milliseconds */
    public void setReadTimeout(float timeout) {
        // The cast drops the fraction, so 2500.9f becomes 2500.
        _readTimeout = (int) timeout;
    }

    /** @param timeout milliseconds */
    public void setConnectTimeout(float timeout) {
        _connectTimeout = (int) timeout;
    }

    public void setDownloadProgressInterface(DownloadProgressInterface downloadProgressInterface) {
        _downloadProgressInterface = downloadProgressInterface;
    }

    public int getResponceCode() {
        return _responceCode;
    }

    public String getMimeType() {
        return _mimeType;
    }

    public int getCharencode() {
        return _charencode;
    }

    public int getContentLength() {
        return _contentLength;
    }

    /**
     * Makes the request. A 200 body is written to _returnPath; any other code or an error returns
     * false with the reason kept in _errorMessage.
     */
    public boolean send() {
        InputStream in = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(_url).openConnection();
            conn.setRequestMethod(_method);
            conn.setConnectTimeout(_connectTimeout);
            conn.setReadTimeout(_readTimeout);
            if (_method.equals("POST")) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The body must be written before getResponseCode(), because reading the response
                // ends the request.
                OutputStream os = conn.getOutputStream();
                os.write(_postData.getBytes());
                os.close();
            }

            _responceCode = conn.getResponseCode();
            LogD("HttpRequest responceCode:" + _responceCode);
            // Runs before the status check, so a non-200 reply still records its mime type,
            // charset and length.
            _contentSet(conn);
            // Only 200 counts as success; a 204 or 304, for example, returns false.
            if (_responceCode != HttpURLConnection.HTTP_OK) {
                _errorMessage = conn.getResponseMessage();
                return false;
            }

            in = new BufferedInputStream(conn.getInputStream());
            // false truncates any existing file instead of appending to it.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(_returnPath, false));
            try {
                byte[] buf = new byte[8192];
                int readBytes;
                float current = 0;
                while ((readBytes = in.read(buf)) != -1) {
                    bos.write(buf, 0, readBytes);
                    current += readBytes;
                    if (_downloadProgressInterface != null) {
                        // The total is -1 when the length is unknown. One read can return fewer
                        // than 8192 bytes, so the steps are uneven.
                        _downloadProgressInterface.setProgressParam(current, _contentLength);
                    }
                }
            } finally {
                // Closes the file even when a read throws; the exception still reaches the outer
                // catch.
                bos.close();
            }
            _errorMessage = "";
            return true;
        } catch (Exception e) {
            // Also catches failures to open the file and a non-HTTP URL, whose cast to
            // HttpURLConnection throws.
            _errorMessage = e.toString();
            LogD("HttpRequest error:" + _errorMessage);
            return false;
        } finally {
            // Closes the input on every path and ignores errors from close().
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /** Keeps the response's mime type, charset code and Content-Length (-1 when not given). */
    protected void _contentSet(URLConnection conn) {
        _contentLength = conn.getContentLength();
        String contentType = conn.getContentType();
        // With no Content-Type, _mimeType and _charencode keep their earlier values.
        if (contentType == null) {
            return;
        }
        String[] params = contentType.split(";");
        // For example, text/html; charset="Shift_JIS" gives mime text/html. The parameter
        // lowercases to charset="shift_jis", and substring(8) with the quotes removed gives
        // shift_jis, which maps to CHARENCODE_SJIS.
        _mimeType = params[0].trim();
        for (int i = 1; i < params.length; i++) {
            // Locale.US keeps the lowercasing the same whatever the device locale.
            String param = params[i].trim().toLowerCase(Locale.US);
            if (param.startsWith("charset=")) {
                _charencode = charencodeOf(param.substring(8).replace("\"", ""));
            }
        }
    }

    /**
     * Expects an already lowercased name and matches it exactly; any other name gives
     * CHARENCODE_NONE.
     */
    protected static int charencodeOf(String charset) {
        if (charset.equals("utf-8") || charset.equals("utf8")) {
            return CHARENCODE_UTF8;
        } else if (charset.equals("shift_jis") || charset.equals("sjis") || charset.equals("x-sjis")
                || charset.equals("windows-31j") || charset.equals("cp932")) {
            return CHARENCODE_SJIS;
        } else if (charset.equals("euc-jp") || charset.equals("x-euc-jp")) {
            return CHARENCODE_EUCJP;
        } else if (charset.equals("iso-2022-jp")) {
            return CHARENCODE_JIS;
        }
        return CHARENCODE_NONE;
    }
}
