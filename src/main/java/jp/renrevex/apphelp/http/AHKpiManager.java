/*
 * Records user actions as KPI events and sends them to the server in batches with any events left
 * from earlier failed or deferred sends. Each public register method loads the cached array,
 * appends one new event with a timestamp and an optional id, and passes the array text to
 * sendMessage. sendMessage sends only once installation is recorded and the app version hasn't
 * just changed; otherwise it writes the batch back to the cache. The cache is cleared when a
 * request starts and refilled on failure, so events stay cached until a send gets past that point.
 */
package jp.renrevex.apphelp.http;

import android.app.Activity;

import jp.renrevex.apphelp.Version;
import jp.renrevex.apphelp.database.AHCacheManager;
import jp.renrevex.apphelp.database.KpiEntity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import jp.renrevex.apphelp.logic.AHLog;
import jp.renrevex.apphelp.util.AHDateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AHKpiManager {

    private static final String KPI_ACTION_NAME_CLOSE_PUSHED_MESSAGE = "Close pushed message";
    private static final String KPI_ACTION_NAME_SHOW_FAQ_ITEM = "Show FaqItem";
    private static final String KPI_ACTION_NAME_SHOW_FAQ_DETAIL = "Show FaqDetail";
    private static final String KPI_ACTION_NAME_CLICK_LIKE_BUTTON = "Click like button";
    private static final String KPI_ACTION_NAME_SHOW_ISSUE_HISTORY = "Show IssueHistory";
    private static final String KPI_ACTION_NAME_SHOW_REGISTER_ISSUE = "Show RegisterIssue";
    private static final String KPI_ACTION_NAME_SEND_ISSUE = "Send Issue";
    private static final String KPI_ACTION_NAME_SHOW_MESSAGE = "Show Message";
    private static final String KPI_ACTION_NAME_SEND_MESSAGE = "Send Message";
    private static final String KPI_ACTION_NAME_CLICK_REVIEW_BUTTON = "Click review button";
    public static final String KPI_FIELD_ACTION = "action_name";
    public static final String KPI_FIELD_ACTION_DATE_TIME = "action_datetime";
    public static final String KPI_FIELD_OPTIONS = "options";
    private static final String KPI_OPTION_ISSUE_ID = "issue_id";
    private static final String KPI_OPTION_FAQ_ID = "faq_id";

    private static String LOG_TAG = AHKpiManager.class.getSimpleName();

    // ユーティリティクラスのため、コンストラクタを隠蔽する
    private AHKpiManager() {
        throw new AssertionError();
    }

    public static void registerShowFaqItem(final Activity activity) {
        // Starting from the cached array means each send carries every earlier unsent event,
        // followed by this one.
        JSONArray KPIJsonArray = getFailedJsonArray(activity);
        KPIJsonArray.put(getEntityJSONObject(KPI_ACTION_NAME_SHOW_FAQ_ITEM));
        sendMessage(activity, KPIJsonArray.toString());
    }

    public static void registerShowFaqDetail(final Activity activity, final int faqId) {
        JSONArray KPIJsonArray = getFailedJsonArray(activity);
        // A faqId of 0 sends the event without options.
        KPIJsonArray.put(getEntityJSONObject(KPI_ACTION_NAME_SHOW_FAQ_DETAIL, KPI_OPTION_FAQ_ID, faqId));
        sendMessage(activity, KPIJsonArray.toString());
    }

    public static void registerClickLikeButton(final Activity activity, final int faqId) {
        JSONArray KPIJsonArray = getFailedJsonArray(activity);
        KPIJsonArray.put(getEntityJSONObject(KPI_ACTION_NAME_CLICK_LIKE_BUTTON, KPI_OPTION_FAQ_ID, faqId));
        sendMessage(activity, KPIJsonArray.toString());
    }

    public static void registerShowIssueHistory(final Activity activity) {
        JSONArray KPIJsonArray = getFailedJsonArray(activity);
        KPIJsonArray.put(getEntityJSONObject(KPI_ACTION_NAME_SHOW_ISSUE_HISTORY));
        sendMessage(activity, KPIJsonArray.toString());
    }

    public static void registerShowRegisterIssue(final Activity activity) {
        JSONArray KPIJsonArray = getFailedJsonArray(activity);
        KPIJsonArray.put(getEntityJSONObject(KPI_ACTION_NAME_SHOW_REGISTER_ISSUE));
        sendMessage(activity, KPIJsonArray.toString());
    }

    /**
     * An issueId of 0 sends the event without options, as with every id-taking register method.
     */
    public static void registerSendIssue(final Activity activity, final int issueId) {
        JSONArray KPIJsonArray = getFailedJsonArray(activity);
        KPIJsonArray.put(getEntityJSONObject(KPI_ACTION_NAME_SEND_ISSUE, KPI_OPTION_ISSUE_ID, issueId));
        sendMessage(activity, KPIJsonArray.toString());
    }

    public static void registerShowMessage(final Activity activity, final int issueId) {
        JSONArray KPIJsonArray = getFailedJsonArray(activity);
        KPIJsonArray.put(getEntityJSONObject(KPI_ACTION_NAME_SHOW_MESSAGE, KPI_OPTION_ISSUE_ID, issueId));
        sendMessage(activity, KPIJsonArray.toString());
    }

    public static void registerSendMessage(final Activity activity, final int issueId) {
        JSONArray KPIJsonArray = getFailedJsonArray(activity);
        KPIJsonArray.put(getEntityJSONObject(KPI_ACTION_NAME_SEND_MESSAGE, KPI_OPTION_ISSUE_ID, issueId));
        sendMessage(activity, KPIJsonArray.toString());
    }

    public static void registerClosePushedMessage(final Activity activity, final int issueId) {
        JSONArray KPIJsonArray = getFailedJsonArray(activity);
        KPIJsonArray.put(getEntityJSONObject(KPI_ACTION_NAME_CLOSE_PUSHED_MESSAGE, KPI_OPTION_ISSUE_ID, issueId));
        sendMessage(activity, KPIJsonArray.toString());
    }

    public static void registerClickReviewButton(final Activity activity, final int issueId) {
        JSONArray KPIJsonArray = getFailedJsonArray(activity);
        KPIJsonArray.put(getEntityJSONObject(KPI_ACTION_NAME_CLICK_REVIEW_BUTTON, KPI_OPTION_ISSUE_ID, issueId));
        sendMessage(activity, KPIJsonArray.toString());
    }

    private static JSONObject getEntityJSONObject(final String actionName) {

        KpiEntity kpiEntity = new KpiEntity();
        kpiEntity.setActionName(actionName);
        kpiEntity.setActionDateTime(AHDateUtils.getDate("yyyy-MM-dd kk:mm:ss"));

        return kpiEntity.getJSONObject();
    }

    private static JSONObject getEntityJSONObject(final String actionName, final String optionKey, final int optionValue) {

        KpiEntity kpiEntity = new KpiEntity();
        kpiEntity.setActionName(actionName);
        kpiEntity.setActionDateTime(AHDateUtils.getDate("yyyy-MM-dd kk:mm:ss"));
        // Zero counts as no id, so no options are set. Otherwise the id is stored as text: issue
        // id 42 becomes {"issue_id":"42"}.
        if (optionValue != 0) {
            JSONObject optionJSON = getOptionJSON(optionKey, Integer.toString(optionValue));
            if (optionJSON != null) {
                kpiEntity.setOptionJson(optionJSON);
            }
        }
        return kpiEntity.getJSONObject();
    }

    private static JSONObject getOptionJSON(String key, String value) {

        JSONObject result = new JSONObject();
        try {
            // If put throws, the empty object is still returned, so the event carries empty
            // options rather than none.
            result.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static JSONArray getFailedJsonArray(final Activity activity) {

        JSONArray result = new JSONArray();

        AHCacheManager ahCacheManager = new AHCacheManager(activity.getApplicationContext());
        String failedKPIFromCache = ahCacheManager.getFailedKPIFromCache();

        // An empty cache starts a new array. Cache text that fails to parse also starts an empty
        // array, so those cached events are not carried into this batch.
        if (!failedKPIFromCache.equals("")) {
            try {
                result = new JSONArray(failedKPIFromCache);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static void sendMessage(final Activity activity, final String KPIJsonArrayString) {

        AHCacheManager cacheManager = new AHCacheManager(activity.getApplicationContext());
        // Sending waits until installation is recorded in the cache and the app version is
        // unchanged; otherwise the batch is only cached.
        if (cacheManager.getInstalledFromCache() && !Version.hasBeenUpdatedAppVersion(activity.getApplicationContext())) {
            AHLog.d(LOG_TAG, "run sendMessage " + KPIJsonArrayString);
            AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    // The cache can be cleared once the request starts because the batch being
                    // sent already holds every event that was cached.
                    AHCacheManager ahCacheManager = new AHCacheManager(activity.getApplicationContext());
                    ahCacheManager.saveFailedKPIToCache("");
                }

                @Override
                public void onFailure(Throwable error, String content) {

                    AHLog.d(LOG_TAG, "sendMessage  onFailure!" + content);
                    AHCacheManager ahCacheManager = new AHCacheManager(activity.getApplicationContext());
                    // The whole batch, including events carried over from the cache, is added to
                    // what other failed sends saved meanwhile, so the next action resends it.
                    JSONArray failed = getFailedJsonArray(activity);
                    try {
                        // If the batch text fails to parse, nothing is appended and the cache is
                        // rewritten with only what other sends left there.
                        JSONArray batch = new JSONArray(KPIJsonArrayString);
                        for (int i = 0; i < batch.length(); i++) {
                            failed.put(batch.get(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ahCacheManager.saveFailedKPIToCache(failed.toString());
                }
            };

            // The same batch text is both the request payload and what onFailure re-caches.
            AHRestClient.requestRegisterKpi(AHRequestParamsBuilder.makeRequestParamsForRegisterKPI(KPIJsonArrayString),
                    responseHandler, activity.getApplicationContext(), activity);
        } else {
            AHLog.d(LOG_TAG, "sendMessage not run and KPI chached" + KPIJsonArrayString);
            AHCacheManager ahCacheManager = new AHCacheManager(activity.getApplicationContext());
            // This overwrites the cache with the whole batch. Since the batch was built from the
            // parsed cache, the earlier events are kept, and the next register call includes them
            // all.
            ahCacheManager.saveFailedKPIToCache(KPIJsonArrayString);
        }
    }
}
