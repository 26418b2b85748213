/*
 * Reads the phrase list of one category from a per-category SQLite file in app storage and turns
 * each row into a GeneralEntry. The constructor resolves the file path once. getListPhrase then
 * opens the file through getWritableDatabase, walks every row of the phrase table in _id order,
 * and closes both the cursor and the database before returning. A missing directory or file, a
 * failed open or a failed query each end in an empty list, not an exception.
 */
package com.mivavo.learningenglish.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mivavo.learningenglish.common.UtilLanguage;
import com.mivavo.learningenglish.entry.GeneralEntry;

import mivavo.lib.common.UtilStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ReadPhraseDB {
    protected String filePath;
    protected int categoryId;
    protected Context context;

    public ReadPhraseDB(Context context, int categoryId) {
        // The path is fixed here, so if the file appears only after construction, this instance
        // still sees a null path and keeps returning empty lists.
        filePath = getDatabasePath(context, categoryId);
        this.categoryId = categoryId;
        this.context = context;
    }

    /**
     * Returns null when the storage lookup (asked for at least 2 * 1024 * 1024 = 2,097,152 free
     * bytes, as the download does) gives no directory, or when the category file is absent. A
     * null path makes every later read return an empty list.
     */
    private String getDatabasePath(Context context, int categoryId) {
        File dir = UtilStorage.getStorageDirByMinFreeSpace(context, "mivavo.learningenglish", 2 * 1024 * 1024L, true);
        if (dir == null) {
            return null;
        }

        File file = new File(dir, "phrase" + File.separator + "data" + File.separator + getDatabaseName(categoryId));
        if (file.exists() == false) {
            return null;
        }
        return file.getAbsolutePath();
    }

    private String getDatabaseName(int categoryId) {
        // For category 7 this gives "7_.db", looked up under phrase/data in the storage directory.
        return categoryId + "_.db";
    }

    /**
     * Returns null when the path is null, when the file is gone, when the existence check throws
     * or when opening fails. The catid argument only picks the lock string. The caller owns the
     * returned database and must close it.
     */
    private SQLiteDatabase getWritableDatabase(int catid) {
        if (null == filePath) {
            return null;
        }
        File dbFile = new File(filePath);
        try {
            // The file is checked again because it can be removed between construction and this
            // call.
            if (false == dbFile.exists()) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        SQLiteDatabase sqlDB = null;
        synchronized (getDatabaseName(catid)) {
            try {
                sqlDB = SQLiteDatabase.openDatabase(filePath, null,
                        SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            } catch (Exception e) {
                Log.d("ERRROR", "getWritableDatabase: ");
            }
        }
        return sqlDB;
    }

    /**
     * Each call opens and closes its own connection, so the returned list stays usable after the
     * connection is gone. Columns map as follows: _id to id, english to title, the current
     * language column to translate, and pronounce to pinyin.
     */
    public ArrayList<GeneralEntry> getListPhrase() {
        final ArrayList<GeneralEntry> destArr = new ArrayList<>();
        final SQLiteDatabase db = getWritableDatabase(categoryId);
        if (null == db) {
            return destArr;
        }

        String query = "SELECT * FROM phrase order by _id asc";
        query = String.format(Locale.ENGLISH, query, categoryId);

        synchronized (getDatabaseName(categoryId)) {
            Cursor c = null;
            try {
                // If the query fails, c stays null, the loop is skipped and the list comes back
                // empty; the database is still closed below.
                c = db.rawQuery(query, null);
            } catch (Exception e) {
            }
            if (c != null) {
                while (c.moveToNext()) {
                    GeneralEntry dataModel = new GeneralEntry();
                    int indexColumn = c.getColumnIndex("_id");
                    dataModel.setId(c.getInt(indexColumn));

                    indexColumn = c.getColumnIndex("english");
                    dataModel.setTitle(c.getString(indexColumn));

                    try {
                        // A missing column gives index -1, and reading it throws, which is what
                        // sends control to the catch block.
                        indexColumn = c.getColumnIndex(UtilLanguage.getLangCodeForDb(context));
                        dataModel.setTranslate(c.getString(indexColumn));
                    } catch (Exception e) {
                        // Column for the current language is missing: fall back to English
                        if (!UtilLanguage.isEnglish(context)) {
                            // This is set only when the fallback happens for a non-English user,
                            // so the entry records that its translation is the English column.
                            dataModel.setShowTranslate(true);
                        }
                        indexColumn = c.getColumnIndex("en");
                        dataModel.setTranslate(c.getString(indexColumn));
                    }
                    try {
                        indexColumn = c.getColumnIndex("pronounce");
                        // Without a pronounce column, pinyin keeps its empty default.
                        dataModel.setPinyin(c.getString(indexColumn));
                    } catch (Exception e) {
                    }
                    destArr.add(dataModel);
                }
            }
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {

                }
            }
            try {
                db.close();
            } catch (Exception e) {

            }
        }
        return destArr;
    }

}
