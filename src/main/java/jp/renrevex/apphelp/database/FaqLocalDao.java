/*
 * Keeps per-FAQ local state in the faqlocal table of a caller-supplied SQLite database, one row
 * per FAQ id holding an int flag for "referenced" and one for "liked". findAll turns every row
 * into a FaqLocalEntity, insertOrReplace writes one entity back as a row, and isReferenced and
 * isLiked read a single flag for one FAQ id. All methods share the one database handle given to
 * the constructor.
 */
package jp.renrevex.apphelp.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Faqのデータの操作を担うクラス
 * Model部分を担当する
 */
public class FaqLocalDao {

    // 操作対象のテーブル
    public static final String TABLE_NAME = "faqlocal";
    public static final String COLUMN_FAQ_ID = "faq_id";
    public static final String COLUMN_FAQ_REFERENCED = "referenced";
    public static final String COLUMN_FAQ_LIKED = "liked";

    // テーブルの検索用カラムインデックス
    private static final int COLUMN_FAQ_ID_INDEX      = 0;
    private static final int COLUMN_FAQ_REFERENCED_INDEX = 1;
    private static final int COLUMN_FAQ_LIKED_INDEX = 2;


    // テーブルの検索用カラム名配列
    private static final String[] COLUMNS = {
            COLUMN_FAQ_ID,
            COLUMN_FAQ_REFERENCED,
            COLUMN_FAQ_LIKED
    };

    // 操作対象のデータベース
    private SQLiteDatabase mSqLiteDatabase;

    /**
     * コンストラクタ.<br>
     * @param apphelpDatabase AppHelpデータベースオブジェクト
     * */
    public FaqLocalDao(SQLiteDatabase apphelpDatabase){

        mSqLiteDatabase = apphelpDatabase; // データベースオブジェクトを取得
    }

    /**
     * FAQのレコードをリストで取得する.<br>
     * @return FAQのレコードのリスト
     * */
    public List<FaqLocalEntity> findAll(){
        List<FaqLocalEntity> localEntities = new ArrayList<>();
        // Rows come back sorted by faq_id, and the cursor's columns follow the order of COLUMNS,
        // so the index constants 0, 1 and 2 must stay in step with that array.
        Cursor cursor = mSqLiteDatabase.query(TABLE_NAME, COLUMNS, null, null, null, null, COLUMN_FAQ_ID);
        // An empty table skips the loop and yields an empty list, never null.
        while(cursor.moveToNext()){
            FaqLocalEntity localEntity = new FaqLocalEntity();
            localEntity.setFaqId(cursor.getInt(COLUMN_FAQ_ID_INDEX));
            localEntity.setReferenced(cursor.getInt(COLUMN_FAQ_REFERENCED_INDEX));
            localEntity.setLiked(cursor.getInt(COLUMN_FAQ_LIKED_INDEX));
            localEntities.add(localEntity);
        }
        cursor.close();
        return localEntities;
    }

    /**
     * FAQレコードを挿入または更新する.<br>
     * FaqIdフィールドでの重複確認はされない
     * @param localEntity FAQエンティティーオブジェクト
     * @return　挿入または更新されたレコードのrowId
     * */
    public long insertOrReplace(FaqLocalEntity localEntity) {

        ContentValues cv = new ContentValues();
        cv.put(COLUMN_FAQ_ID, localEntity.getFaqId());
        cv.put(COLUMN_FAQ_REFERENCED, localEntity.getReferenced());
        cv.put(COLUMN_FAQ_LIKED, localEntity.getLiked());

        // replace issues SQLite's INSERT OR REPLACE and returns the new row id, or -1 on error.
        // Whether an existing row for the same faq_id is replaced depends on the table's unique
        // constraints, which this class does not set up.
        return mSqLiteDatabase.replace(TABLE_NAME, null, cv);
    }

    public boolean isReferenced(int faqId){

        // Stays false when no row matches, so an unknown FAQ id reads as not referenced.
        boolean referenced = false;
        String[] columns = {COLUMN_FAQ_REFERENCED};
        String[] whereArgs = {Integer.toString(faqId)};
        Cursor cursor = mSqLiteDatabase.query(
                TABLE_NAME,
                columns,
                COLUMN_FAQ_ID + " == ?",
                whereArgs,
                null, null, COLUMN_FAQ_ID);

        // Every matching row is checked, and one row equal to FAQ_REFERENCED is enough. For
        // example, faqId 5 with stored values 0 and 1 gives true, and a stored 2 counts as false.
        while (cursor.moveToNext()){

            int isReferenced = cursor.getInt(cursor.getColumnIndex(COLUMN_FAQ_REFERENCED));
            if (isReferenced == FaqLocalEntity.FAQ_REFERENCED) {
                referenced = true;
            }
        }

        cursor.close();

        return referenced;
    }

    public boolean isLiked(int faqId){

        boolean liked = false;
        String[] columns = {COLUMN_FAQ_LIKED};
        String[] whereArgs = {Integer.toString(faqId)};
        Cursor cursor = mSqLiteDatabase.query(
                TABLE_NAME,
                columns,
                COLUMN_FAQ_ID + " == ?",
                whereArgs,
                null, null, COLUMN_FAQ_ID);

        while (cursor.moveToNext()){

            // The projection holds only the liked column, and only the value FAQ_LIKED (1) sets
            // the result to true.
            int isLiked = cursor.getInt(cursor.getColumnIndex(COLUMN_FAQ_LIKED));
            if (isLiked == FaqLocalEntity.FAQ_LIKED) {
                liked = true;
            }
        }

        cursor.close();

        return liked;
    }
}
