/*
 * Stores per-word bookmark state (remind flag and star) and per-category star and correct-answer
 * score in a local SQLite file, and copies that stored state onto entry lists built elsewhere. The
 * constructor opens one writable handle in the field db, and every method then uses it. After
 * closeDatabase the handle is null, and methods fall back to empty lists, -1, null or false. Each
 * save deletes the row with the same key and then inserts a fresh one. Most reads and writes lock
 * on TAG.
 */
package com.mivavo.learningenglish.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivavo.learningenglish.entry.GeneralEntry;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public class BookMarkDB extends SQLiteOpenHelper implements DefDataName {
	/**
	 * Raising this makes SQLiteOpenHelper run onUpgrade, which drops both tables, so every stored
	 * bookmark and score is lost.
	 */
	public static final int DATABASE_VERSION = 2;
	public static final String DATABASE_NAME = "bookmark.db";

	public static final String TAG = BookMarkDB.class.getName();

	/**
	 * Null when opening failed in the constructor or after closeDatabase; each method checks it
	 * first.
	 */
	SQLiteDatabase db = null;
	
	public int getCurrentVertion(){
		return DATABASE_VERSION;
	}

	public BookMarkDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		synchronized (TAG) {
			try {
				db = getWritableDatabase();
			} catch (Exception e) {
			}
			// Runs the IF NOT EXISTS creates on every construction, so both tables exist even when
			// the helper skipped onCreate for an existing file; a failed open leaves db null and
			// onCreate returns at once.
			onCreate(db);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (db == null) {
			return;
		}

		synchronized (TAG) {
			db.execSQL(STR_CREATE_REMIND_TABLE);
			db.execSQL(STR_CREATE_CATEGORY_TABLE);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (db == null) {
			return;
		}
		synchronized (TAG) {
			// No rows are migrated: the tables are dropped and rebuilt empty by the onCreate call
			// below.
			db.execSQL(STR_DROP_REMIND_TABLE);
			db.execSQL(STR_DROP_CATEGORY_TABLE);
		}
		onCreate(db);
	}

	public void closeDatabase() {
		try {
			if (db != null && db.isOpen()) {
				db.close();
			}
		} catch (Exception e) {
		}
		// Cleared even when close throws, so later calls return their empty defaults rather than
		// touching a closed handle.
		db = null;
	}

	/**
	 * Returns 0 for a null item, -1 with no handle, else the result of insert, which is the new
	 * row id or -1 on failure.
	 */
	public long addBookmarkEntry(GeneralEntry item) {
		if (item == null) {
			return 0;
		}
		if (db == null) {
			return -1;
		}

		ContentValues values = new ContentValues();
		values.put("word_id", item.getId());
		values.put("name", item.getTitle());
		values.put("trans", item.getTranslate());
		values.put("pinyin", item.getPinyin());
		values.put("mp3", item.getMp3());
		values.put("star", item.getStar());
		values.put("is_remind", item.isRemind());
		synchronized (TAG) {
			// Deleting by name first leaves exactly one row per title, and the new row gets a
			// higher id, so a re-saved word sorts as newest in getAllRemindEntry.
			db.delete(REMIND_TABLE, "name = ?",
					new String[] { item.getTitle() });
			return db.insert(REMIND_TABLE, null, values);
		}
	}

	public long addCategoryBookmark(GeneralEntry item, int type){
		if (db == null){
			return -1;
		}

		ContentValues values = new ContentValues();
		values.put("category_id", item.getId());
		values.put("num_correct", item.getScore());
		values.put("star", item.getStar());
		values.put("type", type);
		synchronized (TAG) {
			// Keyed on the category_id and type pair: saving category 5 as type 2 replaces the old
			// 5/2 row but keeps a 5/1 row. The item must not be null.
			db.delete(CATEGORY_TABLE, "category_id = " + item.getId() + " and type = " + type, null);
			return db.insert(CATEGORY_TABLE, null, values);
		}
	}
	
	/**
	 * Changes the given entries in place, matching by title through Objects.equals. Every entry is
	 * first reset to not reminded, so an entry with no stored row ends up false while its star is
	 * left as it was.
	 */
	public void setBookmark(ArrayList<GeneralEntry> phraseList) {
		if (phraseList == null || phraseList.size() == 0) {
			return;
		}
		ArrayList<GeneralEntry> listBookmark = getAllBookMarkEntry();
		for (GeneralEntry phraseEntry : phraseList) {
			phraseEntry.setRemind(false);

		}
		for (GeneralEntry bookmarkItem : listBookmark) {
			for (GeneralEntry phraseItem : phraseList) {
				if (Objects.equals(phraseItem.getTitle(),
						bookmarkItem.getTitle())) {
					phraseItem.setRemind(bookmarkItem.isRemind());
					phraseItem.setStar(bookmarkItem.getStar());
				}
			}
		}
	}
	
	/**
	 * Matches by id only, ignoring the stored type, and never resets: entries without a stored row
	 * keep their star and score. Rows come in id order, so if one category_id is stored under two
	 * types, the later-saved row is applied last and wins.
	 */
	public void setCategoryBookMark(ArrayList<GeneralEntry> list){
		if (list == null || list.size() == 0){
			return;
		}
		ArrayList<GeneralEntry> listCatBookmark = getAllCategoryBookMark();
		for (GeneralEntry bookmarkCat : listCatBookmark){
			for (GeneralEntry catItem : list){
				// entries of type 10 keep their own star and score
				if (catItem.getType() == GeneralEntry.UNIFIED_NATIVE_AD_TYPE){
					continue;
				}
				if (catItem.getId() == bookmarkCat.getId()){
					catItem.setStar(bookmarkCat.getStar());
					catItem.setScore(bookmarkCat.getScore());
				}
			}
		}
	}
	
	public ArrayList<GeneralEntry> getAllCategoryBookMark(){
		ArrayList<GeneralEntry> result = new ArrayList<GeneralEntry>();
		if (db == null){
			return result;
		}
		// Rows of all types are returned; the type column is not copied into the entries.
		String querySQL = "select * from " + CATEGORY_TABLE + " order by id ASC";
		
		synchronized (TAG) {
			Cursor c = db.rawQuery(querySQL, null);

			if (c != null && c.moveToFirst()) {
				do {
					GeneralEntry item = new GeneralEntry();
					item.setId(c.getInt(c.getColumnIndex("category_id")));
					
					item.setStar(c.getInt(c.getColumnIndex("star")));
					item.setScore(c.getInt(c.getColumnIndex("num_correct")));
					result.add(item);
				} while (c.moveToNext());
			}
			
			if (c != null && !c.isClosed()) {
				c.close();
			}
			return result;
		}
	}
	
	/**
	 * Returns the first row for this id and type, or null with no handle, no match or a query
	 * error; this lookup does not take the TAG lock.
	 */
	public GeneralEntry getCategoryBookmark(int id, int type) {
		Cursor c = null;
		GeneralEntry item = null;
		if (db == null)
			return null;
		try {
			c = db.query(CATEGORY_TABLE, new String[] { "category_id",
					"num_correct", "star", "type"}, "category_id = ? AND type = ?",
					new String[] { String.valueOf(id), String.valueOf(type)},
					null, null, null);
			
			if (c != null && c.moveToFirst()) {
				item = new GeneralEntry();
				item.setId(c
						.getInt(c.getColumnIndexOrThrow("category_id")));
				item.setScore(c.getInt(c
						.getColumnIndexOrThrow("num_correct")));
				item.setStar(c.getInt(c.getColumnIndexOrThrow("star")));
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return item;
	}

	public ArrayList<GeneralEntry> getAllRemindEntry() {
		ArrayList<GeneralEntry> result = new ArrayList<GeneralEntry>();

		if (db == null) {
			return result;
		}

		// Lowest star first, then newest row: stored rows (star 0, id 3), (star 0, id 7), (star 2,
		// id 9) come back in the order 7, 3, 9.
		String querySQL = "select * from " + REMIND_TABLE + " where is_remind=1 order by star ASC, id DESC";

		synchronized (TAG) {
			Cursor c = db.rawQuery(querySQL, null);

			if (c != null && c.moveToFirst()) {
				do {
					GeneralEntry item = new GeneralEntry();

					item.setId(c.getInt(c.getColumnIndex("word_id")));
					item.setTitle(c.getString(c.getColumnIndex("name")));
					item.setTranslate(c.getString(c.getColumnIndex("trans")));
					item.setPinyin(c.getString(c.getColumnIndex("pinyin")));
					item.setMp3(c.getString(c.getColumnIndex("mp3")));

					item.setStar(c.getInt(c.getColumnIndex("star")));
					item.setRemind(true);

					result.add(item);
				} while (c.moveToNext());
			}

			if (c != null && !c.isClosed()) {
				c.close();
			}

			return result;
		}
	}

	public ArrayList<GeneralEntry> getAllBookMarkEntry() {
		ArrayList<GeneralEntry> result = new ArrayList<GeneralEntry>();

		if (db == null) {
			return result;
		}

		String querySQL = "select * from " + REMIND_TABLE + " order by id ASC";

		synchronized (TAG) {
			Cursor c = db.rawQuery(querySQL, null);
			if (c != null && c.moveToFirst()) {
				do {
					GeneralEntry item = new GeneralEntry();

					item.setId(c.getInt(c.getColumnIndex("word_id")));
					item.setTitle(c.getString(c.getColumnIndex("name")));
					item.setTranslate(c.getString(c.getColumnIndex("trans")));
					item.setPinyin(c.getString(c.getColumnIndex("pinyin")));
					item.setMp3(c.getString(c.getColumnIndex("mp3")));

					item.setStar(c.getInt(c.getColumnIndex("star")));

					int isRemind = c.getInt(c.getColumnIndex("is_remind"));
					if (isRemind == 1) {
						item.setRemind(true);
					} else {
						item.setRemind(false);
					}
					result.add(item);
				} while (c.moveToNext());
			}
			if (c != null && !c.isClosed()) {
				c.close();
			}
			return result;
		}
	}

	/**
	 * Keeps the row and its star but rewrites it with the remind flag off, which changes the
	 * caller's item too.
	 */
	public long removeRemindEntry(GeneralEntry item) {
		if (item == null) {
			return 0;
		}
		item.setRemind(false);
		return addBookmarkEntry(item);
	}

	/**
	 * True when any row has this word_id, whatever its is_remind value; a query error gives false.
	 */
	public boolean isRemind(int id) {
		if (db == null) {
			return false;
		}
		boolean isExist = false;

		synchronized (TAG) {
			try {
				String querySQL = String.format(Locale.ENGLISH, "select 1 from "
						+ REMIND_TABLE + " where word_id=%d", id);
				Cursor c = db.rawQuery(querySQL, null);
				if (c != null) {
					isExist = c.moveToFirst();
					c.close();
				}
			} catch (Exception e) {
			}
		}
		return isExist;
	}
	
	/**
	 * The first entry in getAllRemindEntry's order, or null when nothing is set to remind.
	 */
	public GeneralEntry getRemindEntry(){
		ArrayList<GeneralEntry> result = getAllRemindEntry();
		if (result == null || result.size() == 0){
			return null;
		}
		return result.get(0);
	}
}
