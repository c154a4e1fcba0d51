/*
 * Shows a form for sending an inquiry: a body field, a name field that appears only when no user
 * name is stored, and a toggle for attaching device info. The send button is enabled only while
 * the trimmed body is non-empty. Pressing it caches the typed name, hides the keyboard and posts
 * the issue through AHRestClient behind a progress dialog. A parsed success caches the new issue,
 * sets the result code and fetches the whole issue list, and a successful list fetch stores the
 * list and unread flag and finishes the screen. If the activity is destroyed before a successful
 * registration, the typed name and body are saved to cache and restored once on the next onCreate.
 */
package jp.renrevex.apphelp.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jp.renrevex.apphelp.AppHelp;
import jp.renrevex.apphelp.database.AHCacheManager;
import jp.renrevex.apphelp.database.IssueEntity;
import jp.renrevex.apphelp.database.PreferenceDao;
import jp.renrevex.apphelp.http.AHJsonParser;
import jp.renrevex.apphelp.http.AHKpiManager;
import jp.renrevex.apphelp.http.AHRequestParamsBuilder;
import jp.renrevex.apphelp.http.AHRestClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import jp.renrevex.apphelp.logic.AHLog;
import jp.renrevex.apphelp.util.AHResourceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AHRegisterIssueActivity extends Activity {

    private static final String LOG_TAG = "AHRegisterIssueActivity";

    /**
     * Passed to setResult only after the server response has been parsed into an issue id, so the
     * caller can tell a completed registration apart from the user backing out.
     */
    public static final int RESULT_CODE_SUCCESS_REGISTER_ISSSUE =100;

    /**
     * Shared by the registration and history callbacks and by onPause; each path that dismisses it
     * also nulls it, so the other paths skip it.
     */
    private ProgressDialog dialog;

    /**
     * Set true only in the registration success path; onDestroy reads it to decide whether the
     * form contents are kept as a draft.
     */
    private boolean mIsFinishedRegisterIssue = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AHResourceUtils.getResourceIdForAhRegisterIssueActivity(this));

        AHKpiManager.registerShowRegisterIssue(this);

        // ヘッダーの送信ボタン
        Button sendBtn = (Button) findViewById(AHResourceUtils.getResourceIdForAhRegisterIssueActivityHeaderSend(this));
        // The button starts disabled, and setUpBodyEditText on the next lines re-enables it: it
        // adds the watcher before restoring the cached body, so the restored text is validated by
        // the same rule as typed text.
        sendBtn.setEnabled(false);
        setUpSendButton(sendBtn);

        // 名前を入力するFormの表示非表示
        AppHelp appHelp = new AppHelp(AHRegisterIssueActivity.this);
        String userName = appHelp.getUserName();
        EditText editName = (EditText) findViewById(AHResourceUtils.getResourceIdForAhRegisterIssueActivityEditName(this));
        // 本文エリア
        EditText editText = (EditText) findViewById(AHResourceUtils.getResourceIdForAhRegisterIssueActivityEditBody(this));
        setUpBodyEditText(editText);
        // With no stored user name, the name field is shown, limited to 40 characters and filled
        // from the cached draft; otherwise it is hidden and the send handler skips it.
        if(TextUtils.isEmpty(userName)) {
            editName.setVisibility(View.VISIBLE);
            editName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
            setUpEditName(editName);
            editName.requestFocus();
        } else {
            editName.setVisibility(View.GONE);
        }

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        setUpDeviceCheckedTextView((CheckedTextView) findViewById(AHResourceUtils.getResourceIdForAhRegisterIssueActivityChecked(this)));

        mIsFinishedRegisterIssue = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The request keeps running after a pause; nulling the dialog makes the later onFinish and
        // error paths do nothing with it.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 前回の入力データを保存
        if (!mIsFinishedRegisterIssue) {
            AHCacheManager cacheManager = new AHCacheManager(this);
            EditText editName = (EditText) findViewById(AHResourceUtils.getResourceIdForAhRegisterIssueActivityEditName(this));
            Editable nameText = editName.getText();
            // 本文エリア
            EditText editText = (EditText) findViewById(AHResourceUtils.getResourceIdForAhRegisterIssueActivityEditBody(this));
            Editable bodyText = editText.getText();
            cacheManager.saveRegisterIssueActivityEditNameToCache(nameText.toString());
            cacheManager.saveRegisterIssueActivityEditTextToCache(bodyText.toString());
        }
    }

    private void setUpDeviceCheckedTextView(CheckedTextView deviceInfo) {
        // Only the checked state matters; makeRequestParamsForRegisterIssue reads it when the
        // request is built.
        deviceInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckedTextView ct = (CheckedTextView) view;
                ct.toggle();
            }
        });
    }

    private void setUpSendButton(Button sendBtn) {
        sendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                EditText editName = (EditText) findViewById(AHResourceUtils.getResourceIdForAhRegisterIssueActivityEditName(getApplicationContext()));
                // Same visibility test as onCreate: the trimmed name is cached only when the user
                // had no name set, and it may be an empty string.
                if (editName.getVisibility() == View.VISIBLE) {
                    String userName = editName.getText().toString().trim();
                    //キャッシュにユーザ名をセット※ユーザーが設定で名前未設定の時
                    AHCacheManager cacheManager = new AHCacheManager(getApplicationContext());
                    cacheManager.saveUserNameToCache(userName);
                }

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                registerIssue();
            }
        });
    }

    private void registerIssue() {
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(AHResourceUtils.getResourceIdForProgressPostData(this)));
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cancelling hides the spinner but does not stop the request, so the success path can
        // still cache the issue and finish the screen.
        dialog.setCancelable(true);
        // The entity is created before the request so the success callback can put the server's
        // issue id on this same object before caching it.
        IssueEntity issueEntity = getIssueEntityRequestRegisterIssue();
        RequestParams params = makeRequestParamsForRegisterIssue(issueEntity);
        AHRestClient.requestRegisterIssue(params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // Guards against showing a dialog on an activity that is already finishing.
                if (dialog != null && !isFinishing()) {
                    dialog.show();
                }
                AHLog.d(LOG_TAG, "お問い合わせ登録RESTAPI実行開始");
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                successRequestRegisterIssueCallback(jsonObject, issueEntity);
            }

            @Override
            public void onFailure(Throwable throwable) {
                errorRequestRegisterIssueCallback(throwable);
            }

            // The dialog is closed by errorRequestRegisterIssueCallback on a failed registration,
            // by onPause, or by the history request's onFinish.
            @Override
            public void onFinish() {
                // プログレスダイアログは問合せ履歴取得の完了時に閉じる
                AHLog.d(LOG_TAG, "お問い合わせ登録RESTAPI実行完了");
            }
        }, getApplicationContext(), this);
    }

    private IssueEntity getIssueEntityRequestRegisterIssue() {
        IssueEntity issueEntity = new IssueEntity();
        // メッセージ
        EditText editText = (EditText) findViewById(AHResourceUtils.getResourceIdForAhRegisterIssueActivityEditBody(this));
        // Only the trimmed message and an open status are set here; the issue id arrives later
        // from the registration response.
        issueEntity.setMessage(editText.getText().toString().trim());
        // ステータス
        issueEntity.setStatus(IssueEntity.ISSUE_STATUS_OPEN);

        return issueEntity;
    }

    private RequestParams makeRequestParamsForRegisterIssue(IssueEntity issueEntity) {
        CheckedTextView deviceInfo = (CheckedTextView) findViewById(AHResourceUtils.getResourceIdForAhRegisterIssueActivityChecked(this));
        AHCacheManager cacheManager = new AHCacheManager(this);
        String customInfo = cacheManager.getCustomInfoFromCache();
        AHLog.d(LOG_TAG, "customInfoをキャッシュから取得：" + customInfo);
        // The device-info choice and the cached custom info go to the builder together with the
        // issue.
        return AHRequestParamsBuilder.makeRequestParamsForRegisterIssue(issueEntity, getApplicationContext(), deviceInfo.isChecked(), customInfo);
    }

    // 問い合わせ登録RESTAPI呼出し失敗
    private void errorRequestRegisterIssueCallback(Throwable throwable) {
        // On this path the history request never starts, so its onFinish cannot close the dialog;
        // it has to be closed here.
        throwable.printStackTrace();
        AHLog.d(LOG_TAG, "問合せ登録REST API呼び出し失敗");
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        Toast.makeText(getApplicationContext(), AHResourceUtils.getResourceIdForErrorHttpPost(this), Toast.LENGTH_LONG).show();
    }

    // 問い合わせ登録RESTAPI呼出し成功
    private void successRequestRegisterIssueCallback(JSONObject jsonObject, IssueEntity issueEntity) {
        // When parsing fails, the method returns before caching, setResult and the flag change,
        // and the history request is never started, so the dialog stays open until the user
        // cancels it or the activity pauses.
        String issueId;
        try {
            // RestAPIレスポンスJSONをJAVAオブジェクトに変換
            issueId = AHJsonParser.parseRegisterIssueJson(jsonObject);
            issueEntity.setIssueId(issueId);
        } catch (JSONException je) {
            je.printStackTrace();
            AHLog.d(LOG_TAG, "お問い合わせ登録REST APIレスポンスデータのJSONパースに失敗");
            return;
        }

        // キャッシュに保存
        AHCacheManager cacheManager = new AHCacheManager(getApplicationContext());
        cacheManager.saveIssueToCache(issueEntity);

        Toast toast = Toast.makeText(getApplicationContext(), getString(AHResourceUtils.getResourceIdForSuccessRegisterIssue(this)), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        // issueId has to be a decimal integer string here; otherwise Integer.valueOf throws before
        // setResult and the flag change.
        AHKpiManager.registerSendIssue(this, Integer.valueOf(issueId));

        setResult(RESULT_CODE_SUCCESS_REGISTER_ISSSUE);

        // 問合せ登録完了後のonDestroy処理で、問合わせフォームのデータをキャッシュに保存しないようにフラグ変更
        mIsFinishedRegisterIssue = true;

        // ここで問合せ履歴を取得し、キャッシュ&既読未読フラグを更新
        getIssueListToCache();
    }

    /**
     * 全問合せ履歴取得リクエスト
     */
    private void getIssueListToCache() {
        // The request is sent with no params; onFinish runs after success and after failure alike,
        // so it is the one place that closes the dialog on this path.
        AHRestClient.requestGetIssues(null, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                AHLog.d(LOG_TAG, "問合せ履歴REST API実行開始");
            }

            @Override
            public void onSuccess(JSONArray response) {
                AHLog.d(LOG_TAG, "問合せ履歴REST レスポンス取得成功:");
                successRequestGetIssuesCallback(response);
            }

            @Override
            public void onFailure(Throwable throwable) {
                AHLog.d(LOG_TAG, "問合せ履歴REST レスポンス取得失敗:");
                errorRequestGetIssuesCallback(throwable);
            }

            @Override
            public void onFinish() {
                if(dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                AHLog.d(LOG_TAG, "問合せ履歴REST API実行完了");
            }

        }, getApplicationContext(), this);
    }

    // 問い合わせ履歴RESTAPI呼出し失敗コールバック
    private void errorRequestGetIssuesCallback(Throwable throwable) {
        throwable.printStackTrace();
        AHLog.d(LOG_TAG, "問合せ履歴REST API取得失敗");
        Toast.makeText(getApplicationContext(), AHResourceUtils.getResourceIdForErrorHttpGet(this), Toast.LENGTH_LONG).show();
    }

    // 問い合わせ履歴RESTAPI呼出し成功コールバック
    private void successRequestGetIssuesCallback(JSONArray response) {
        // The list is created outside the try, so a parse failure partway through still saves what
        // was parsed. For example, a 3-item array whose second item fails saves only the first,
        // and the unread flag keeps its previous value.
        List<IssueEntity> issueList = new ArrayList<IssueEntity>();
        try {
            // RestAPIレスポンスJSONをJAVAオブジェクトに変換
            int length = response.length();
            boolean hasUnreadMessage = false;
            int totalUnreadMessageCount = 0;
            for (int i = 0; i < length; i++) {
                JSONObject issueJson = response.getJSONObject(i);
                IssueEntity issueEntity = AHJsonParser.parseGetIssuesJson(issueJson);
                issueList.add(issueEntity);
                totalUnreadMessageCount += issueEntity.getUnreadMessageCount();
            }
            // The flag is true when any issue has unread messages; for example, counts of 0, 2 and
            // 0 add up to 2 and give true.
            if (totalUnreadMessageCount > 0) {
                hasUnreadMessage = true;
            } else {
                hasUnreadMessage = false;
            }
            PreferenceDao prefDao = new PreferenceDao(this);
            prefDao.insertOrReplaceMessageUnread(hasUnreadMessage);
        } catch (JSONException je) {
            je.printStackTrace();
            AHLog.d(LOG_TAG, "問合せ履歴REST APIレスポンスデータのJSONパースに失敗");
        }
        // キャッシュに保存
        AHCacheManager cacheManager = new AHCacheManager(getApplicationContext());
        // After the list is cached the screen closes; this is the only place it closes itself, and
        // only when the history fetch succeeds, because the failure callback just shows a toast.
        cacheManager.saveIssuesToCache(issueList);

        // 問い合わせ登録画面を終了する
        finish();
    }

    /**
     * 'お名前'の表示をセット
     */
    private void setUpEditName(EditText editName) {
        AHCacheManager cacheManager = new AHCacheManager(this);
        // The draft is read and then cleared, so a saved name fills the field only once.
        editName.setText(cacheManager.getRegisterIssueActivityEditNameFromCache());
        // 使用したので削除。
        cacheManager.saveRegisterIssueActivityEditNameToCache("");
    }

    /**
     * 本文エリアに入力チェックを設定し、キャッシュから前回の入力内容を復元する。
     */
    private void setUpBodyEditText(EditText editText) {
        // All three callbacks run the same check; afterTextChanged sees the final text, so it
        // decides the button state after each edit.
        editText.addTextChangedListener(new TextWatcher() {
            //テキスト入力後に発火
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                validationBody(s.toString());
            }

            //テキスト入力前に発火
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                validationBody(s.toString());
            }

            public void afterTextChanged(Editable s) {
                validationBody(s.toString());
            }
        });
        AHCacheManager cacheManager = new AHCacheManager(this);
        // Restoring through setText after the watcher is attached makes the watcher enable the
        // send button when a non-blank draft is brought back.
        editText.setText(cacheManager.getRegisterIssueActivityEditTextFromCache());
        // 使用したので削除。
        cacheManager.saveRegisterIssueActivityEditTextToCache("");
    }

    /**
     * 送信ボタンの disable, enable でバリデーション
     */
    private void validationBody(String txt) {
        // Trimming makes whitespace-only input count as empty; for example, "  " disables the
        // button and " a " enables it.
        txt = txt.trim();
        Button sendBtn = (Button) findViewById(AHResourceUtils.getResourceIdForAhRegisterIssueActivityHeaderSend(this));
        if (TextUtils.isEmpty(txt)) {
            sendBtn.setEnabled(false);
        } else {
            sendBtn.setEnabled(true);
        }
    }
}
