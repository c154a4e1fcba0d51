/*
 * Shows the message thread for one issue whose id comes from the launching intent, and lets the
 * user post new messages to it. On creation, initDisp reads the issue id and the push flag from
 * extras and fills the list from the cache. It records the last cached message id in
 * mRecentMessageId. Every onResume then sends a REST list request with that id, appends the
 * returned rows, advances mRecentMessageId and saves the rows to the cache. Sending posts the
 * trimmed text with the cached customInfo, then triggers the same list refresh. Back from a
 * push-opened screen logs a KPI event and may start the app's launcher activity.
 */
package jp.renrevex.apphelp.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jp.renrevex.apphelp.database.AHCacheManager;
import jp.renrevex.apphelp.database.MessageEntity;
import jp.renrevex.apphelp.http.AHJsonParser;
import jp.renrevex.apphelp.http.AHKpiManager;
import jp.renrevex.apphelp.http.AHRequestParamsBuilder;
import jp.renrevex.apphelp.http.AHRestClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import jp.renrevex.apphelp.logic.AHLog;
import jp.renrevex.apphelp.util.AHDateUtils;
import jp.renrevex.apphelp.util.AHResourceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields mIssueId, mRecentMessageId and mIsTransitionFromPush are shared state read by the
 * cache load, the list request, the send request and back handling.
 */
public class AHMessagesActivity extends Activity {

	/** デバッグ用 */
	private static final String LOG_TAG = "AHMessagesActivity";
	/** インテントデータ受け渡しに使うキー名 */
	private static final String PUT_EXTRA_FROM_APPHELP_PUSH = "from_applihelp_receiver_push";
	/** Extrasデータの取得に使うキー名 */
	public static final String INTENT_EXTRA_KEY_ISSUE_ID = "issue_id";
	// オブジェクト変数
	private ProgressDialog postDataDialog; // 送信中のプログレスダイアログ
	/**
	 * Each dialog is created anew per request and shown only from the request's onStart. It is
	 * nulled in onPause so callbacks arriving later skip it.
	 */
	private ProgressDialog getDataDialog; // 取得中のプログレスダイアログ
	// データ変数
	private String mIssueId;
	/**
	 * Holds the id of the last row shown, taken from the cache's last entry and then from each
	 * parsed REST row. It is sent with every list request, and stays null while the cache is empty
	 * and no rows have arrived.
	 */
	private String mRecentMessageId;
	/**
	 * Stays false until the end of initDisp reads the push extra; onBackPressed uses it.
	 */
	private boolean mIsTransitionFromPush = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* 起動時はソフトウェアキーボードを隠す */
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Activity画面表示
		setContentView(AHResourceUtils.getResourceIdForAhMessagesActivity(this));

		// Messageテキストボックスの設定
		setUpMessageEditText((EditText) findViewById(AHResourceUtils.getResourceIdForAhMessagesActivityFooterMessage(this)));

		// Sendボタンの設定
		Button sendButton = (Button) findViewById(AHResourceUtils.getResourceIdForAhMessagesActivityFooterSend(this));
		// The button starts disabled and only validationMessage enables it, once the trimmed input
		// is non-empty.
		sendButton.setEnabled(false); // デフォルトはDisabled
		setUpSendButton(sendButton);

		// 初期画面表示
		initDisp();
	}

	@Override
	protected void onResume() {
		// onResume also follows onCreate, so the first display both shows cached rows and requests
		// newer ones, and each return to the screen requests again.
		super.onResume();

		// 非同期通信でリストのデータを更新する
		setRestResponseDataToMessageList();
	}

	/**
	 * Activity非表示時の処理.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		// Dismissing here stops a dialog outliving the paused window; nulling makes onStart and
		// onFinish of pending requests skip the dialog.
		if (postDataDialog != null) {
			postDataDialog.dismiss();
			postDataDialog = null;
		}

		if (getDataDialog != null) {
			getDataDialog.dismiss();
			getDataDialog = null;
		}
	}


	/**
	 * 戻る：プッシュ通知から開いた画面を閉じたことを記録し、自アプリの画面が他になければランチャー画面を起動する.
	 */
	@Override
	public void onBackPressed() {
		// Only push-opened screens report the close. Integer.valueOf requires mIssueId to be a
		// decimal integer string, the same rule as the other KPI calls.
		if (mIsTransitionFromPush) {
			AHKpiManager.registerClosePushedMessage(this, Integer.valueOf(mIssueId));
			// The launcher activity is started before super.onBackPressed finishes this screen, so
			// the app still has a screen when this was its only activity.
			if (!isExistMyActivities()) {
				showLauncherActivity();
			}
		}
		super.onBackPressed();
	}

	// ================================================================
	// Sendボタンの設定
	// ================================================================

	/**
	 * Sendボタンの設定
	 * @param sendButton Sendボタン
	 */
	private void setUpSendButton(Button sendButton) {

		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// ソフトウェアキーボードを閉じる
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hiding uses the clicked button's window token, so the keyboard closes before the
				// progress dialog appears.
				inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

				// メッセージ送信
				sendMessage();
			}
		});
	}


	// ================================================================
	// メッセージ送信
	// ================================================================

	/**
	 * メッセージ送信
	 */
	private void sendMessage() {

		// プログレスダイアログ表示
		postDataDialog = new ProgressDialog(this);
		// Building the dialog does not show it; it appears only when the request's onStart runs.
		postDataDialog.setMessage(getString(AHResourceUtils.getResourceIdForProgressPostData(this)));
		// スピナー表示
		postDataDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// キャンセル可能
		postDataDialog.setCancelable(true);

		// メッセージ送信オブジェクトの作成
		final MessageEntity messageEntity = getMessageEntityForRequestSendMessage();

		// キャッシュに保存されているcustomInfoを取得する
		AHCacheManager ahCacheMgr = new AHCacheManager(this);
		// customInfo from the cache goes into the send parameters alongside the entity.
		String customInfo = ahCacheMgr.getCustomInfoFromCache();
		AHLog.d(LOG_TAG, "customInfoをキャッシュから取得：" + customInfo);

		// メッセージ送信APIコール
		AHRestClient.requestSendMessage(AHRequestParamsBuilder.makeRequestParamsForSendMessage(messageEntity, customInfo), new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				successRequestSendMessageCallback(response, messageEntity);
			}

			@Override
			public void onFailure(Throwable e) {
				errorRequestSendMessageCallback(e);
			}

			@Override
			public void onStart() {
				//まだアクティビティが表示されているときはプログレスダイアログを表示
				if (postDataDialog != null && !isFinishing()) {
					// The isFinishing check keeps a dialog from being shown on an activity that is
					// closing.
					postDataDialog.show();
				}

				AHLog.d(LOG_TAG, "メッセージ送信RESTAPI実行開始");
			}

			@Override
			public void onFinish() {
				// プログレスダイアログ非表示
				if (postDataDialog != null) {
					postDataDialog.dismiss();
				}

				AHLog.d(LOG_TAG, "メッセージ送信RESTAPI実行完了");
			}
		}, getApplicationContext(), this);
	}

	/**
	 * メッセージ送信リクエストに使うMessageEntityのオブジェクトを作成して返す
	 * @return メッセージ送信リクエストに使うMessageEntityのオブジェクト
	 */
	private MessageEntity getMessageEntityForRequestSendMessage() {
		// The text is trimmed, so "  hi " is sent as "hi". The issue id comes from the intent, and
		// the user type is the fixed user constant.
		MessageEntity messageEntity = new MessageEntity();
		// 入力テキストボックスに入力された文字列を取得（先頭、末尾の空文字を除去）
		messageEntity.setMessage(((EditText) findViewById(AHResourceUtils.getResourceIdForAhMessagesActivityFooterMessage(this))).getText().toString().trim());
		// Intentから取得したissueIdをセット
		messageEntity.setIssueId(mIssueId);
		// 固定値:0をセット
		messageEntity.setUserType(MessageEntity.MESSAGE_USER_TYPE_USER);
		// 送信日時をセット
		messageEntity.setSendDate(AHDateUtils.getDate("yyyy-MM-dd kk:mm:ss"));

		return messageEntity;
	}

	/**
	 * メッセージ送信失敗時のコールバックメソッド
	 * @param e Exception発生時にその詳細情報が渡される
	 */
	private void errorRequestSendMessageCallback(Throwable e) {
		// On failure only a log and a toast follow; the text box keeps its content so the user can
		// send again.
		e.printStackTrace();

		AHLog.d(LOG_TAG, "メッセージ送信REST API呼び出し失敗");
		// 通信エラーを表示するトーストメッセージを生成
		final Toast errorHttpPostToast = Toast.makeText(getApplicationContext(), AHResourceUtils.getResourceIdForErrorHttpPost(this), Toast.LENGTH_LONG);
		// トーストメッセージ表示
		errorHttpPostToast.show();
	}

	/**
	 * メッセージ送信成功時のコールバックメソッド
	 * @param response HTTPレスポンスのJSON形式のデータ
	 */
	private void successRequestSendMessageCallback(JSONObject response, MessageEntity messageEntity) {
		// メッセージが送信された時点でメッセージリストを更新する
		setRestResponseDataToMessageList();

		// The list refresh is requested before parsing, so the list updates even if the send
		// response cannot be parsed. A parse failure returns early, leaving the text and skipping
		// the KPI event.
		try {
			// レスポンスデータをパースする
			String responseMessageId = AHJsonParser.parseSendMessageJson(response);
			AHLog.d(LOG_TAG, "メッセージ送信REST API成功.messageId:" + responseMessageId);
		} catch (JSONException e) {
			e.printStackTrace();
			AHLog.d(LOG_TAG, "メッセージ送信REST APIレスポンスデータのJSONパースに失敗");
			return;
		}

		// 送信成功した場合、テキストボックスの内容をクリアする
		EditText messageEditText = (EditText) findViewById(AHResourceUtils.getResourceIdForAhMessagesActivityFooterMessage(this));
		// Setting empty text fires the TextWatcher, which disables the send button again.
		messageEditText.setText("");

		// KPIレポート：メッセージ送信イベント配信
		AHKpiManager.registerSendMessage(this, Integer.valueOf(mIssueId));
	}


	// ================================================================
	// メッセージ入力テキストボックスの設定
	// ================================================================

	/**
	 * Messageテキストボックスの設定
	 * @param messageEditText Messageテキストボックス
	 */
	private void setUpMessageEditText(EditText messageEditText) {

		// All three callbacks run the same check. beforeTextChanged sees the old text, but the
		// later onTextChanged and afterTextChanged calls see the new text, so the button ends up
		// matching the current input.
		messageEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// テキスト変更時の検証
				validationMessage(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// テキスト変更前に検証
				validationMessage(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
				// テキスト変更後に検証
				validationMessage(s.toString());
			}
		});
	}

	/**
	 * Messageテキストボックスの検証
	 * @param inputText Messageテキストボックスのテキスト
	 */
	private void validationMessage(String inputText) {

		// Trimming keeps whitespace-only input from enabling Send; for example "   " becomes ""
		// and the button stays disabled.
		String trimedInputText = inputText.trim();
		Button sendButton = (Button) findViewById(AHResourceUtils.getResourceIdForAhMessagesActivityFooterSend(this));

		if (TextUtils.isEmpty(trimedInputText)) {
			// テキストが空の場合はSendボタンをDisabled
			sendButton.setEnabled(false);
		} else {
			sendButton.setEnabled(true);
		}
	}


	// ================================================================
	// メッセージ一覧の新規取得
	// ================================================================

	/**
	 * Activity初期表示時の表示処理.
	 * IntentのExtrasから表示対象のissueIdを取り出す
	 */
	private void initDisp() {

		// インテントから渡されたissueIdを取り出して保持
		mIssueId = getIssueIdFromIntentExtra();

		// Extrasデータがなければメインに戻す
		if (TextUtils.isEmpty(mIssueId)) {

			// With no issue id, the user is sent to AHMainActivity and this screen finishes
			// without loading the cache or setting a list adapter.
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), AHMainActivity.class);
			startActivity(intent);
			finish();

		} else {

			// キャッシュからリスト取得
			boolean existCacheData = setCacheDataToMessageList();

			// リストを表示できたときKPIレポートイベント送信
			if (existCacheData) {
				// KPIレポート：メッセージ一覧表示イベント配信
				AHKpiManager.registerShowMessage(AHMessagesActivity.this, Integer.valueOf(mIssueId));
			}
		}

		// The push flag is read only after the cache load has run.
		mIsTransitionFromPush = isTransitionFromPush();
	}

	/**
	 * REST APIリクエストを実行（メッセージ一覧取得）.
	 */
	private void setRestResponseDataToMessageList() {

		// プログレスダイアログ表示
		getDataDialog = new ProgressDialog(this);
		// The list request follows the same dialog pattern as sending: created here, shown in
		// onStart if the activity is not finishing, dismissed in onFinish.
		getDataDialog.setMessage(getString(AHResourceUtils.getResourceIdForProgressGetData(this)));
		// スピナー表示
		getDataDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// キャンセル可能
		getDataDialog.setCancelable(true);

		// メッセージ一覧取得APIコール
		AHRestClient.requestGetMessages(AHRequestParamsBuilder.makeRequestParamsForGetMessages(getMessageEntityForRequestGetMessages()), new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONArray response) {
				successRequestGetMessagesCallback(response);
			}

			@Override
			public void onFailure(Throwable e) {
				errorRequestGetMessagesCallback(e);
			}

			@Override
			public void onStart() {
				//まだアクティビティが表示されているときはプログレスダイアログを表示
				if (getDataDialog != null && !isFinishing()) {
					getDataDialog.show();
				}
			}

			@Override
			public void onFinish() {
				// プログレスダイアログ非表示
				if (getDataDialog != null) {
					getDataDialog.dismiss();
				}
			}
		}, getApplicationContext(), this);
	}

	/**
	 * メッセージ一覧取得リクエストに使うMessageEntityのオブジェクトを作成して返す
	 * @return メッセージ一覧取得リクエストに使うMessageEntityのオブジェクト
	 */
	private MessageEntity getMessageEntityForRequestGetMessages() {
		// メッセージ一覧取得リクエスト用Entityの生成
		MessageEntity messageEntity = new MessageEntity();
		// Intentから取得したissueIdをセット
		messageEntity.setIssueId(mIssueId);
		// 最新のMessageIDをセット
		messageEntity.setMessageId(mRecentMessageId);

		// The list request entity carries only the issue id and the newest known message id.
		return messageEntity;
	}

	/**
	 * メッセージ一覧取得成功時のコールバックメソッド
	 * @param response HTTPレスポンスのJSON形式のデータ
	 */
	private void successRequestGetMessagesCallback(JSONArray response) {

		// 取得結果
		List<MessageEntity> messageList = new ArrayList<MessageEntity>();

		// Each parsed row gets mIssueId, is appended to the adapter, is collected for caching and
		// overwrites mRecentMessageId. After the loop the id is therefore the last row's; with
		// rows A, B, C it ends as C's id.
		try {
			// レスポンスデータをパースする
			int responseLength = response.length();
			for (int i = 0; i < responseLength; i++) {
				// レスポンスデータから一件ずつ取り出す
				JSONObject messageJson = response.getJSONObject(i);
				MessageEntity messageEntity = AHJsonParser.parseGetMessagesJson(messageJson);

				// 取得結果を格納
				messageEntity.setIssueId(mIssueId);
				// ListViewに行を追加
				addRowToListView(messageEntity);
				// キャッシュ保存用リストに追加
				messageList.add(messageEntity);

				// 新規に取得したRestレスポンスのうち最新のメッセージIDをインスタンス変数に格納
				mRecentMessageId = messageEntity.getMessageId();
			}
		} catch (JSONException e) {
			// A parse error stops the loop, but rows handled before it stay in the list and are
			// still cached below.
			e.printStackTrace();
			AHLog.d(LOG_TAG, "メッセージ取得REST APIレスポンスデータのJSONパースに失敗");
		}

		// Rest通信で取得した情報をキャッシュデータとして保存する
		AHCacheManager ahCacheMgr = new AHCacheManager(getApplicationContext());
		// Only the rows from this response are passed to the cache, and the list is empty when the
		// response array is empty.
		ahCacheMgr.saveMessagesToCache(messageList);
	}


	// ================================================================
	// メッセージリストViewの設定
	// ================================================================

	/**
	 * メッセージリストViewを設定する.
	 * @param messageList メッセージリスト
	 */
	private void refreshListView(List<MessageEntity> messageList) {

		// The adapter built here from cached rows is the one addRowToListView later casts and
		// appends to, so this must run before any REST rows arrive.
		AHMessageListAdapter ahListViewAdapter = new AHMessageListAdapter(this, 0, messageList);
		ahListViewAdapter.setActivity(this);
		((ListView) findViewById(AHResourceUtils.getResourceIdForAhMessagesActivityListView(this))).setAdapter(ahListViewAdapter);

		scrollToLastRow();
	}

	/**
	 * メッセージリストViewに一行追加する.
	 * @param messageEntity メッセージデータ保持オブジェクト
	 */
	private void addRowToListView(MessageEntity messageEntity) {

		ListView listView = (ListView) findViewById(AHResourceUtils.getResourceIdForAhMessagesActivityListView(this));

		AHMessageListAdapter ahListViewAdapter = (AHMessageListAdapter) listView.getAdapter();
		ahListViewAdapter.add(messageEntity);
		ahListViewAdapter.setNotifyOnChange(true);

		// The view scrolls after every appended row, so a response of n rows scrolls n times.
		scrollToLastRow();
	}

	/**
	 * メッセージ取得失敗時のコールバックメソッド
	 * @param e Exception発生時にその詳細情報が渡される
	 */
	private void errorRequestGetMessagesCallback(Throwable e) {

		// A failed fetch leaves the shown rows and mRecentMessageId unchanged, so the next resume
		// asks from the same point.
		e.printStackTrace();
		AHLog.d(LOG_TAG, "メッセージ取得REST API取得失敗");

		// エラーを表示するトーストメッセージを生成
		final Toast errorHttpGetToast = Toast.makeText(getApplicationContext(), AHResourceUtils.getResourceIdForErrorHttpGet(this), Toast.LENGTH_LONG);
		// トーストメッセージ表示
		errorHttpGetToast.show();
	}


	// ================================================================
	// インテントから表示対象のissueIdを取り出す
	// ================================================================

	/**
	 * インテントのExtrasから取得したissueIdを返す.（※インテントがなければ空文字を返す）
	 * @return インテントのExtrasから取得したissueId
	 */
	private String getIssueIdFromIntentExtra() {

		// Stays "" when there is no intent. getStringExtra yields null when the key is absent, and
		// initDisp's TextUtils.isEmpty check treats both alike.
		String issueId = "";

		Intent intent = getIntent();
		if (intent != null) {
			issueId = intent.getStringExtra(INTENT_EXTRA_KEY_ISSUE_ID);
		}

		return issueId;
	}


	// ================================================================
	// インテントからプッシュ通知からの遷移であることを取り出す
	// ================================================================

	/**
	 * インテントのExtrasからプッシュ通知からの遷移かどうかを返す.（インテントがなければfalseを返す）
	 * @return プッシュ通知からの遷移であればtrue
	 */
	private boolean isTransitionFromPush() {

		// Defaults to false both when there is no intent and when the extra is missing.
		boolean isTransitionFromPushFlag = false;

		Intent intent = getIntent();
		if (intent != null) {
			isTransitionFromPushFlag = intent.getBooleanExtra(PUT_EXTRA_FROM_APPHELP_PUSH, false);
		}

		return isTransitionFromPushFlag;
	}


	// ================================================================
	// リストビューのデータキャッシュからテーブルデータを新規作成
	// ================================================================

	/**
	 * リストビューのデータキャッシュからテーブルデータを新規作成.
	 * @return リストを表示したときtrue
	 */
	private boolean setCacheDataToMessageList() {

		// 表示用リスト
		List<MessageEntity> messageList = new ArrayList<MessageEntity>();

		// キャッシュからデータ取得
		AHCacheManager ahCacheMgr = new AHCacheManager(getApplicationContext());
		messageList = ahCacheMgr.getMessagesFromCache(mIssueId);

		// With an empty cache and the push flag set, the method shows a toast, finishes the screen
		// and returns false, so no show-message KPI is sent. Otherwise an empty list is still
		// shown and true is returned.
		if (messageList.size() <= 0) {
			if (mIsTransitionFromPush) {

				// メッセージを取得できなければ何も表示できないのでトーストを表示して画面を閉じる
				final Toast toast = Toast.makeText(getApplicationContext(), AHResourceUtils.getResourceIdForAhMessagesActivityGetMessageError(getApplicationContext()), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				finish();

				return false;
			}
		} else {
			// The last cached row's id seeds the REST request; with three cached messages it is
			// the third one's id.
			mRecentMessageId = messageList.get(messageList.size() - 1).getMessageId();
		}

		// ビュー再設定
		refreshListView(messageList);

		return true;
	}

	/**
	 * 一番下の最終行へスクロールする.
	 */
	private void scrollToLastRow() {
		ListView listView = (ListView) findViewById(AHResourceUtils.getResourceIdForAhMessagesActivityListView(this));
		// The count is one past the last row index; for example, 5 rows pass 5.
		listView.setSelection(listView.getCount());
	}


	// ================================================================
	// メインランチャーアプリを起動
	// ================================================================

	/**
	 * メインランチャーアプリを取り出して起動する処理
	 */
	private void showLauncherActivity() {

		String packageName = this.getApplication().getPackageName();
		PackageManager pm = this.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// The query covers every launcher activity on the device; the loop below keeps only
		// entries from this app's package.
		List<ResolveInfo> launcherActivities = pm.queryIntentActivities(mainIntent, PackageManager.GET_SIGNATURES);

		for (int i = 0; i < launcherActivities.size(); i++) {
			ResolveInfo resInfo = launcherActivities.get(i);
			// Only the first matching activity is started, then the loop breaks. If nothing
			// matches, nothing is started.
			if (packageName.equals(resInfo.activityInfo.packageName)) {
				// メインアクティビティの起動
				String actName = launcherActivities.get(i).activityInfo.name;
				Intent launchIntent = new Intent();
				launchIntent.setClassName(getApplicationContext(), actName);
				// The activity is started in a new task, with NEW_TASK and MULTIPLE_TASK set.
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				this.startActivity(launchIntent);
				break;
			}
		}
	}

	/**
	 * 自アプリのタスクがこのActivityだけで構成されていればfalseを返す.
	 */
	private boolean isExistMyActivities() {

		// The result is true unless a running task whose top activity is in this package holds
		// exactly one activity.
		boolean isExist = true;

		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// The list is limited to the 30 most recent tasks, so older tasks are not checked.
		List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(30);
		String packageName = getApplicationContext().getPackageName();
		if (taskInfoList != null) {
			for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
				if (packageName.equals(taskInfo.topActivity.getPackageName()) && taskInfo.numActivities == 1) {
					isExist = false;
					break;
				}
			}
		}

		return isExist;
	}
}
