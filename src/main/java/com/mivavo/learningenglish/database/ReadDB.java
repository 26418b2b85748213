/*
 * Loads topic, conversation and vocabulary lists from a SQLite file in a data folder under a
 * storage directory chosen by UtilStorage, picking one of two file names from typeDB. The path is
 * resolved once in the constructor. Each query method opens its own handle, runs one query under a
 * lock, maps rows into GeneralEntry objects, then closes both cursor and handle, so no connection
 * outlives a call. A missing file or failed open gives an empty list. Several text columns pass
 * through UtilFunction.decryption keyed by the row id, and the translation column is picked by
 * UtilLanguage, with a fallback when that read throws.
 */
package com.mivavo.learningenglish.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mivavo.learningenglish.common.Def;
import com.mivavo.learningenglish.common.UtilFunction;
import com.mivavo.learningenglish.common.UtilLanguage;
import com.mivavo.learningenglish.entry.GeneralEntry;

import mivavo.lib.common.UtilStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ReadDB {
    /**
     * Def.TYPE_DB_VOCAB selects the vocabulary file; any other value selects the other one.
     */
    private int typeDB;
    protected Context context;
    protected String filePath;
    protected SQLiteDatabase sqlLiteDB = null;

    public ReadDB(Context context, int typeDB) {
        this.typeDB = typeDB;
        filePath = getDatabasePath(context);
        this.context = context;
    }

    /**
     * Resolved once, when the object is built. The path is null when no storage dir has the
     * minimum free space of 2 MB (1024*1024*2 = 2,097,152 bytes, as the copy and the download ask)
     * or when data/<name> is absent. A file that appears later is not seen by this instance.
     */
    private String getDatabasePath(Context context) {
        File dataDir = UtilStorage.getStorageDirByMinFreeSpace(context, "mivavo.learningenglish", 1024*1024*2, true);
        if (dataDir == null) return null;
        File database = new File(dataDir, "data" + File.separator + getDatabaseName());
        if (!database.exists()) return null;
        return database.getAbsolutePath();
    }

    private String getDatabaseName() {
        if (typeDB == Def.TYPE_DB_VOCAB) {
            return "vocabulary_v0.db";
        }
        return "learnenglish_v10.db";
    }

    /**
     * Opens read-write with NO_LOCALIZED_COLLATORS, so Android does not set up the LOCALIZED
     * collator or need an android_metadata table in the file. Returns null when the path is
     * unresolved, the file is gone or the open fails; the caller must close the handle.
     */
    private SQLiteDatabase getWritableDatabase() {
        if (filePath == null) return null;
        File file = new File(filePath);
        try {
            // Checked again because the file can disappear after the constructor resolved the
            // path.
            if (!file.exists()) return null;
        } catch (Exception e) {
            return null;
        }

        // getDatabaseName returns string literals, which Java interns, so every ReadDB for the
        // same file locks the same object and the two files lock separately.
        synchronized (getDatabaseName()) {
            SQLiteDatabase db = null;
            try {
                db = SQLiteDatabase.openDatabase(filePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            } catch (Exception e) {
                Log.d("ERRROR", "getWritableDatabase: ");
            }
            return db;
        }
    }

    /**
     * Topics come newest-first by the no column; each entry carries _id, the English title from en
     * and the video id.
     */
    public ArrayList<GeneralEntry> getListCategory() {
        ArrayList<GeneralEntry> list = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) return list;

        String sql = String.format(Locale.ENGLISH, "SELECT * FROM topic order by no desc");
        synchronized (getDatabaseName()) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(sql, null);
            } catch (Exception e) {
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GeneralEntry item = new GeneralEntry();
                    item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    item.setTitle(cursor.getString(cursor.getColumnIndex("en")));
                    item.setVideoId(cursor.getString(cursor.getColumnIndex("video_id")));
                    list.add(item);
                }
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            try {
                db.close();
            } catch (Exception e) {
            }
        }
        return list;
    }

    /**
     * Each entry gets only _id and the re_download value. Unlike the other readers, an error while
     * walking rows is caught too, so the rows read before it are kept.
     */
    public ArrayList<GeneralEntry> getFixPhrase() {
        ArrayList<GeneralEntry> list = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) return list;

        String sql = "SELECT * FROM fix ORDER BY _id ASC";
        synchronized (getDatabaseName()) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(sql, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        GeneralEntry item = new GeneralEntry();
                        item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                        item.setReDownload(cursor.getInt(cursor.getColumnIndex("re_download")));
                        list.add(item);
                    }
                }
            } catch (Exception e) {
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            try {
                db.close();
            } catch (Exception e) {
            }
        }
        return list;
    }

    public ArrayList<GeneralEntry> getListConversation(int topicId) {
        ArrayList<GeneralEntry> list = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) return list;

        // Filters on the level column. Locale.ENGLISH keeps the number in ASCII digits whatever
        // the device locale.
        String sql = String.format(Locale.ENGLISH, "SELECT * FROM conversation where level = %s order by _id asc", topicId);
        synchronized (getDatabaseName()) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(sql, null);
            } catch (Exception e) {
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GeneralEntry item = new GeneralEntry();
                    item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    item.setTitle(cursor.getString(cursor.getColumnIndex("en")));
                    try {
                        // getColumnIndex gives -1 when the device language has no column, and
                        // getString(-1) throws, so the catch falls back to the English text.
                        item.setTranslate(cursor.getString(cursor.getColumnIndex(UtilLanguage.getLangCodeForDb(context))));
                    } catch (Exception e) {
                        item.setTranslate(cursor.getString(cursor.getColumnIndex("en")));
                    }
                    list.add(item);
                }
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            try {
                db.close();
            } catch (Exception e) {
            }
        }
        return list;
    }

    /**
     * Rows are picked by cat_id. The English title is decrypted with the row id, and the audio
     * name is encryption_ of the id text plus ".mp3".
     */
    public ArrayList<GeneralEntry> getListConversationPhrase(int topicId) {
        ArrayList<GeneralEntry> list = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) return list;

        String sql = String.format(Locale.ENGLISH, "SELECT * FROM conversation WHERE cat_id = %d order by _id asc", topicId);
        synchronized (getDatabaseName()) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(sql, null);
            } catch (Exception e) {
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GeneralEntry item = new GeneralEntry();
                    item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    item.setTitle(UtilFunction.decryption(cursor.getString(cursor.getColumnIndex("english")), item.getId()));
                    try {
                        item.setTranslate(cursor.getString(cursor.getColumnIndex(UtilLanguage.getLangCodeForDb(context))));
                    } catch (Exception e) {
                        // With no column for the device language, the English title doubles as the
                        // translation, and setShowTranslate is turned on only when the app
                        // language is not English.
                        if (!UtilLanguage.isEnglish(context)) {
                            item.setShowTranslate(true);
                        }
                        item.setTranslate(item.getTitle());
                    }
                    item.setMp3(UtilFunction.encryption_("" + item.getId(), item.getId()) + ".mp3");
                    list.add(item);
                }
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            try {
                db.close();
            } catch (Exception e) {
            }
        }
        return list;
    }

    /**
     * Categories come in ascending weight order. The stored translation is decrypted only for
     * Vietnamese or English; other language columns are read as plain text. Every entry gets the
     * same fixed audio URL.
     */
    public ArrayList<GeneralEntry> getListVocabTopic() {
        ArrayList<GeneralEntry> list = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) return list;

        String sql = String.format(Locale.ENGLISH, "SELECT * FROM categories order by weight asc");
        synchronized (getDatabaseName()) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(sql, null);
            } catch (Exception e) {
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GeneralEntry item = new GeneralEntry();
                    item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    item.setTitle(UtilFunction.decryption(cursor.getString(cursor.getColumnIndex("english")), item.getId()));
                    try {
                        if (UtilLanguage.isVietnamese(context) || UtilLanguage.isEnglish(context)) {
                            item.setTranslate(UtilFunction.decryption(cursor.getString(cursor.getColumnIndex(UtilLanguage.getLangCodeForDb(context))), item.getId()));
                        } else {
                            item.setTranslate(cursor.getString(cursor.getColumnIndex(UtilLanguage.getLangCodeForDb(context))));
                        }
                    } catch (Exception e) {
                        // The fallback reads the en column, decrypted like the title.
                        item.setTranslate(UtilFunction.decryption(cursor.getString(cursor.getColumnIndex("en")), item.getId()));
                    }
                    item.setUrlAudio("https://files.example/s/vocabulary/audio.zip?dl=1");
                    list.add(item);
                }
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            try {
                db.close();
            } catch (Exception e) {
            }
        }
        return list;
    }

    /**
     * Joins voc_cat to vocabularies and keeps the words linked to the given cat_id, in whatever
     * order SQLite returns them, since there is no ORDER BY.
     */
    public ArrayList<GeneralEntry> getVocabularyList(int topicId) {
        ArrayList<GeneralEntry> list = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) return list;

        String sql = String.format(Locale.ENGLISH, "SELECT * FROM voc_cat a INNER JOIN vocabularies b ON a.voc_id=b._id WHERE a.cat_id = %d", topicId);
        synchronized (getDatabaseName()) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(sql, null);
            } catch (Exception e) {
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GeneralEntry item = new GeneralEntry();
                    item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    item.setTitle(UtilFunction.decryption(cursor.getString(cursor.getColumnIndex("english")), item.getId()));
                    // The audio name is the plain id, e.g. id 42 gives 42.mp3, unlike the
                    // encrypted name used for conversation phrases.
                    item.setMp3(item.getId() + ".mp3");
                    // pronounce is decrypted with the same row id as the title and stored as the
                    // entry's pinyin.
                    item.setPinyin(UtilFunction.decryption(cursor.getString(cursor.getColumnIndex("pronounce")), item.getId()));
                    try {
                        if (UtilLanguage.isVietnamese(context)) {
                            // Only the vi column is decrypted here; other language columns are
                            // read as plain text.
                            item.setTranslate(UtilFunction.decryption(cursor.getString(cursor.getColumnIndex("vi")), item.getId()));
                        } else {
                            item.setTranslate(cursor.getString(cursor.getColumnIndex(UtilLanguage.getLangCodeForDb(context))));
                        }
                    } catch (Exception e) {
                        // If the language column is missing, the plain en column is shown and
                        // setShowTranslate is turned on.
                        item.setShowTranslate(true);
                        item.setTranslate(cursor.getString(cursor.getColumnIndex("en")));
                    }
                    list.add(item);
                }
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            try {
                db.close();
            } catch (Exception e) {
            }
        }
        return list;
    }
}
