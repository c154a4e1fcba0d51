package jp.renrevex.apphelp.http;

import jp.renrevex.apphelp.Version;
import com.loopj.android.http.AsyncHttpClient;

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
}
