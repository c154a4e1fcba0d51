package jp.renrevex.apphelp.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferenceの操作を担うクラス.<br>
 * Model部分の担当とデータソースとデータアクセスオブジェクトの
 * 間に存在する.<br>
 */
public class PreferenceDao {

    /**
     * Name of the preferences file. Changing it starts from an empty file, and values saved under
     * the old name are no longer read.
     */
    private static final String SHARED_PREFERENCE_NAME = "dihelp";
    /**
     * Each key is the stored identifier of its value. Renaming a key loses what was saved under
     * the old one, and the matching find method then returns its default.
     */
    private static final String KEY_INSTALLED = "installed";
    private static final String KEY_DEVICE_TOKEN = "devicetoken";
    private static final String KEY_APP_KEY = "appkey";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_USER_NAME = "username";
    private static final String KEY_SENDER_ID = "senderid";
    private static final String KEY_SENT_REGISTRATION_ID = "sentregistrationid";
    private static final String KEY_REGISTER_ISSUE_ACTIVITY_EDIT_TEXT = "issueedittext";
    private static final String KEY_REGISTER_ISSUE_ACTIVITY_EDIT_NAME = "issueeditname";
    private static final String KEY_CUSTOM_INFO_TEXT = "custominfo";
    private static final String KEY_HOLD_FAQ_FLAG = "holdfaq";
    private static final String KEY_KPI_INFOS = "kpiinfos";

    /**
     * Stored with putInt. Reading this key through any other typed getter throws
     * ClassCastException, so keep the type when changing it.
     */
    private static final String KEY_VERSION_CODE = "appversioncode";
    private static final String KEY_MESSAGE_UNREAD = "messageunread";

    private SharedPreferences mSharedPreferences;
    private Context mContext;

    /**
     * コンストラクタ.<br>
     * @param applicationContext アプリケーションコンテキスト
     * */
    public PreferenceDao(Context applicationContext) {

        mContext = applicationContext;
        // 第2引数はモード
        // 0 = Use private mode - 他のアプリと共有しない
        // 0 or MODE_PRIVATE （デフォルト）
        // 1 = Use world readable mode - 他のアプリと読み込み共有する
        // MODE_WORLD_READABLE
        // 2 = Use world writable mode - 他のアプリと書き込み共有する
        // MODE_WORLD_WRITABLE
        mSharedPreferences = applicationContext.
                getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * ユーザ名の取得.<br>
     * @return ユーザ名の取得
     * */
    public String findUserName(){

        // Returns "" when never saved, so an unset name and a saved empty name look the same.
        return mSharedPreferences.getString(KEY_USER_NAME, "");
    }

    /**
     * ユーザ名を保存する.<br>
     * 値に変化があった時のみ結果が反映される
     * @param userName ユーザ名
     * @return 保存が成功したかどうか
     * */
    public boolean insertOrReplaceUserName(String userName){

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Putting null removes the key, after which findUserName returns "".
        editor.putString(KEY_USER_NAME, userName);
        // commit() writes to storage synchronously on the calling thread and returns false if the
        // write fails. Each setter uses its own Editor, so saving several values is not one atomic
        // step.
        return editor.commit();
    }

    /**
     * インストール済みフラグの取得.<br>
     * @return インストール済みフラグ
     * */
    public boolean findInstalled(){

        // Returns false until first saved, so a fresh install reads as not installed.
        return mSharedPreferences.getBoolean(KEY_INSTALLED, false);
    }

    /**
     * インストール済みフラグを保存する.<br>
     * 値に変化があった時のみ結果が反映される
     * @param installed インストール済みフラグ
     * @return 保存が成功したかどうか
     * */
    public boolean insertOrReplaceInstalled(boolean installed){

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(KEY_INSTALLED, installed);
        return editor.commit();
    }

    /**
     * デバイストークンの取得.<br>
     * @return デバイストークン
     * */
    public String findDeviceToken(){

        return mSharedPreferences.getString(KEY_DEVICE_TOKEN, "");
    }

    /**
     * デバイストークンを保存する.<br>
     * 値に変化があった時のみ結果が反映される
     * @param deviceToken デバイストークン
     * @return 保存が成功したかどうか
     * */
    public boolean insertOrReplaceDeviceToken(String deviceToken){

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_DEVICE_TOKEN, deviceToken);
        return editor.commit();
    }

    /**
     * UUIDの取得.<br>
     * @return UUID
     * */
    public String findUUID(){

        return mSharedPreferences.getString(KEY_UUID, "");
    }

    /**
     * UUIDを保存する.<br>
     * 値に変化があった時のみ結果が反映される
     * @param uuid UUID
     * @return 保存が成功したかどうか
     * */
    public boolean insertOrReplaceUUID(String uuid){

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_UUID, uuid);
        return editor.commit();
    }

    /**
     * アプリケーションIDの取得.<br>
     * @return アプリケーションID
     * */
    public String findAppKey(){

        return mSharedPreferences.getString(KEY_APP_KEY, "");
    }

    /**
     * アプリケーションIDを保存する.<br>
     * 値に変化があった時のみ結果が反映される
     * @param appKey アプリケーションID
     * @return 保存が成功したかどうか
     * */
    public boolean insertOrReplaceAppKey(String appKey){

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_APP_KEY, appKey);
        return editor.commit();
    }

    /**
     * Sender IDの取得.<br>
     * @return Sender ID
     * */
    public String findSenderId(){

        return mSharedPreferences.getString(KEY_SENDER_ID, "");
    }

    /**
     * Sender IDを保存する.<br>
     * 値に変化があった時のみ結果が反映される
     * @param senderId Sender ID
     * @return 保存が成功したかどうか
     * */
    public boolean insertOrReplaceSenderId(String senderId){

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_SENDER_ID, senderId);
        return editor.commit();
    }

    /**
     * 登録IDを送信済みか否か.<br>
     * @return 登録ID送信済みか否か
     * */
    public boolean findSentRegistrationId(){

        // Returns false until a send has been recorded.
        return mSharedPreferences.getBoolean(KEY_SENT_REGISTRATION_ID, false);
    }

    /**
     * 登録IDを送信済みか否かを保存する.<br>
     * 値に変化があった時のみ結果が反映される
     * @param sentRegistrationId 登録ID送信済みか否か
     * @return 保存が成功したかどうか
     * */
    public boolean insertOrReplaceSentRegistrationId(boolean sentRegistrationId){

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(KEY_SENT_REGISTRATION_ID, sentRegistrationId);
        return editor.commit();
    }

    /**
     * 問い合わせ画面の本文を取得する.<br>
     * @return 問い合わせ画面本文
     */
    public String findRegisterIssueActivityEditText(){

        return mSharedPreferences.getString(KEY_REGISTER_ISSUE_ACTIVITY_EDIT_TEXT, "");
    }

    /**
     * 問い合わせ画面の本文を保存する.<br>
     * 値に変化があった時のみ結果が反映される
     * @param editText 問い合わせ画面の本文
     * @return 保存が成功したか否か
     * */
    public boolean insertOrReplaceRegisterIssueActivityEditText(String editText){

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_REGISTER_ISSUE_ACTIVITY_EDIT_TEXT, editText);
        return editor.commit();
    }

    /**
     * 問い合わせ画面の名前を取得する.<br>
     * @return 問い合わせ画面の名前
     */
    public String findRegisterIssueActivityEditName(){

        return mSharedPreferences.getString(KEY_REGISTER_ISSUE_ACTIVITY_EDIT_NAME, "");
    }

    /**
     * 問い合わせ画面の名前を保存する.<br>
     * 値に変化があった時のみ結果が反映される
     * @param editName 問い合わせ画面の名前
     * @return 保存が成功したか否か
     * */
    public boolean insertOrReplaceRegisterIssueActivityEditName(String editName){

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_REGISTER_ISSUE_ACTIVITY_EDIT_NAME, editName);
        return editor.commit();
    }

    /**
     * 問い合わせのための端末情報の取得.<br>
     * @return 問い合わせのための端末情報
     * */
    public String findCustomInfo(){

        return mSharedPreferences.getString(KEY_CUSTOM_INFO_TEXT, "");
    }

    /**
     * 問い合わせのための端末情報を保存する.<br>
     * 値に変化があった時のみ結果が反映される
     * @param customInfo 問い合わせのための端末情報
     * @return 保存が成功したかどうか
     * */
    public boolean insertOrReplaceCustomInfo(String customInfo){

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_CUSTOM_INFO_TEXT, customInfo);
        return editor.commit();
    }

    /**
     * faqボタンを保持が否かの取得.<br>
     * @return faqボタンを保持が否か
     * */
    public boolean findAnyFaq(){

        // Returns false until a value has been saved.
        return mSharedPreferences.getBoolean(KEY_HOLD_FAQ_FLAG, false);
    }

    /**
     * faqボタンの保持が否かを保存する.<br>
     * 値に変化があった時のみ結果が反映される
     * @param anyFaq faqボタンを保持が否か
     * @return 保存が成功したかどうか
     * */
    public boolean insertOrReplaceAnyFaq(boolean anyFaq){

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(KEY_HOLD_FAQ_FLAG, anyFaq);
        return editor.commit();
    }

    /**
     * 失敗KPIの取得.<br>
     * @return 失敗KPI
     */
    public String findFailedKPI(){
        // All failed KPI data is kept as one string. insertOrReplaceFailedKPI replaces it whole,
        // so adding entries means reading, merging and writing the result back.
        return mSharedPreferences.getString(KEY_KPI_INFOS, "");
    }

    /**
     * 失敗KPIを保存する.<br>
     * 値に変化があった時のみ結果が反映される
     * @param kpiInfo KPIデータ
     * @return 保存が成功したか
     * */
    public boolean insertOrReplaceFailedKPI(String kpiInfo){

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_KPI_INFOS, kpiInfo);
        return editor.commit();
    }

    /**
     * App version codeの取得.<br>
     * @return App version code
     */
    public int findAppVersionCode(){
        // Returns 0 when no version code has been saved yet.
        return mSharedPreferences.getInt(KEY_VERSION_CODE, 0);
    }

    /**
     * App version codeを保存する.<br>
     * 値に変化があった時のみ結果が反映される
     * @param versionCode App version code
     * @return 保存が成功したか
     */
    public boolean insertOrReplaceAppVersionCode(int versionCode){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(KEY_VERSION_CODE, versionCode);
        return editor.commit();
    }

    /**
     * Message unreadの取得.<br>
     * @return Message unread
     */
    public boolean findMessageUnread(){
        // Returns false until a value has been saved.
        return mSharedPreferences.getBoolean(KEY_MESSAGE_UNREAD, false);
    }

    /**
     * Message unreadを保存する.<br>
     * 値に変化があった時のみ結果が反映される
     * @param messageUnread Message unread
     * @return 保存が成功したか
     */
    public boolean insertOrReplaceMessageUnread(boolean messageUnread){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(KEY_MESSAGE_UNREAD, messageUnread);
        return editor.commit();
    }

}
