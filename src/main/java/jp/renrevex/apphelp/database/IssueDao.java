/*
 * Stores and lists support issues in the issue table of a caller-supplied SQLite database. findAll
 * reads every row, including SQLite's implicit rowid, into IssueEntity objects, and
 * insertOrReplace writes one entity's id, status, message, unread count and last-sent text as a
 * row. The class is package-private, so only code in this package can use it.
 */
package jp.renrevex.apphelp.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Issueのデータの操作を担うクラス
 * Model部分を担当する
 */
class IssueDao {

    // 操作対象のテーブル
    private static final String TABLE_NAME       = "issue";
    private static final String COLUMN_ISSUE_ID  = "issue_id";
    private static final String COLUMN_STATUS    = "status";
    private static final String COLUMN_MESSAGE   = "message";
    private static final String COLUMN_MESSAGE_UNREAD_COUNT    = "message_unread_count";
    private static final String COLUMN_LAST_MESSAGE_SENT_DATETIME_TEXT    = "last_message_sent_datetime_text";
    private static final String COLUMN_ROWID     = "rowid";

    // テーブルの検索用カラムインデックス
    private static final int COLUMN_ROWID_INDEX     = 0;
    private static final int COLUMN_ISSUE_ID_INDEX  = 1;
    private static final int COLUMN_STATUS_INDEX    = 2;
    private static final int COLUMN_MESSAGE_INDEX   = 3;
    private static final int COLUMN_MESSAGE_UNREAD_COUNT_INDEX   = 4;
    private static final int COLUMN_LAST_MESSAGE_SENT_DATETIME_TEXT_INDEX   = 5;

    // テーブルの検索用カラム名配列
    private static final String[] COLUMNS = {
            COLUMN_ROWID,
            COLUMN_ISSUE_ID,
            COLUMN_STATUS,
            COLUMN_MESSAGE,
            COLUMN_MESSAGE_UNREAD_COUNT,
            COLUMN_LAST_MESSAGE_SENT_DATETIME_TEXT
    };

    // 操作対象のデータベース
    private SQLiteDatabase mSqLiteDatabase;

    /**
     * コンストラクタ.<br>
     * @param apphelpDatabase AppHelpデータベースオブジェクト
     * */
    public IssueDao(SQLiteDatabase apphelpDatabase){

        mSqLiteDatabase = apphelpDatabase; // データベースオブジェクトを取得
    }

    /**
     * Issueのレコードをリストで取得する.<br>
     * @return Issueのレコードのリスト
     * */
    public List<IssueEntity> findAll(){
        List<IssueEntity> issueEntities = new ArrayList<> ();
        // rowid is requested explicitly at index 0 and used for ordering, so issues come back
        // sorted by rowid. The index constants must match the positions in COLUMNS.
        Cursor cursor = mSqLiteDatabase.query(TABLE_NAME, COLUMNS, null, null, null, null, COLUMN_ROWID);
        while(cursor.moveToNext()){
            IssueEntity issueEntity = new IssueEntity();
            // rowid is read as an int into the entity. The row id that insertOrReplace returns is
            // a long.
            issueEntity.setRowId(cursor.getInt(COLUMN_ROWID_INDEX));
            issueEntity.setIssueId(cursor.getString(COLUMN_ISSUE_ID_INDEX));
            issueEntity.setStatus(cursor.getInt(COLUMN_STATUS_INDEX));
            issueEntity.setMessage(cursor.getString(COLUMN_MESSAGE_INDEX));
            issueEntity.setUnreadMessageCount(cursor.getInt(COLUMN_MESSAGE_UNREAD_COUNT_INDEX));
            issueEntity.setLastMessageSentDatetimeText(cursor.getString(COLUMN_LAST_MESSAGE_SENT_DATETIME_TEXT_INDEX));
            issueEntities.add(issueEntity);
        }
        cursor.close();
        return issueEntities;
    }

    /**
     * Issueレコードを挿入または更新する.<br>
     * IssueIdフィールドでの重複確認はされない
     * @param issueEntity Issueエンティティーオブジェクト
     * @return　挿入された、または更新されたレコードのrowId
     * */
    public long insertOrReplace(IssueEntity issueEntity) {

        // Only five columns are written. The rowid, issue type and category id of the entity are
        // not stored, so SQLite assigns the row id.
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_ISSUE_ID, issueEntity.getIssueId());
        cv.put(COLUMN_STATUS, issueEntity.getStatus());
        cv.put(COLUMN_MESSAGE, issueEntity.getMessage());
        cv.put(COLUMN_MESSAGE_UNREAD_COUNT, issueEntity.getUnreadMessageCount());
        cv.put(COLUMN_LAST_MESSAGE_SENT_DATETIME_TEXT, issueEntity.getLastMessageSentDatetimeText());

        // Returns the row id of the inserted row, or -1 if the insert fails.
        return mSqLiteDatabase.replace(TABLE_NAME, null, cv);
    }

}
