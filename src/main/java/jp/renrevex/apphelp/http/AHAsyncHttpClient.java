package jp.renrevex.apphelp.http;

import android.content.Context;

import jp.renrevex.apphelp.Version;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Every instance sends the AppHelp user agent and uses a timeout of 8000.
 */
public class AHAsyncHttpClient extends AsyncHttpClient {

    private static final String USER_AGENT = "AppHelp" + Version.getVersion();

    private static final int TIME_OUT = 8 * 1000;

    public AHAsyncHttpClient() {
        super();

        setUserAgent(USER_AGENT);
        setTimeout(TIME_OUT);
    }

    /**
     * Each request runs in a context of its own over the shared one, so requests running at once
     * don't read each other's connection from it. A request with no handler gets one that does
     * nothing: this library version reads a response (and frees its pooled connection) only
     * through a handler.
     */
    @Override
    protected void sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, AsyncHttpResponseHandler responseHandler, Context context) {
        super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler != null ? responseHandler : new AsyncHttpResponseHandler(), context);
    }
}
