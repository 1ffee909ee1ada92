package com.mivimex.ailathanhtroll.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The questions database. It is built from assets/questions.tsv (a header line, then one question a
 * line: the eight fields, tab-separated) the first time it is needed. Row 0 is the marker row that
 * QuestionActivity.checkDecode reads; the questions have ids 1 to getCount().
 */
public class TestAdapter {
	private static final String DB_NAME = "ailathanhtroll.db";
	private static final String TABLE = "tblQuestion";
	private static final String QUESTIONS_FILE = "questions.tsv";

	private final Context mContext;
	private final SQLiteOpenHelper mDbHelper;
	private SQLiteDatabase mDb;

	public TestAdapter(Context context) {
		mContext = context;
		mDbHelper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE
						+ " (fldId INTEGER PRIMARY KEY, fldQuestion TEXT, fldChooseA TEXT,"
						+ " fldChooseB TEXT, fldChooseC TEXT, fldChooseD TEXT, fldAnswer TEXT,"
						+ " fldExplain TEXT)");
				loadQuestions(db);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	private void loadQuestions(SQLiteDatabase db) {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				mContext.getAssets().open(QUESTIONS_FILE), "UTF-8"))) {
			reader.readLine();
			String line;
			while ((line = reader.readLine()) != null) {
				String[] f = line.split("\t", -1);
				insert(db, Integer.parseInt(f[0]), f[1], f[2], f[3], f[4], f[5], f[6], f[7]);
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + QUESTIONS_FILE, e);
		}
	}

	/**
	 * Builds the database from the shipped questions when it does not exist yet.
	 */
	public TestAdapter createDatabase() {
		mDbHelper.getWritableDatabase();
		return this;
	}

	public TestAdapter open() {
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	/**
	 * The number of questions, ids 1 to the count; the marker row 0 is left out.
	 */
	public int getCount() {
		return (int) DatabaseUtils.queryNumEntries(mDb, TABLE, "fldId > ?",
				new String[] { "0" });
	}

	/**
	 * A cursor already on the row whose fldId is id.
	 */
	public Cursor getTestData(int id) {
		Cursor cursor = mDb.rawQuery("SELECT * FROM " + TABLE + " WHERE fldId = ?",
				new String[] { String.valueOf(id) });
		cursor.moveToFirst();
		return cursor;
	}

	public long insert(int fldId, String fldQuestion, String fldChooseA, String fldChooseB,
			String fldChooseC, String fldChooseD, String fldAnswer, String fldExplain) {
		return insert(mDb, fldId, fldQuestion, fldChooseA, fldChooseB, fldChooseC, fldChooseD,
				fldAnswer, fldExplain);
	}

	private static long insert(SQLiteDatabase db, int fldId, String fldQuestion,
			String fldChooseA, String fldChooseB, String fldChooseC, String fldChooseD,
			String fldAnswer, String fldExplain) {
		ContentValues values = new ContentValues();
		values.put("fldId", fldId);
		values.put("fldQuestion", fldQuestion);
		values.put("fldChooseA", fldChooseA);
		values.put("fldChooseB", fldChooseB);
		values.put("fldChooseC", fldChooseC);
		values.put("fldChooseD", fldChooseD);
		values.put("fldAnswer", fldAnswer);
		values.put("fldExplain", fldExplain);
		return db.insert(TABLE, null, values);
	}
}
