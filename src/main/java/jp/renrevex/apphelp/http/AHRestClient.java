package jp.renrevex.apphelp.http;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import jp.renrevex.apphelp.AppHelpProperties;
import jp.renrevex.apphelp.database.AHCacheManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import jp.renrevex.apphelp.logic.AHAsyncInstallationTask;
import jp.renrevex.apphelp.logic.AHLog;
import jp.renrevex.apphelp.util.AHUUIDUtils;

/**
 * Static entry point for AppHelp API calls. Every call except requestInitialize first runs the
 * installation task and only posts once that task signals through a Handler.
 */
public final class AHRestClient {
    //================================================================================
    // Property
    //================================================================================
    private static final String BASE_URL_HTTP                = AppHelpProperties.getApiBaseUrlHttp();
    /**
     * Both base URLs are read once, when the class loads. getAbsoluteUrl picks one per request by
     * API level.
     */
    private static final String BASE_URL_HTTPS               = AppHelpProperties.getApiBaseUrlHttps();
    private static final String REQUEST_HEADER_UUID          = "X-AppHelp-UUID";
    private static final String REQUEST_HEADER_APP_KEY       = "X-AppHelp-App-Key";

    // 初期化処理
    private static final String URL_INITIALIZE               = "/initialize.json";
    /**
     * This path and the two increment paths carry no ".json" suffix; each path is appended to the
     * base URL exactly as written.
     */
    private static final String URL_REGISTER_KPIS               = "/register_kpis";

    // お知らせ情報
    private static final String URL_GET_ISSUES               = "/get_issues.json";
    private static final String URL_GET_MESSAGES             = "/get_messages.json";
    private static final String URL_REGISTER_ISSUE           = "/register_issue.json";
    private static final String URL_SEND_MESSAGE             = "/send_message.json";
    private static final String URL_COUNT_NOTIFICATION     = "/count_notification.json";
    // FAQ情報
    private static final String URL_GET_FAQS                 = "/get_faqs.json";
    private static final String URL_GET_FAQ_CATEGORIES       = "/get_categories.json";
    private static final String URL_FAQ_INCREMENT_REF_COUNT  = "/increment_reference_counter";
    private static final String URL_FAQ_INCREMENT_LIKE_COUNT  = "/increment_like_counter";
    // HTTPクライアント// 呼び出し元はstatic
    private static AHAsyncHttpClient sAhAsyncHttpClient = new AHAsyncHttpClient();
    //================================================================================
    // Constructor
    //================================================================================
    private AHRestClient() {
        throw new AssertionError();
    }
    //================================================================================
    // Accessor
    //================================================================================
    /**
     * @param params    requestParam
     * @param handler   HTTP Request Handler
     * @param aContext  Context
     */
    public static void requestInitialize(final RequestParams params, final AsyncHttpResponseHandler handler, final Context aContext) {
        // This call goes straight to post with no installation wait, unlike every other request
        // below.
        AHLog.d("AHRestClient", "初期化REST　非同期タスク API実行: " + params.toString());
        post(URL_INITIALIZE, params, handler, aContext);
    }
    /**
     * @param aRequestParams    requestParam
     * @param aResponseHandler  HTTP Request Handler
     * @param aContext  Context
     * @param aActivity Activity
     */
    public static void requestRegisterIssue(final RequestParams aRequestParams, final AsyncHttpResponseHandler aResponseHandler, final Context aContext, final Activity aActivity) {
        postAfterInitialize(URL_REGISTER_ISSUE, aRequestParams, aResponseHandler, aContext, aActivity);
    }
    /**
     * @param aRequestParams    requestParam
     * @param aResponseHandler  HTTP Request Handler
     * @param aContext  Context
     * @param aActivity Activity
     */
    public static void requestGetIssues(final RequestParams aRequestParams, final AsyncHttpResponseHandler aResponseHandler, final Context aContext, final Activity aActivity) {
        postAfterInitialize(URL_GET_ISSUES, aRequestParams, aResponseHandler, aContext, aActivity);
    }
    /**
     * @param aRequestParams    requestParam
     * @param aResponseHandler  HTTP Request Handler
     * @param aContext  Context
     * @param aActivity Activity
     */
    public static void requestGetMessages(final RequestParams aRequestParams, final AsyncHttpResponseHandler aResponseHandler, final Context aContext, final Activity aActivity) {
        postAfterInitialize(URL_GET_MESSAGES, aRequestParams, aResponseHandler, aContext, aActivity);
    }
    /**
     * @param aResponseHandler  HTTP Request Handler
     * @param aContext  Context
     * @param aActivity Activity
     */
    public static void requestGetFaqs(final AsyncHttpResponseHandler aResponseHandler, final Context aContext, final Activity aActivity) {
        // Passes null params, so postAfterInitialize sends install parameters (package name and
        // UUID) in their place.
        postAfterInitialize(URL_GET_FAQS, null, aResponseHandler, aContext, aActivity);
    }
    /**
     * @param aRequestParams    requestParam
     * @param aResponseHandler  HTTP Request Handler
     * @param aContext  Context
     * @param aActivity Activity
     */
    public static void requestCountNotification(final RequestParams aRequestParams, final AsyncHttpResponseHandler aResponseHandler, final Context aContext, final Activity aActivity) {
        postAfterInitialize(URL_COUNT_NOTIFICATION, aRequestParams, aResponseHandler, aContext, aActivity);
    }
    /**
     * @param aRequestParams    requestParam
     * @param aContext  Context
     * @param aActivity Activity
     */
    public static void requestIncrementRefCount(final RequestParams aRequestParams, final Context aContext, final Activity aActivity) {
        // No response handler is given, so nothing here sees the server's reply.
        postAfterInitialize(URL_FAQ_INCREMENT_REF_COUNT, aRequestParams, null, aContext, aActivity);
    }
    /**
     * @param aRequestParams    requestParam
     * @param aContext  Context
     * @param aActivity Activity
     */
    public static void requestIncrementLikeCount(final RequestParams aRequestParams, final Context aContext, final Activity aActivity) {
        postAfterInitialize(URL_FAQ_INCREMENT_LIKE_COUNT, aRequestParams, null, aContext, aActivity);
    }
    /**
     * @param aRequestParams    requestParam
     * @param aResponseHandler  HTTP Request Handler
     * @param aContext  Context
     * @param aActivity Activity
     */
    public static void requestSendMessage(final RequestParams aRequestParams, final AsyncHttpResponseHandler aResponseHandler, final Context aContext, final Activity aActivity) {
        postAfterInitialize(URL_SEND_MESSAGE, aRequestParams, aResponseHandler, aContext, aActivity);
    }
    /**
     * @param aRequestParams    requestParam
     * @param aResponseHandler  HTTP Request Handler
     * @param aContext  Context
     * @param aActivity Activity
     */
    public static void requestRegisterKpi(final RequestParams aRequestParams, final AsyncHttpResponseHandler aResponseHandler, final Context aContext, final Activity aActivity) {
        postAfterInitialize(URL_REGISTER_KPIS, aRequestParams, aResponseHandler, aContext, aActivity);
    }
    /**
     * Postメソッド.
     * @param aUrl API url
     * @param aRequestParams   requestParam
     * @param aResponseHandler  HTTP Request Handler
     * @param aContext  Context
     */
    private static void post(final String aUrl, final RequestParams aRequestParams, final AsyncHttpResponseHandler aResponseHandler, final Context aContext) {
        // ヘッダーの設定
        setRequestHeader(aContext);
        // FIXME:getAbsoluteUrrlの処理は少しいまいち。BASE_URLはstaticに持ってるクラスが変数として持っておけば良いかと思う。
        sAhAsyncHttpClient.post(aContext, getAbsoluteUrl(aUrl), aRequestParams, aResponseHandler);
    }
    /**
     * Postメソッド(CustomizedCallbackHandle).
     * @param aUrl API url
     * @param aRequestParams   requestParam
     * @param aResponseHandler  HTTP Request Handler
     * @param aContext  Context
     * @param aActivity Activity
     */
    private static void postAfterInitialize(final String aUrl, final RequestParams aRequestParams, final AsyncHttpResponseHandler aResponseHandler, final Context aContext, final Activity aActivity) {
        // The post is deferred: it runs inside handleMessage once the installation task sends a
        // message to this Handler.
        AHLog.d("AHRestClient", aUrl + "　初期化処理　post実行");
        // FIXME:「初期化フラグ」名称とコールバック処理の整合性が取れていない。
        //       初期化処理の内容にて分かりやすい名称に変更を行い合わせて、ライブラリ初期化フラグを位置づけしてはどうか
        // 初期化処理
        @SuppressLint("HandlerLeak") final Handler handler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                // The message content is ignored. Each message the Handler receives triggers one
                // post.
                AHLog.d("AHRestClient", "ハンドラで待ち合わせ：初期化処理完了　post実行");
                // 初期化完了時のコールバック
                // リクエストパラメータの存在判定
                if (aRequestParams == null) {
                    // パラメータ未指定時はインストール用パラメータで送信
                    String uuid = AHUUIDUtils.getUUID(aContext.getApplicationContext());
                    // The install form uses the package name as the app key and an empty push
                    // token.
                    final RequestParams params = AHRequestParamsBuilder.makeRequestParamsForInstall(aContext.getApplicationContext().getPackageName(), "", uuid);
                    AHRestClient.post(aUrl, params, aResponseHandler, aContext);
                }else{
                    // Caller-supplied params are posted unchanged.
                    AHRestClient.post(aUrl, aRequestParams, aResponseHandler, aContext);
                }
            }
        };
        // OS別のインストール処理を行う
        final AHAsyncInstallationTask installationTask = new AHAsyncInstallationTask(aContext, handler, aActivity);
        // The three null Void arguments are the task's execute parameters; the task's result
        // reaches this method only through the handler.
        installationTask.execute(null, null, null);
    }
    /**
     * URLを取得 APIレベル8以下判定.
     * @param aUrl    ApiUrl
     * @return String BASE_URL + ApiUrl
     */
    private static String getAbsoluteUrl(final String aUrl) {
        // API 8 and lower use the HTTP base URL and later levels use HTTPS, e.g. SDK_INT 8 gets
        // HTTP and 9 gets HTTPS.
        if (Build.VERSION_CODES.FROYO >= Build.VERSION.SDK_INT) {
            return BASE_URL_HTTP + aUrl;
        }
        return BASE_URL_HTTPS + aUrl;
    }
    /**
     * Request Header設定
     * 1.アプリケーションKEY
     * 2.UUID
     * @param aContext Context
     */
    private static void setRequestHeader(final Context aContext) {
        // Headers are written onto the shared static client just before each post. All requests
        // therefore share that header state, and each one carries the UUID read from the cache at
        // that moment.
        final AHCacheManager ahCacheManager = new AHCacheManager(aContext);
        // XXX:アプリキーは特定の値に定数化して良いのでは。
        //     SDKを利用するアプリのアプリキーとアプリホルプのサーバ上でのアプリキーは対応しているので、
        //     特定の値に固定化して変更の可能性を排除しても良いのでは？
        sAhAsyncHttpClient.addHeader(REQUEST_HEADER_APP_KEY, aContext.getPackageName());
        // UUIDを取得
        sAhAsyncHttpClient.addHeader(REQUEST_HEADER_UUID, ahCacheManager.getUUIDFromCache());
    }
}
