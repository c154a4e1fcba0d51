/*
 * Gives the rest of the library one entry point to its local cache. Issue, message and FAQ item
 * rows, plus per-FAQ referenced and liked rows, live in a SQLite database reached through the
 * shared AHDatabaseHelper instance. Scalar settings such as the user name, device token, flags and
 * version code go through a PreferenceDao built on the stored Context. Each database method opens
 * a readable or writable handle, wraps it in a new DAO for that table, runs one query or write and
 * hands back the DAO's result. An open failure is caught, logged and turned into an empty list,
 * -1, false or a plain return, and multi-row saves share one transaction.
 */
package jp.renrevex.apphelp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

import jp.renrevex.apphelp.logic.AHLog;

/**
 * データベースへのアクセスを行う
 *
 */
public class AHCacheManager {

    private static final String LOG_TAG = "AHCacheManager";

    /**
     * Kept for the life of this manager. It is used both to reach the singleton database helper
     * and to build a new PreferenceDao on every preference call.
     */
    private Context mContext;

    /**
     * Constructor
     *
     * @param context
     */
    public AHCacheManager(Context context) {
        super();
        this.mContext = context;
    }

    /**
     * メッセージユニット検索
     *
     * @param issueId
     * @return
     */
    public List<MessageEntity> getMessagesFromCache(String issueId) {

        // Created before the database is opened, so an open failure returns an empty list rather
        // than null.
        List<MessageEntity> resultList = new ArrayList<MessageEntity>();

        AHDatabaseHelper sqLiteOpenHelper = AHDatabaseHelper.getInstance(mContext);

        SQLiteDatabase sqLiteDatabase = null;
        try {
            // getReadableDatabase can throw SQLiteException when the file cannot be opened.
            // Catching it here lets callers treat an unusable cache as an empty one.
            sqLiteDatabase = sqLiteOpenHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            AHLog.d(LOG_TAG, "メッセージキャッシュ取得時にデータベースオープンエラー");
            return resultList;
        }

        MessageDao dao = new MessageDao(sqLiteDatabase);

        // Replaces the empty placeholder with the rows the DAO finds for this issue id.
        resultList = dao.findByIssueId(issueId);

        return resultList;
    }

    /**
     * メッセージユニット登録
     *
     * @param messageList
     */
    public void saveMessagesToCache(List<MessageEntity> messageList) {

        AHDatabaseHelper sqLiteOpenHelper = AHDatabaseHelper.getInstance(mContext);

        SQLiteDatabase sqLiteDatabase = null;
        try {
            // A writable handle is needed because every entry is written. If opening fails, the
            // batch is logged and dropped, and nothing is stored.
            sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            AHLog.d(LOG_TAG, "メッセージキャッシュ保存時にデータベースオープンエラー");
            return;
        }

        MessageDao dao = new MessageDao(sqLiteDatabase);

        // One transaction makes the whole loop a single commit instead of one commit per row. It
        // also lets the finally block roll back every row already written if any insert throws.
        sqLiteDatabase.beginTransaction();
        try {

            // messageList must not be null, because size() is called on it directly. An empty list
            // just commits an empty transaction.
            int messageSize = messageList.size();

            for (int i = 0; i < messageSize; i++) {

                MessageEntity messageEntity = messageList.get(i);

                dao.insertOrReplace(messageEntity);
            }

            // Must stay the last statement in the try. endTransaction commits only when this mark
            // is set, so an exception on the third of five entries also discards the first two.
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * メッセージユニットを登録する
     *
     * @param messageEntity
     */
    public long saveMessageToCache(MessageEntity messageEntity) {

        // Stays -1 when the database cannot be opened. Otherwise it is replaced by whatever the
        // DAO's insertOrReplace returns.
        long result = -1;

        AHDatabaseHelper sqLiteOpenHelper = AHDatabaseHelper.getInstance(mContext);

        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            AHLog.d(LOG_TAG, "メッセージキャッシュ保存時にデータベースオープンエラー");
            return result;
        }

        MessageDao dao = new MessageDao(sqLiteDatabase);

        // A single write with no explicit transaction, so SQLite commits it by itself.
        result = dao.insertOrReplace(messageEntity);

        return result;
    }

    /**
     * FAQアイテムユニット検索
     *
     * @return
     */
    public List<FaqItemEntity> getFaqItemFromCache() {

        // Empty fallback, returned when the readable handle cannot be opened.
        List<FaqItemEntity> resultList = new ArrayList<FaqItemEntity>();

        AHDatabaseHelper sqLiteOpenHelper = AHDatabaseHelper.getInstance(mContext);

        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = sqLiteOpenHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            AHLog.d(LOG_TAG, "FAQアイテム取得時にデータベースオープンエラー");
            return resultList;
        }

        FaqItemDao dao = new FaqItemDao(sqLiteDatabase);

        // FaqItemDao sorts the rows by display_order ascending, so the list comes back in that
        // order.
        resultList = dao.findAll();

        return resultList;
    }

    /**
     * FAQアイテムユニット登録
     *
     * @param faqItemList
     */
    public void saveFaqItemToCache(List<FaqItemEntity> faqItemList) {

        AHDatabaseHelper sqLiteOpenHelper = AHDatabaseHelper.getInstance(mContext);

        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            AHLog.d(LOG_TAG, "FAQアイテムリスト問合せキャッシュ保存時にデータベースオープンエラー");
            return;
        }

        FaqItemDao dao = new FaqItemDao(sqLiteDatabase);

        // All FAQ rows are written under one transaction. An exception inside rolls back the whole
        // list, and a row whose faq_id is already stored is replaced rather than duplicated.
        sqLiteDatabase.beginTransaction();
        try {

            // faqItemList must not be null, because its size is read once before the loop.
            int faqItemListSize = faqItemList.size();

            for (int i = 0; i < faqItemListSize; i++) {

                dao.insertOrReplace(faqItemList.get(i));
            }

            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
        }

        // Runs only after endTransaction has finished, so the commit or rollback is complete
        // before the handle is released.
        sqLiteDatabase.close();
    }

    /**
     * すべてのFaqItemEntityを削除する。
     */
    public void deleteAllFaqsFromCache() {

        AHDatabaseHelper sqLiteOpenHelper = AHDatabaseHelper.getInstance(mContext);

        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            AHLog.d(LOG_TAG, "FAQアイテム全削除時にデータベースオープンエラー");
            return;
        }

        FaqItemDao dao = new FaqItemDao(sqLiteDatabase);

        // The delete runs inside a transaction and is committed only if deleteAllFaq returns
        // without throwing.
        sqLiteDatabase.beginTransaction();
        try {
            dao.deleteAllFaq();

            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
        }

        sqLiteDatabase.close();
    }

    /**
     * 問合せユニット検索
     *
     * @return
     */
    public List<IssueEntity> getIssuesFromCache() {

        List<IssueEntity> resultList = new ArrayList<IssueEntity>();

        AHDatabaseHelper sqLiteOpenHelper = AHDatabaseHelper.getInstance(mContext);

        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = sqLiteOpenHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            AHLog.d(LOG_TAG, "問合せキャッシュ取得時にデータベースオープンエラー");
            return resultList;
        }

        IssueDao issueDao = new IssueDao(sqLiteDatabase);
        // Holds every cached issue row, in whatever order IssueDao returns them.
        resultList = issueDao.findAll();

        sqLiteDatabase.close();

        return resultList;
    }

    /**
     * 問合せユニット登録
     * なければINSERT、あればUPDATEするDAO
     *
     * @param issueEntityList
     */
    public void saveIssuesToCache(List<IssueEntity> issueEntityList) {

        AHDatabaseHelper sqLiteOpenHelper = AHDatabaseHelper.getInstance(mContext);

        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            AHLog.d(LOG_TAG, "複数の問合せキャッシュ保存時にデータベースオープンエラー");
            return;
        }

        IssueDao dao = new IssueDao(sqLiteDatabase);

        // One transaction covers the whole list, so an exception part way through rolls back every
        // issue in the batch.
        sqLiteDatabase.beginTransaction();
        try {

            // issueEntityList must not be null, because its size is read before the loop.
            int issueListSize = issueEntityList.size();

            for (int i = 0; i < issueListSize; i++) {
                dao.insertOrReplace(issueEntityList.get(i));
            }

            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
        }

        sqLiteDatabase.close();

    }

    /**
     * 問合せユニットを登録する
     *
     * @param issueEntity
     */
    public long saveIssueToCache(IssueEntity issueEntity) {

        // -1 means the database could not be opened. Otherwise the DAO's result is passed through
        // unchanged.
        long result = -1;

        AHDatabaseHelper sqLiteOpenHelper = AHDatabaseHelper.getInstance(mContext);

        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            AHLog.d(LOG_TAG, "問合せキャッシュ保存時にデータベースオープンエラー");
            return result;
        }

        IssueDao dao = new IssueDao(sqLiteDatabase);

        result = dao.insertOrReplace(issueEntity);

        sqLiteDatabase.close();

        return result;
    }

    /**
     * ユーザ名の取得
     *
     * @return
     */
    public String getUserNameFromCache() {
        PreferenceDao dao = new PreferenceDao(mContext);
        return dao.findUserName();
    }

    /**
     * ユーザ名の保存
     *
     * @param result
     * @return
     */
    public boolean saveUserNameToCache(String result) {
        PreferenceDao dao = new PreferenceDao(mContext);
        return dao.insertOrReplaceUserName(result);
    }

    /**
     * インストール済みフラグの取得
     *
     * @return
     */
    public boolean getInstalledFromCache() {
        PreferenceDao dao = new PreferenceDao(mContext);
        return dao.findInstalled();
    }

    /**
     * インストール済みフラグの保存
     *
     * @param result
     * @return
     */
    public boolean saveInstalledToCache(boolean result) {
        PreferenceDao dao = new PreferenceDao(mContext);
        return dao.insertOrReplaceInstalled(result);
    }

    /**
     * デバイストークンの取得
     *
     * @return
     */
    public String getDeviceTokenFromCache() {
        PreferenceDao dao = new PreferenceDao(mContext);
        return dao.findDeviceToken();
    }

    /**
     * デバイストークンの保存
     *
     * @param result
     * @return
     */
    public boolean saveDeviceTokenToCache(String result) {
        PreferenceDao dao = new PreferenceDao(mContext);
        return dao.insertOrReplaceDeviceToken(result);
    }

    /**
     * デバイスUUIDの取得
     *
     * @return
     */
    @SuppressWarnings("unused")
    public String getUUIDFromCache() {
        PreferenceDao dao = new PreferenceDao(mContext);
        return dao.findUUID();
    }

    /**
     * デバイスUUIDの保存
     *
     * @param result
     * @return
     */
    @SuppressWarnings("unused")
    public boolean saveUUIDToCache(String result) {
        PreferenceDao dao = new PreferenceDao(mContext);
        return dao.insertOrReplaceUUID(result);
    }

    /**
     * Sender IDの取得
     *
     * @return
     */
    public String getSenderIdFromCache() {
        PreferenceDao dao = new PreferenceDao(mContext);
        return dao.findSenderId();
    }

    /**
     * Sender IDの保存
     *
     * @param result
     * @return
     */
    public boolean saveSenderIdToCache(String result) {
        PreferenceDao dao = new PreferenceDao(mContext);
        return dao.insertOrReplaceSenderId(result);
    }

    /**
     * デバイス登録フラグの取得
     *
     * @return
     */
    public boolean getSentRegistrationIdFromCache() {
        PreferenceDao dao = new PreferenceDao(mContext);
        return dao.findSentRegistrationId();
    }

    /**
     * デバイス登録フラグの保存
     *
     * @param result
     * @return
     */
    public boolean saveSentRegistrationIdToCache(boolean result) {
        PreferenceDao dao = new PreferenceDao(mContext);
        return dao.insertOrReplaceSentRegistrationId(result);
    }

    /**
     * RegisterIssueActivity エディットテキスト の取得
     *
     * @return
     */
    public String getRegisterIssueActivityEditTextFromCache() {
        PreferenceDao dao = new PreferenceDao(mContext);
        return dao.findRegisterIssueActivityEditText();
    }

    /**
     * RegisterIssueActivity エディットテキスト の保存
     *
     * @param result
     * @return
     */
    public boolean saveRegisterIssueActivityEditTextToCache(String result) {
        PreferenceDao dao = new PreferenceDao(mContext);
        return dao.insertOrReplaceRegisterIssueActivityEditText(result);
    }

    /**
     * RegisterIssueActivity エディットネーム の取得
     *
     * @return
     */
    public String getRegisterIssueActivityEditNameFromCache() {
        PreferenceDao dao = new PreferenceDao(mContext);
        return dao.findRegisterIssueActivityEditName();
    }

    /**
     * RegisterIssueActivity エディットネーム の保存
     *
     * @param result
     * @return
     */
    public boolean saveRegisterIssueActivityEditNameToCache(String result) {
        PreferenceDao dao = new PreferenceDao(mContext);
        return dao.insertOrReplaceRegisterIssueActivityEditName(result);
    }

    /**
     * RegisterIssueActivity カスタムフィールド の取得
     *
     * @return
     */
    public String getCustomInfoFromCache() {
        PreferenceDao dao = new PreferenceDao(mContext);
        return dao.findCustomInfo();
    }

    /**
     * RegisterIssueActivity カスタムフィールド の保存
     *
     * @param result
     * @return
     */
    public boolean saveCustomInfoToCache(String result) {
        PreferenceDao dao = new PreferenceDao(mContext);
        return dao.insertOrReplaceCustomInfo(result);
    }

    /**
     * FAQ参照済みフラグの取得<br/>
     * 0：未<br/>
     * 1：済<br>
     *
     * @param faqId
     * @return
     */
    public boolean isFaqRefed(int faqId) {

        AHDatabaseHelper sqLiteOpenHelper = AHDatabaseHelper.getInstance(mContext);

        // false is both the answer for an unreferenced FAQ and the fallback when the database
        // cannot be opened.
        boolean result = false;

        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = sqLiteOpenHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            AHLog.d(LOG_TAG, "FAQ参照済み　取得時にデータベースオープンエラー");
            return result;
        }

        if (sqLiteDatabase != null) {
            FaqLocalDao dao = new FaqLocalDao(sqLiteDatabase);

            // Returns the referenced state of faqId as FaqLocalDao reports it.
            result = dao.isReferenced(faqId);
        }

        sqLiteDatabase.close();

        return result;
    }

    /**
     * FAQの参照済みフラグの更新<br/>
     * 参照済みフラグ：未 → 済　に更新
     *
     * @param faqId
     */
    public void requestIncrementRefCount(int faqId) {

        AHDatabaseHelper sqLiteOpenHelper = AHDatabaseHelper.getInstance(mContext);

        SQLiteDatabase sqLiteDatabase = null;
        // Unlike the read methods, the catch here does not return. sqLiteDatabase then stays null,
        // and the null check below is what skips the write.
        try {
            sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            AHLog.d(LOG_TAG, "FAQ参照数インクリメント時にデータベースオープンエラー");
        }

        if (sqLiteDatabase != null) {

            // The row written marks the FAQ as referenced and sets liked to FAQ_NOT_LIKE. It is
            // stored for this faqId through FaqLocalDao.insertOrReplace.
            FaqLocalEntity faqLocalEntity = new FaqLocalEntity();
            faqLocalEntity.setFaqId(faqId);
            faqLocalEntity.setReferenced(FaqLocalEntity.FAQ_REFERENCED);
            faqLocalEntity.setLiked(FaqLocalEntity.FAQ_NOT_LIKE);

            FaqLocalDao dao = new FaqLocalDao(sqLiteDatabase);

            // The write is committed only if insertOrReplace returns without throwing.
            sqLiteDatabase.beginTransaction();
            try {
                dao.insertOrReplace(faqLocalEntity);

                sqLiteDatabase.setTransactionSuccessful();
            } finally {
                sqLiteDatabase.endTransaction();
            }

            sqLiteDatabase.close();
        }
    }

    /**
     * FAQいいね済みフラグの取得<br/>
     * 0：未<br/>
     * 1：済<br>
     *
     * @param faqId
     * @return
     */
    public boolean isFaqLiked(int faqId) {

        AHDatabaseHelper sqLiteOpenHelper = AHDatabaseHelper.getInstance(mContext);

        // false is returned both for an FAQ that is not liked and when the database cannot be
        // opened.
        boolean result = false;

        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = sqLiteOpenHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            AHLog.d(LOG_TAG, "FAQイイネ済み　取得時にデータベースオープンエラー");
            return result;
        }

        if (sqLiteDatabase != null) {
            FaqLocalDao dao = new FaqLocalDao(sqLiteDatabase);

            result = dao.isLiked(faqId);
        }

        sqLiteDatabase.close();

        return result;
    }

    /**
     * FAQのいいね済みフラグの更新<br/>
     * いいね済みフラグ：未 → 済　に更新
     *
     * @param faqId
     */
    public void requestIncrementLikeCount(int faqId) {

        AHDatabaseHelper sqLiteOpenHelper = AHDatabaseHelper.getInstance(mContext);

        SQLiteDatabase sqLiteDatabase = null;
        try {
            // An open failure is only logged here. The handle stays null, so the block below is
            // skipped and nothing is written.
            sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            AHLog.d(LOG_TAG, "FAQイイネ数インクリメント時にデータベースオープンエラー");
        }

        if (sqLiteDatabase != null) {

            // Sets referenced as well as liked, so a like written before any reference row still
            // leaves both flags set.
            FaqLocalEntity faqLocalEntity = new FaqLocalEntity();
            faqLocalEntity.setFaqId(faqId);
            faqLocalEntity.setReferenced(FaqLocalEntity.FAQ_REFERENCED);
            faqLocalEntity.setLiked(FaqLocalEntity.FAQ_LIKED);

            FaqLocalDao dao = new FaqLocalDao(sqLiteDatabase);

            sqLiteDatabase.beginTransaction();
            try {
                dao.insertOrReplace(faqLocalEntity);

                sqLiteDatabase.setTransactionSuccessful();
            } finally {
                sqLiteDatabase.endTransaction();
            }

            sqLiteDatabase.close();
        }
    }

    /**
     * Web上のFAQ有無フラグの取得
     *
     * @return
     */
    public boolean isAnyFaqOnTheWeb() {
        PreferenceDao dao = new PreferenceDao(mContext);
        return dao.findAnyFaq();
    }

    /**
     * Web上のFAQ有無フラグの保存
     *
     * @param result
     * @return
     */
    public boolean saveAnyFaqOnTheWeb(boolean result) {
        PreferenceDao dao = new PreferenceDao(mContext);
        return dao.insertOrReplaceAnyFaq(result);
    }

    /**
     * Failed KPI の取得
     *
     * @return
     */
    public String getFailedKPIFromCache() {
        PreferenceDao dao = new PreferenceDao(mContext);
        return dao.findFailedKPI();
    }

    /**
     * Failed KPI の保存
     *
     * @param result
     * @return
     */
    public boolean saveFailedKPIToCache(String result) {
        PreferenceDao dao = new PreferenceDao(mContext);
        return dao.insertOrReplaceFailedKPI(result);
    }

    /**
     * バージョンコードの取得
     *
     * @return
     */
    public int getAppVersionCodeFromCache() {
        PreferenceDao dao = new PreferenceDao(mContext);
        return dao.findAppVersionCode();
    }

    /**
     * バージョンコードの保存
     *
     * @param result
     * @return
     */
    public boolean saveAppVersionCodeToCache(int result) {
        PreferenceDao dao = new PreferenceDao(mContext);
        return dao.insertOrReplaceAppVersionCode(result);
    }

    /**
     * GCM関連のリセット
     *
     * @return
     */
    public boolean clearGcmSettings() {

        boolean isClear = false;

        // Each of the three saves runs unconditionally and its result is kept separately. A
        // failure in one does not stop the others from being tried.
        boolean installed = saveInstalledToCache(false);
        boolean token = saveDeviceTokenToCache("");
        boolean sentRegistrationId = saveSentRegistrationIdToCache(false);

        // True only when all three writes report success. For example, if the token save returns
        // false and the other two return true, both flags are still reset but the method returns
        // false and logs nothing.
        if (installed && token && sentRegistrationId) {
            AHLog.d(LOG_TAG, "RegID Clear");
            isClear = true;
        }

        return isClear;
    }

}
