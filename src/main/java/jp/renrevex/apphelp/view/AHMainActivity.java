/*
 * Shows the user's inquiry history and opens the message thread of a tapped issue. onCreate builds
 * the screen, records a KPI event, wires the footer button and list clicks, then fills the list
 * from the cache so stored data appears at once. Every onResume then sends a REST request for the
 * issue list. On success the parsed entities replace the list adapter, the unread flag is saved to
 * preferences and the list is written back to the cache. On failure a toast is shown and the list
 * keeps what it already displays. The dialog field is shared between the request callbacks and
 * onPause.
 */
package jp.renrevex.apphelp.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jp.renrevex.apphelp.database.AHCacheManager;
import jp.renrevex.apphelp.database.IssueEntity;
import jp.renrevex.apphelp.database.PreferenceDao;
import jp.renrevex.apphelp.http.AHJsonParser;
import jp.renrevex.apphelp.http.AHKpiManager;
import jp.renrevex.apphelp.http.AHRestClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import jp.renrevex.apphelp.logic.AHLog;
import jp.renrevex.apphelp.util.AHResourceUtils;
import jp.renrevex.apphelp.util.AHShowActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AppHelpのお問合せ履歴を表示するActivityクラス
 */
public class AHMainActivity extends Activity {

    /** ログタグ */
    private static final String LOG_TAG = "AHMainActivity";

    /** 問合せIDのキー */
    private static final String INTENT_EXTRA_KEY_ISSUE_ID = "issue_id";

    /** 進捗ダイアログ */
    private ProgressDialog dialog;

    /**
     * {@inheritDoc}
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final int mainLayoutId = AHResourceUtils
                .getResourceIdForAhMainActivity(this);
        setContentView(mainLayoutId);

        // This runs on every onCreate, so a recreated activity, for example after a configuration
        // change, records the event again.
        AHKpiManager.registerShowIssueHistory(this);

        final int footerId = AHResourceUtils
                .getResourceIdForAhMainActivityFooterButton(this);
        final Button footerButton = (Button) findViewById(footerId);
        setUpRegisterIssueButton(footerButton);

        final int listId = AHResourceUtils
                .getResourceIdForAhMainActivityListView(this);
        final ListView issueList = (ListView) findViewById(listId);
        setUpIssueListView(issueList);
        // The cache is loaded here because onResume always follows onCreate, so stored issues are
        // visible while the first network request is still running; refreshListView later swaps in
        // a new adapter.
        setCacheDataToIssueList(issueList);
    }

    /**
     * {@inheritDoc}
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        // This runs on each return to the screen, including coming back from the messages or
        // register screens, so the list is refetched every time.
        setRestResponseDataToIssueList();
    }

    /**
     * {@inheritDoc}
     *
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Dismissing here keeps the dialog window from outliving the foreground activity, and
        // clearing the field stops a request whose onStart has not yet run from showing it.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 問合せ登録Activityへの遷移ボタンのセットアップ
     * @param registerIssueButton 問合せ登録Activityへの遷移ボタン
     */
    private void setUpRegisterIssueButton(final Button registerIssueButton) {
        registerIssueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AHShowActivity.goAHRegisterIssueActivity(AHMainActivity.this);
            }
        });
    }

    /**
     * お問合せ履歴一覧のセットアップ
     *
     * @param issueList
     *            お問合せ履歴を表示するListView
     */
    private void setUpIssueListView(final ListView issueList) {
        final int emptyViewId = AHResourceUtils
                .getResourceIdForAhMainActivityListEmpty(this);
        // The empty view is displayed whenever the adapter holds zero issues, such as an empty
        // cache or an empty REST response.
        issueList.setEmptyView(findViewById(emptyViewId));
        issueList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent,
                    final View view, final int position, final long id) {
                final ListView listView = (ListView) parent;
                // The cast holds because both places that set an adapter use AHIssueListAdapter
                // over IssueEntity lists.
                final IssueEntity entity = (IssueEntity) listView
                        .getItemAtPosition(position);
                showMessages(entity);
            }
        });
    }

    /**
     * REST APIよりお問合せ一覧を取得して表示する。
     */
    private void setRestResponseDataToIssueList() {
        // Each call creates a new dialog and overwrites the field, so an earlier request's dialog
        // is now reachable only through that request's captured reference.
        dialog = new ProgressDialog(this);
        final int progressId = AHResourceUtils
                .getResourceIdForProgressGetData(this);
        dialog.setMessage(getString(progressId));
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(true);
        // The local copy lets onFinish dismiss the dialog of this request even after onPause has
        // set the field to null or a later onResume has replaced it.
        final ProgressDialog requestDialog = dialog;

        AHRestClient.requestGetIssues(null, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                // The field is null if onPause has already run, and isFinishing keeps a dialog
                // from being shown for an activity that is closing.
                if (dialog != null && !isFinishing()) {
                    dialog.show();
                }
                AHLog.d(LOG_TAG, "問合せ履歴REST API実行開始");
            }

            @Override
            public void onSuccess(final JSONArray response) {
                AHLog.d(LOG_TAG, "問合せ履歴REST レスポンス取得成功:");
                successRequestGetIssuesCallback(response);
            }

            @Override
            public void onFailure(final Throwable e) {
                AHLog.d(LOG_TAG, "問合せ履歴REST レスポンス取得失敗:");
                errorRequestGetIssuesCallback(e);
            }

            @Override
            public void onFinish() {
                // Only this request's dialog is closed, so an earlier request ending late leaves
                // the dialog of a newer one up; onPause may have closed it already.
                requestDialog.dismiss();
                AHLog.d(LOG_TAG, "問合せ履歴REST API実行完了");
            }

        }, getApplicationContext(), this);
    }

    /**
     * REST APIのエラー処理
     * @param e
     *             Throwable
     */
    private void errorRequestGetIssuesCallback(final Throwable e) {

        // Nothing on screen is cleared here, so after a failure the list still shows the cached
        // issues loaded in onCreate.
        e.printStackTrace();
        AHLog.d(LOG_TAG, "問合せ履歴REST API取得失敗");
        final int resId = AHResourceUtils
                .getResourceIdForErrorHttpGet(this);
        Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_LONG).show();
    }

    /**
     * REST APIの成功時処理
     * @param response 問合せ一覧データ
     */
    private void successRequestGetIssuesCallback(final JSONArray response) {

        final List<IssueEntity> issues = new ArrayList<IssueEntity>();
        try {
            // An empty array gives zero issues, leaves hasUnread false, shows the empty view and
            // stores an empty list in the cache.
            final int issueCount = response.length();
            // hasUnread is true when any issue has unread messages. For example, counts 0, 2 and 1
            // give 3, which sets it to true.
            boolean hasUnread = false;
            int unreadCount = 0;
            // Each element is parsed in order and its unread count is added to a running total.
            for (int cnt = 0; cnt < issueCount; cnt++) {
                final JSONObject issueJson = response.getJSONObject(cnt);
                final IssueEntity entity = AHJsonParser.parseGetIssuesJson(issueJson);
                issues.add(entity);
                unreadCount += entity.getUnreadMessageCount();
            }
            hasUnread = (unreadCount > 0)? true : false;
            new PreferenceDao(this).insertOrReplaceMessageUnread(
                    hasUnread);

        } catch (final JSONException e) {
            e.printStackTrace();
            AHLog.d(LOG_TAG, "問合せ履歴REST APIレスポンスデータのJSONパースに失敗");
        }
        // This runs after both a full parse and a failed one, so the list always reflects whatever
        // was parsed.
        refreshListView(issues);

        // キャッシュに保存する
        final AHCacheManager cacheManager = new AHCacheManager(
                getApplicationContext());
        // Saving the list after display means the next onCreate starts from this list.
        cacheManager.saveIssuesToCache(issues);
    }

    /**
     * キャッシュよりお問合せ一覧を取得して表示する
     *
     * @param issueList
     *            お問合せ一覧のListView
     */
    private void setCacheDataToIssueList(final ListView issueList) {

         final AHCacheManager cacheManager = new AHCacheManager(
                 getApplicationContext());
         final List<IssueEntity> cacheData = cacheManager.getIssuesFromCache();
         final ArrayAdapter<IssueEntity> adapter = new AHIssueListAdapter(this,
                 android.R.layout.simple_list_item_1, cacheData);
         issueList.setAdapter(adapter);
    }

    /**
     * メッセージ一覧を表示するActivityへ遷移する。
     *
     * @param entity
     *            お問合せ一覧の選択した一行
     */
    private void showMessages(final IssueEntity entity) {

        final Intent intent = new Intent(getApplicationContext(),
                AHMessagesActivity.class);
        final String issueId = entity.getIssueId();
        intent.putExtra(INTENT_EXTRA_KEY_ISSUE_ID, issueId);
        startActivity(intent);
    }

    /**
     * 問合せ履歴一覧を更新する
     *
     * @param issues
     *            問合せ履歴一覧
     */
    private void refreshListView(final List<IssueEntity> issues) {
        final ArrayAdapter<IssueEntity> adapter = new AHIssueListAdapter(this,
                android.R.layout.simple_list_item_1, issues);

        final int listId = AHResourceUtils
                .getResourceIdForAhMainActivityListView(this);
        // The ListView is looked up again by its resource ID rather than kept in a field.
        final ListView listView = (ListView) findViewById(listId);
        listView.setAdapter(adapter);

    }
}
