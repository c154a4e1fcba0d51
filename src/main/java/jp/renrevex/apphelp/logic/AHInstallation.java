package jp.renrevex.apphelp.logic;

import android.app.Activity;
import android.content.Context;

import jp.renrevex.apphelp.database.AHCacheManager;

/**
 * インストール時の処理クラス 
 */
public class AHInstallation {
		
	/**
	 * mContext : コンテキスト
	 */
	private Context mContext;
	
	/**
	 * mActivity : Google Play Servicesで利用可能化確認の時にDialog表示のためActivityインスタンス
	 */
	private Activity mActivity;
	
	/**
	 * mAppKey : アプリで取得されているAppKey.
	 */
	private String mAppKey;

	/**
	 * mSenderId : 利用者が、インストール時に指定したGCM用のプロジェクトの番号
	 */
	private String mSenderId;

	/**
	 * コンストラクタ
	 * @param context コンテキスト.
	 * @param activity Google Play Services利用時にDialog表示のためActivity.
	 * @param senderId GCMプロジェクトのID.
	 * @param appKey アプリで取得されているAppKey.
	 */
	public AHInstallation(Context context,Activity activity, String senderId, String appKey){
		mContext = context;
		mActivity = activity;
		mSenderId = senderId;
		mAppKey = appKey;
		
		
		// senderIdをキャッシュに設定
		AHCacheManager manager = new AHCacheManager(mContext);
		// Saved before install() runs, because the task reads the sender id from the cache rather
		// than from this object.
		manager.saveSenderIdToCache(mSenderId);
		
	}
	
	/**
	 * 
	 * install() : インストレーションの非同期処理の実行.
	 *
	 */
	public void install(){
		// A new task is needed for every call, since an AsyncTask instance can execute only once.
		// execute must be called on the UI thread.
		new AHAsyncInstallationTask(mContext,mActivity).execute(null,null,null);
	}
	
}
