/*
 * Owns the schema of the library's SQLite cache. A single process-wide instance from getInstance
 * opens the "dihelp" database at version 5, and SQLiteOpenHelper decides on open whether to call
 * onCreate or onUpgrade. onCreate builds the issue, message, FAQ item and FAQ local tables from
 * SQL strings assembled by the private builder methods. onUpgrade drops all four tables and
 * rebuilds them, so a version change discards every cached row instead of migrating it. The FAQ
 * item table's name and columns come from FaqItemDao constants, so the DAO and the schema share
 * one definition.
 */
package jp.renrevex.apphelp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import jp.renrevex.apphelp.logic.AHLog;

final class AHDatabaseHelper extends SQLiteOpenHelper {

	private final String LOG_TAG = "SQLtiteOpenHelper";

	// -----------------------------------------------//
	// 定数
	// -----------------------------------------------//
	private static final String DATABASE_NAME = "dihelp";

	/** Database version. */
	private static final int DATABASE_VERSION = 5;

	/**
	 * Created on the first getInstance call and kept for the life of the process. Every
	 * AHCacheManager shares it.
	 */
	private static AHDatabaseHelper sSingleton;

	// -----------------------------------------------//
	// コンストラクタ
	// -----------------------------------------------//
	private AHDatabaseHelper(Context context) {
		super(context, AHDatabaseHelper.DATABASE_NAME, null,
				AHDatabaseHelper.DATABASE_VERSION);
	}

	/**
	 * synchronized so two threads calling at once cannot both see null and create two helpers over
	 * the same file. Only the Context from the first call is used, and later arguments are
	 * ignored.
	 */
	public static synchronized AHDatabaseHelper getInstance(Context context) {
		if (AHDatabaseHelper.sSingleton == null)
			AHDatabaseHelper.sSingleton = new AHDatabaseHelper(context);

		return AHDatabaseHelper.sSingleton;
	}

	// -----------------------------------------------//
	// 以下、本処理
	// -----------------------------------------------//

	@Override
	public void onCreate(SQLiteDatabase db) {

		AHLog.d(LOG_TAG, ":onCreate ：データベース作成");

		db.execSQL(getCreateTableIssueSql());
		db.execSQL(getCreateTableMessageSql());
		db.execSQL(getCreateTableFaqItemSql());
		db.execSQL(getCreateTableFaqLocalDataSql());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		AHLog.d(LOG_TAG, ":onUpgrade ：データベース更新");

		// "drop table if exists" lets each drop succeed even when that table was never created.
		db.execSQL(getDropIssueTableSql());
		db.execSQL(getDropMessageTableSql());
		db.execSQL(getDropFaqItemTableSql());
		db.execSQL(getDropFaqLocalDataTableSql());

		// Rebuilding through onCreate gives an upgraded database exactly the same schema as a
		// fresh install.
		onCreate(db);

	}

	/**
	 * Builds the issue table. The tab characters only pad the text and are ignored by SQLite.
	 * issue_id is not null and unique, so a second row with the same issue_id conflicts with the
	 * first.
	 */
	private String getCreateTableIssueSql() {

		StringBuffer sql = new StringBuffer();

		sql.append("create table ");
		sql.append("issue");
		sql.append(" (");
		// Declaring rowid as integer primary key autoincrement makes it the table's row id and
		// stops the ids of deleted rows from being reused.
		sql.append("rowid ");
		sql.append("\t\t\t\t\t\t\t");
		sql.append("integer ");
		sql.append("\t");
		sql.append("primary key autoincrement");
		sql.append(",");
		sql.append("issue_id");
		sql.append("\t\t\t\t\t\t\t");
		sql.append("text");
		sql.append("\t\t");
		sql.append("not null unique");
		sql.append(",");
		sql.append("status");
		sql.append("\t\t\t\t\t\t\t");
		sql.append("integer");
		sql.append("\t\t");
		sql.append("not null");
		sql.append(",");
		sql.append("message");
		sql.append("\t\t\t\t\t\t\t");
		sql.append("text");
		sql.append("\t\t");
		sql.append("not null");
		sql.append(",");
		sql.append("message_unread_count");
		sql.append("\t\t\t\t");
		sql.append("integer");
		sql.append("\t\t");
		sql.append("not null");
		sql.append(",");
		sql.append("last_message_sent_datetime_text");
		sql.append("\t");
		sql.append("text");
		sql.append("\t\t");
		sql.append("not null");
		sql.append(")");
		sql.append(";");

		return sql.toString();
	}

	/**
	 * In the message table issue_id is required, but message_id carries no constraint. It may
	 * therefore be null or repeat across rows.
	 */
	private String getCreateTableMessageSql() {

		StringBuffer sql = new StringBuffer();

		sql.append("create table ");
		sql.append("message");
		sql.append(" (");
		sql.append("rowid ");
		sql.append("\t\t");
		sql.append("integer ");
		sql.append("\t");
		sql.append("primary key autoincrement");
		sql.append(",");
		sql.append("issue_id");
		sql.append("\t\t");
		sql.append("text");
		sql.append("\t\t");
		sql.append("not null");
		sql.append(",");
		sql.append("message_id");
		sql.append("\t");
		sql.append("text");
		sql.append("\t\t\t\t");
		sql.append(",");
		sql.append("message");
		sql.append("\t\t");
		sql.append("text");
		sql.append("\t\t");
		sql.append("not null");
		sql.append(",");
		sql.append("type");
		sql.append("\t\t\t");
		sql.append("integer");
		sql.append("\t\t");
		sql.append("not null");
		sql.append(",");
		sql.append("user_type");
		sql.append("\t");
		sql.append("integer");
		sql.append("\t\t");
		sql.append("not null");
		sql.append(",");
		sql.append("send_date");
		sql.append("\t");
		sql.append("text");
		sql.append("\t\t");
		sql.append("not null");
		sql.append(")");
		sql.append(";");

		return sql.toString();

	}

	/**
	 * faq_id is unique and is also the primary key, which lets FaqItemDao's replace overwrite an
	 * existing FAQ instead of adding a second row. display_order defaults to 1 when an insert
	 * omits it.
	 */
	private String getCreateTableFaqItemSql() {

		StringBuffer sql = new StringBuffer();

		sql.append("create table ");
		sql.append(FaqItemDao.TABLE_NAME);
		sql.append(" (");
		sql.append(FaqItemDao.COLUMN_FAQ_ID);
		sql.append("\t\t\t");
		sql.append("integer");
		sql.append("\t\t");
		sql.append("not null");
		sql.append("\t\t ");
		sql.append("unique");
		sql.append(",");
		sql.append(FaqItemDao.COLUMN_QUESTION);
		sql.append("\t\t\t");
		sql.append("text");
		sql.append("\t\t");
		sql.append("not null");
		sql.append(",");
		sql.append(FaqItemDao.COLUMN_ANSWER);
		sql.append("\t\t\t");
		sql.append("text");
		sql.append("\t\t");
		sql.append("not null");
		sql.append(",");
		sql.append(FaqItemDao.COLUMN_FAQ_DISPLAY_ORDER);
		sql.append("\t");
		sql.append("integer");
		sql.append("\t\t");
		sql.append("default");
		sql.append(" 1");
		sql.append(",");
		sql.append("primary key ");
		sql.append("\t\t");
		sql.append("(");
		sql.append(FaqItemDao.COLUMN_FAQ_ID);
		sql.append(")");
		sql.append(")");
		sql.append(";");

		return sql.toString();

	}

	/**
	 * The faqlocal table is keyed by faq_id, and referenced and liked both default to 0 when an
	 * insert leaves them out.
	 */
	private String getCreateTableFaqLocalDataSql() {

		StringBuffer sql = new StringBuffer();

		sql.append("create table ");
		sql.append("faqlocal");
		sql.append(" (");
		sql.append("faq_id");
		sql.append("\t\t\t");
		sql.append("integer");
		sql.append("\t\t");
		sql.append("not null");
		sql.append("\t\t ");
		sql.append("unique");
		sql.append(",");
		sql.append("referenced");
		sql.append("\t\t");
		sql.append("integer");
		sql.append("\t\t");
		sql.append("default");
		sql.append(" 0");
		sql.append(",");
		sql.append("liked");
		sql.append("\t\t\t");
		sql.append("integer");
		sql.append("\t\t");
		sql.append("default");
		sql.append(" 0");
		sql.append(",");
		sql.append("primary key ");
		sql.append("\t\t");
		sql.append("(");
		sql.append("faq_id");
		sql.append(")");
		sql.append(")");
		sql.append(";");

		return sql.toString();

	}

	/**
	 * The four drop builders name the same tables the create builders make.
	 */
	private String getDropIssueTableSql() {

		StringBuffer sql = new StringBuffer();

		sql.append("drop table if exists ");
		sql.append("issue");
		sql.append(";");

		return sql.toString();
	}

	private String getDropMessageTableSql() {

		StringBuffer sql = new StringBuffer();

		sql.append("drop table if exists ");
		sql.append("message");
		sql.append(";");

		return sql.toString();

	}

	private String getDropFaqItemTableSql() {

		StringBuffer sql = new StringBuffer();

		sql.append("drop table if exists ");
		sql.append(FaqItemDao.TABLE_NAME);
		sql.append(";");

		return sql.toString();

	}

	private String getDropFaqLocalDataTableSql() {

		StringBuffer sql = new StringBuffer();

		sql.append("drop table if exists ");
		sql.append("faqlocal");
		sql.append(";");

		return sql.toString();

	}

}
