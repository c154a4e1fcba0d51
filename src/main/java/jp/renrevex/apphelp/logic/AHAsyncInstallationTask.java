/*
 * Runs the install-time setup as an AsyncTask. On the UI thread it may reset GCM state after an
 * app update, checks Google Play Services and loads any cached device token. In the background it
 * registers with GCM when needed, then sends the initialize REST request unless the cache shows
 * the install, and any token, were already sent. Results are stored through AHCacheManager. The
 * caller learns of completion when mHandler receives empty message 0, sent either when the request
 * is skipped or when it finishes.
 */
package jp.renrevex.apphelp.logic;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import jp.renrevex.apphelp.Version;
import jp.renrevex.apphelp.database.AHCacheManager;
import jp.renrevex.apphelp.http.AHJsonParser;
import jp.renrevex.apphelp.http.AHRequestParamsBuilder;
import jp.renrevex.apphelp.http.AHRestClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import jp.renrevex.apphelp.util.AHUUIDUtils;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * アプリインストレーションの非同期処理クラス.
 * GCMへの登録、AHサーバーへの初期化処理・GCM登録IDの送信
 */
public class AHAsyncInstallationTask extends AsyncTask<Void,Void,Void> {

	/**
	 * LOG_TAG : ログタグ
	 */
	private static final String LOG_TAG = "AHAsyncInstallationTask";
	/**
	 * PLAY_SERVICES_RESOLUTION_REQUEST : Google Play Services利用時のDialog選択時のRequestコード
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 0;

	/**
	 * mContext : コンテクスト
	 */
	private Context mContext;
	/**
	 * mHandler : 処理完了時にインスタンス作成元に通知するためのHandler
	 */
	private Handler mHandler;

	/**
	 * mActivity : Google Play Servicesで利用可能化確認の時にDialog表示のためActivityインスタンス
	 */
	private Activity mActivity;


	/**
	 * mAppKey : AppKeyとして送信するアプリのパッケージ名.
	 */
	private String mAppKey;

	/**
	 * mSenderId : 利用者が、インストール時に指定したGCM用のプロジェクトの番号
	 */
	private String mSenderId;

	/**
	 * mRegistrationId : GCMに登録済みの場合に取得される端末トークン。
	 */
	private String mRegistrationId;
	
	/**
	 * mCheckGcm : Google Play Services利用可能フラグ
	 */
	private boolean mCheckGcm;

	/**
	 * mCurrentVersionCode : 現在のアプリバージョン
	 */
	private int mCurrentVersionCode;

	/**
	 * mGcm : GCMインスタンス
	 */
	private GoogleCloudMessaging mGcm;


	/**
	 * AHAsyncInstallationTaskコンストラクタ.
	 * @param context コンテキスト.
	 * @param handler 処理完了時に結果を呼び出し元に通知するためのHandler.
	 * @param activity Google Play Servicesで利用可能化確認時、Dialog表示のためのActivity
	 */
	public AHAsyncInstallationTask(Context context, Handler handler ,Activity activity){
		// The app key is always the package name. The sender id is read from the cache, where
		// AHInstallation's constructor writes it before install() builds this task.
		AHCacheManager manager = new AHCacheManager(context);
		mAppKey = context.getPackageName();
		mSenderId = manager.getSenderIdFromCache();	
		mContext = context;
		mHandler = handler;
		mActivity = activity;
		mCheckGcm =  false;
       }

	/**
	 * AHAsyncInstallationTaskコンストラクタ.
	 * @param context コンテキスト.
	 * @param activity Google Play Servicesで利用可能化確認時、Dialog表示のためのActivity
	 */
	public AHAsyncInstallationTask(Context context,Activity activity){
		// new Handler() binds to the looper of the constructing thread, so that thread must have
		// one, and message 0 is delivered there.
		this(context,new Handler(),activity);
	}

	@Override
	protected void onPreExecute() {
		AHLog.d(LOG_TAG, "onPreExecute");
		
		
		// senderIdが記載されている場合のみGCM関連処理の実行
		if(!TextUtils.isEmpty(mSenderId)){
			// This runs on the UI thread, which the Play Services error dialog needs. With an
			// empty sender id none of this runs: mCheckGcm stays false and mRegistrationId stays
			// null, so the background step skips GCM and the request goes out without a token.
			AHCacheManager manager = new AHCacheManager(mContext);
			// アプリバージョン更新確認
			if(Version.hasBeenUpdatedAppVersion(mContext)){
				// 前バージョンにおいて、GCM登録IDの送信を完了している場合のみ
				if(manager.getSentRegistrationIdFromCache()){
					// GCM関連の設定をリセット
					manager.clearGcmSettings();
				}
			}

			mGcm = GoogleCloudMessaging.getInstance(mContext);

			// Any non-success Play Services code gives false, so registration is skipped even when
			// the user might recover through the dialog.
			mCheckGcm = checkGooglePlayServices();

			// The token is read after the possible reset, so it sees the cache as clearGcmSettings
			// left it.
			mRegistrationId = manager.getDeviceTokenFromCache();

			
		}


	}

	@Override
	protected Void doInBackground(Void... params) {
		AHLog.d(LOG_TAG,"doInBackground");

		// Registration blocks on the network, which is why it runs here and not in onPreExecute.
		// If it fails, mRegistrationId stays empty and initialization still goes ahead without a
		// token.
		if(mCheckGcm){
			if(TextUtils.isEmpty(mRegistrationId)){
				registerGcm();
			} else {
				AHLog.d(LOG_TAG,"GCM登録済みのため処理をスキップ"
						+ "　GCM登録ID確認:"+ mRegistrationId);
			}
		}
		
		// Example: an installed flag of true, token "abc" and a sent flag of false take the second
		// branch and send again. Installed true with an empty token falls to the else branch and
		// only reports completion.
		if(!checkInstalled() ){
			requestInitialize();
		}else if(!TextUtils.isEmpty(mRegistrationId)&&!checkSentRegistrationId()){
			requestInitialize();
		}else{
			AHLog.d(LOG_TAG,"アプリヘルプインストール済みのため,初期化処理をスキップ.");
			mHandler.sendEmptyMessage(0);
		}

		return null;
	}

	

	@Override
	protected void onPostExecute(Void result) {
		AHLog.d(LOG_TAG, "onPostExecute");
		
		super.onPostExecute(result);
	}


	/**
	 * GCMへの登録処理
	 *
	 */
	private void registerGcm(){
		// This only matters if onPreExecute did not create the instance. doInBackground calls this
		// only when mCheckGcm is true, and that implies the instance was created.
		if (mGcm == null) {
			mGcm = GoogleCloudMessaging.getInstance(mContext);
		}
		try {
			// On IOException nothing is cached, so on the next run the cached token is still empty
			// and registration is tried again.
			mRegistrationId = mGcm.register(mSenderId);
			AHLog.d(LOG_TAG,"GCM登録処理:GCM登録完了.GCM登録ID:"+mRegistrationId);
			AHCacheManager manager = new AHCacheManager(mContext);
			manager.saveDeviceTokenToCache(mRegistrationId);
			AHLog.d(LOG_TAG,"GCM登録処理処理:GCM登録IDをキャッシュへ保存完了.");
		} catch (IOException e) {
			e.printStackTrace();
			AHLog.d(LOG_TAG,"GCM登録処理:エラー.GCM登録失敗.");
		}
	}

	/**
	 * Google Play Servicesが利用可能か確認
	 * @return 成功:true 失敗:false
	 */
	private boolean checkGooglePlayServices(){
		int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);

		if(errorCode != ConnectionResult.SUCCESS){
			AHLog.d(LOG_TAG,"Google Play Servicesが無効のためGCMを使用することができません..");
			if(GooglePlayServicesUtil.isUserRecoverableError(errorCode)){
				try{
					// AHLog.getDebugSetting returns the constant false, so as coded the dialog
					// depends only on an Activity being supplied. A BadTokenException from an
					// unusable window is logged and swallowed.
					if(mActivity != null && AHLog.getDebugSetting() == false){
						GooglePlayServicesUtil.getErrorDialog(errorCode,
								mActivity, PLAY_SERVICES_RESOLUTION_REQUEST).show();

					}	
				} catch (WindowManager.BadTokenException e){
					e.printStackTrace();
					AHLog.d(LOG_TAG,"Google Play ServicesエラーダイアログをWindowに表示できません.");
				}

			} else{
				AHLog.i(LOG_TAG,"この端末はGoogle Play Servicesの使用をサポートされていません.");
			}
			return false;
		}		
		return true;
	}

	/**
	 * AppHelpに送信済みか確認
	 * @return 送信済み:true、未送信:false
	 */
	private boolean checkInstalled(){
		AHCacheManager manager = new AHCacheManager(mContext);
		return manager.getInstalledFromCache();
	}

	/**
	 * APPHelpにGCM登録IDを送信済みか確認
	 * @return 送信済み:true、未送信:false
	 */
	private boolean checkSentRegistrationId(){
		AHCacheManager manager = new AHCacheManager(mContext);
		return manager.getSentRegistrationIdFromCache();

	}

	/**
	 * AppHelpに初期化処理REST APIをリクエスト.
	 */
	private void requestInitialize(){
		// The uuid is held final so the success callback stores the same value that was sent in
		// the request.
		final String uuid = AHUUIDUtils.getUUID(mContext);
		RequestParams requestParams = AHRequestParamsBuilder.makeRequestParamsForInstall(mAppKey, mRegistrationId,uuid);

		AHRestClient.requestInitialize(requestParams, new JsonHttpResponseHandler(){

			@Override
			public void onStart() {
				AHLog.d(LOG_TAG, "アプリヘルプ初期化処理:初期化REST API実行開始.");
			}

			@Override
			public void onSuccess(JSONObject response) {
				successCallbackForRequestInitialize(response,uuid);
			}

			@Override
			public void onFailure(Throwable e) {
				failureCallbackForRequestInitialize(e);
			}

			@Override
			public void onFinish() {
				// onFinish follows both success and failure, so the caller is notified either way.
				mHandler.sendEmptyMessage(0);
				AHLog.d(LOG_TAG, "アプリヘルプ初期化処理:初期化REST API実行完了.");
			}



		},mContext);
	}

	private void successCallbackForRequestInitialize(JSONObject response ,String uuid){
		int result = 0;
		try {
			// The parsed result is only logged. A parse failure returns before the cache is
			// touched, leaving the flags as they were so a later run can send again.
			result = AHJsonParser.parseInitializeJson(response);
			AHLog.d(LOG_TAG,"アプリヘルプ初期化処理:初期化処理REST API実行成功.result:"+result);
		} catch (JSONException e) {
			e.printStackTrace();
			AHLog.d(LOG_TAG,"アプリヘルプ初期化処理:エラー.初期化処理REST API実行後のJSONパースに失敗");
			return;
		}

		AHCacheManager manager = new AHCacheManager(mContext);
		// 送信済み状態を保存
		manager.saveInstalledToCache(true);
		// UUID保存
		manager.saveUUIDToCache(uuid);

		// The sent flag is set only when a token went out with this request. Otherwise, once a
		// token exists, a later run takes the resend branch in doInBackground.
		if(!TextUtils.isEmpty(mRegistrationId)){

			manager.saveSentRegistrationIdToCache(true);
			AHLog.d(LOG_TAG,"GCM登録処理:AHサーバへGCM登録ID送信完了.");
		}

		// The version code is saved only after a successful parse, together with the flags above.
		mCurrentVersionCode = Version.getCurrentVersionCode(mContext);
		AHLog.d(LOG_TAG,"CurrentVersionCode " + mCurrentVersionCode);
		manager.saveAppVersionCodeToCache(mCurrentVersionCode);

		// 初期化処理完了
		AHLog.d(LOG_TAG,"アプリヘルプ初期化処理:完了.");
	}

	private void failureCallbackForRequestInitialize(Throwable e){
		e.printStackTrace();
		AHLog.d(LOG_TAG, "アプリヘルプ初期化処理:初期化処理REST APIエラー");
		// Only HTTP status failures carry a code to log. Nothing is cached on failure, so a later
		// run decides again from the existing flags.
		if( e instanceof HttpResponseException){
			AHLog.d(LOG_TAG, "アプリヘルプ初期化処理:初期化処理REST APIエラー.ステータスコード:"+((HttpResponseException)e).getStatusCode());
		}
	}

}
