/*
 * Reads and writes the faqitem table on a database handle supplied by the caller, who also owns
 * transactions and closing. findAll maps every row into a FaqItemEntity, insertOrReplace writes
 * one entity keyed by faq_id, and deleteAllFaq empties the table.
 */
package jp.renrevex.apphelp.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * FAQデータにアクセスするためのDao
 * 
 */
public class FaqItemDao {

	// -----------------------------------------------//
	// 定数
	// -----------------------------------------------//
	public static final String TABLE_NAME = "faqitem";

	public static final String COLUMN_FAQ_ID = "faq_id";

	private static final int COLUMN_FAQ_ID_INDEX = 0;

	public static final String COLUMN_QUESTION = "question";

	private static final int COLUMN_QUESTION_INDEX = 1;

	public static final String COLUMN_ANSWER = "answer";

	private static final int COLUMN_ANSWER_INDEX = 2;

	public static final String COLUMN_FAQ_DISPLAY_ORDER = "display_order";

	private static final int COLUMN_FAQ_DISPLAY_ORDER_INDEX = 3;

	/**
	 * The order here must match the *_INDEX constants, because findAll reads cursor columns by
	 * position. Reordering one without the other puts values into the wrong fields.
	 */
	private static final String[] COLUMNS = { COLUMN_FAQ_ID, COLUMN_QUESTION,
			COLUMN_ANSWER, COLUMN_FAQ_DISPLAY_ORDER };

	private SQLiteDatabase mSqLiteDatabase;

	// -----------------------------------------------//
	// コンストラクタ
	// -----------------------------------------------//
	public FaqItemDao(SQLiteDatabase sqLiteDatabase) {

		super();

		this.mSqLiteDatabase = sqLiteDatabase;

	}

	// -----------------------------------------------//
	// 以下、本処理
	// -----------------------------------------------//

	/**
	 * FAQをすべて取得する
	 * 
	 * @return
	 */
	public List<FaqItemEntity> findAll() {

		List<FaqItemEntity> faqItemList = new ArrayList<FaqItemEntity>();

		// Sorts by display_order ascending. An empty table gives an empty list.
		Cursor cursor = this.mSqLiteDatabase.query(TABLE_NAME, COLUMNS, null,
				null, null, null, COLUMN_FAQ_DISPLAY_ORDER);

		while (cursor.moveToNext()) {

			FaqItemEntity faqItemEntity = new FaqItemEntity();

			faqItemEntity.setFaqId(cursor.getInt(COLUMN_FAQ_ID_INDEX));
			faqItemEntity.setQuestion(cursor.getString(COLUMN_QUESTION_INDEX));
			faqItemEntity.setAnswer(cursor.getString(COLUMN_ANSWER_INDEX));
			faqItemEntity.setDiplayOrder(cursor
					.getInt(COLUMN_FAQ_DISPLAY_ORDER_INDEX));

			faqItemList.add(faqItemEntity);
		}

		cursor.close();

		return faqItemList;
	}

	/**
	 * 新規IDならINSERT、キーがあればREPLACE
	 * 
	 * @param faqItemEntity
	 * @return
	 */
	public long insertOrReplace(FaqItemEntity faqItemEntity) {

		ContentValues contentValues = new ContentValues();

		contentValues.put(COLUMN_FAQ_ID, faqItemEntity.getFaqId());
		contentValues.put(COLUMN_QUESTION, faqItemEntity.getQuestion());
		contentValues.put(COLUMN_ANSWER, faqItemEntity.getAnswer());
		contentValues.put(COLUMN_FAQ_DISPLAY_ORDER,
				faqItemEntity.getDisplayOrder());

		// replace is SQLite's INSERT OR REPLACE, so a stored row with the same faq_id is deleted
		// and the new values are inserted. It returns the new row id, or -1 when the write fails.
		return this.mSqLiteDatabase.replace(TABLE_NAME, null, contentValues);
	}

	/**
	 * すべてのFaqを削除する
	 */
	public void deleteAllFaq() {

		// A null where clause deletes every row in the table.
		this.mSqLiteDatabase.delete(TABLE_NAME, null, null);

	}

}
