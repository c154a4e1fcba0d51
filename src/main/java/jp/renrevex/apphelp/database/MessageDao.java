/*
 * Stores and reads the messages of support issues in the message table of a caller-supplied SQLite
 * database. findByIssueId lists one issue's messages in rowid order, insertOrReplace writes one
 * MessageEntity as a row, and deleteByRowId removes a single row by SQLite's implicit rowid. The
 * class is package-private and shares one database handle across its methods.
 */
package jp.renrevex.apphelp.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Message（進捗）のデータの操作を担うクラス
 * Model部分を担当する
 */
class MessageDao {

    // 操作対象のテーブル
    private static final String TABLE_NAME        = "message";
    private static final String COLUMN_MESSAGE_ID = "message_id";
    private static final String COLUMN_ISSUE_ID   = "issue_id";
    private static final String COLUMN_MESSAGE    = "message";
    private static final String COLUMN_TYPE       = "type";
    private static final String COLUMN_ROWID      = "rowid";
    private static final String COLUMN_USER_TYPE  = "user_type";
    private static final String COLUMN_SEND_DATE  = "send_date";

    // テーブルの検索用カラムインデックス
    private static final int COLUMN_ROWID_INDEX      = 0;
    private static final int COLUMN_ISSUE_ID_INDEX   = 1;
    private static final int COLUMN_MESSAGE_ID_INDEX = 2;
    private static final int COLUMN_MESSAGE_INDEX    = 3;
    private static final int COLUMN_TYPE_INDEX       = 4;
    private static final int COLUMN_USER_TYPE_INDEX  = 5;
    private static final int COLUMN_SEND_DATE_INDEX  = 6;

    // テーブルの検索用カラム名配列
    private static final String[] COLUMNS = {
            COLUMN_ROWID,
            COLUMN_ISSUE_ID,
            COLUMN_MESSAGE_ID,
            COLUMN_MESSAGE,
            COLUMN_TYPE,
            COLUMN_USER_TYPE,
            COLUMN_SEND_DATE
    };

    // 操作対象のデータベース
    private SQLiteDatabase mSqLiteDatabase;

    /**
     * コンストラクタ.<br>
     * @param apphelpDatabase AppHelpデータベースオブジェクト
     * */
    public MessageDao(SQLiteDatabase apphelpDatabase){

        mSqLiteDatabase = apphelpDatabase; // データベースオブジェクトを取得
    }

    /**
     * 対応する問い合わせのidでMessageレコードをリストで取得する.<br>
     * @param issueId 対応する問い合わせのid
     * @return Messageレコードのリスト
     * */
    public List<MessageEntity> findByIssueId(String issueId) {
        List<MessageEntity> messageEntities = new ArrayList<>();
        String where = COLUMN_ISSUE_ID + "=?";
        // String.valueOf turns a null issueId into the text "null", so a null argument matches no
        // SQL NULL column. The ? placeholder binds the value instead of pasting it into the SQL.
        String[] whereArgs = {String.valueOf(issueId)};
        // Sorting by rowid returns messages in the order their rows were written.
        Cursor cursor = mSqLiteDatabase.query(TABLE_NAME, COLUMNS, where, whereArgs, null, null, COLUMN_ROWID);
        // Each column is read by its position in COLUMNS (rowid 0 through send_date 6), so
        // reordering that array needs the index constants changed too.
        while(cursor.moveToNext()){
            MessageEntity messageEntity = new MessageEntity();
            messageEntity.setIssueId(cursor.getString(COLUMN_ISSUE_ID_INDEX));
            messageEntity.setMessage(cursor.getString(COLUMN_MESSAGE_INDEX));
            messageEntity.setMessageId(cursor.getString(COLUMN_MESSAGE_ID_INDEX));
            messageEntity.setType(cursor.getInt(COLUMN_TYPE_INDEX));
            messageEntity.setRowId(cursor.getInt(COLUMN_ROWID_INDEX));
            messageEntity.setUserType(cursor.getInt(COLUMN_USER_TYPE_INDEX));
            messageEntity.setSendDate(cursor.getString(COLUMN_SEND_DATE_INDEX));
            messageEntities.add(messageEntity);
        }
        cursor.close();
        return messageEntities; // メッセージのrowIdでソートされる
    }

    /**
     * Messageレコードを挿入または更新する.<br>
     * messageIdフィールドでの重複確認はされない
     * @param messageEntity Messageエンティティーオブジェクト
     * @return　挿入または更新されたMessageレコードのrowId
     * */
    public long insertOrReplace(MessageEntity messageEntity){

        // The rowid is not put, so SQLite assigns it, and replace returns that id or -1 on error.
        ContentValues insertValues = new ContentValues();
        insertValues.put(COLUMN_ISSUE_ID, messageEntity.getIssueId());
        insertValues.put(COLUMN_MESSAGE, messageEntity.getMessage());
        insertValues.put(COLUMN_TYPE, messageEntity.getType());
        insertValues.put(COLUMN_MESSAGE_ID, messageEntity.getMessageId());
        insertValues.put(COLUMN_SEND_DATE, messageEntity.getSendDate());
        insertValues.put(COLUMN_USER_TYPE, messageEntity.getUserType());

        return mSqLiteDatabase.replace(TABLE_NAME, null, insertValues);
    }

    /**
     * Messageレコードを削除する.<br>
     * @param rowId メッセージレコードのrowId
     * @return 削除されたメッセージレコードの数
     * */
    public int deleteByRowId(int rowId){

        // rowId is an int, so plain concatenation gives, for example, "rowid=7". A rowId that
        // matches no row deletes nothing and returns 0.
        String where = COLUMN_ROWID + "=" + rowId;
        return mSqLiteDatabase.delete(TABLE_NAME, where, null);
    }
}
