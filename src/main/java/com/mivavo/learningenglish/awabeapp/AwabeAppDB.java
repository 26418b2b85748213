/*
 * Locates the app-promotion SQLite database in the shared storage folder and reads the list of
 * other apps from it. The constructor settles the file path once, preferring the current file name
 * and falling back to the older one. getListApp then opens the file, chooses rows and text columns
 * by whether the app language is Vietnamese, and returns apps that are not installed ahead of
 * installed ones. A missing folder, a missing file or a failed open gives an empty list rather
 * than an error.
 */
package com.mivavo.learningenglish.awabeapp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivavo.learningenglish.R;
import com.mivavo.learningenglish.common.UtilFunction;
import com.mivavo.learningenglish.common.UtilLanguage;

import mivavo.lib.common.UtilStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class AwabeAppDB {

    protected Context context;
    /**
     * Null when neither database file was found, in which case getWritableDatabase returns null.
     */
    protected String filePath;
    protected SQLiteDatabase sqlLiteDB = null;


    public AwabeAppDB(Context context) {
        this.context = context;

        // This step asks for the same 2 MiB free as the copy step, so both find the same folder.
        File fdirSdcard = UtilStorage.getStorageDirByMinFreeSpace(context, DefAwabeApp.SDCARD_FOLDER, 1024 * 1024 * 2, true);
        if (fdirSdcard == null) {
            filePath = null;
        } else {
            File fileDB = new File(fdirSdcard, context.getString(R.string.sdcard_awabe_db_new));
            if (!fileDB.exists()) {
                // khong ton tal
                fileDB = new File(fdirSdcard, "awabe_app_v10.db");
                if (!fileDB.exists()) {
                    filePath = null;
                } else {
                    filePath = fileDB.getAbsolutePath();
                }
            } else {
                filePath = fileDB.getAbsolutePath();
            }
        }
    }

    /**
     * Returns null when no path was found, when the file is gone since construction, or when
     * opening throws, so callers must check for null. The flags carry no read-only bit, so the
     * file opens read-write without localized collators.
     */
    private SQLiteDatabase getWritableDatabase() {
        if (this.filePath == null) {
            return null;
        }
        // open db
        File path = new File(this.filePath);

        // trying to open database
        try {
            if (!path.exists()) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        SQLiteDatabase db = null;
        synchronized (context.getString(R.string.sdcard_awabe_db_new)) {
            try {
                db = SQLiteDatabase.openDatabase(this.filePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            } catch (Exception e) {
            }
        }
        return db;
    }

    public ArrayList<AppEntry> getListApp() {
        // initialize
        ArrayList<AppEntry> lstApp = new ArrayList<>();
        // Installed apps are kept apart so they can be appended after the uninstalled ones.
        ArrayList<AppEntry> lstAppInstalled = new ArrayList<>();
        // open DB
        SQLiteDatabase db = this.getWritableDatabase();
        if (db == null) {
            return lstApp;
        }

        // Non-Vietnamese users see only rows flagged is_global = '1', while Vietnamese users see
        // every row. Both queries sort by ascending weight.
        String sql_EN = String.format(Locale.ENGLISH, "SELECT * FROM app WHERE is_global = '1' order by weight asc");
        String sql_VI = String.format(Locale.ENGLISH, "SELECT * FROM app order by weight asc");
        synchronized (context.getString(R.string.sdcard_awabe_db_new)) {
            Cursor cursor = null;
            try {
                if (UtilLanguage.isVietnamese(context)) {
                    cursor = db.rawQuery(sql_VI, null);
                } else {
                    cursor = db.rawQuery(sql_EN, null);
                }
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        AppEntry appEntry = new AppEntry();
                        appEntry.setId(cursor.getInt(cursor.getColumnIndex("id")));
                        if (UtilLanguage.isVietnamese(context)) {
                            appEntry.setName(cursor.getString(cursor.getColumnIndex("name_vi")));
                            appEntry.setDes(cursor.getString(cursor.getColumnIndex("des_vi")));
                        } else {
                            appEntry.setName(cursor.getString(cursor.getColumnIndex("name_en")));
                            appEntry.setDes(cursor.getString(cursor.getColumnIndex("des_en")));
                        }
                        appEntry.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
                        // The icon URL is the fixed prefix, then the icon name, then ".png". For
                        // an icon named abc it ends in icon/abc.png.
                        appEntry.setLinkIcon(DefAwabeApp.URL_ICON_APP + appEntry.getIcon() + DefAwabeApp.TYPE_IMAGE_ICON_APP);
                        appEntry.setStrpackage(cursor.getString(cursor.getColumnIndex("package")));

                        // Skips the row for this app itself, and also a row whose package plus
                        // "pro" equals this app's package. Example: a row with package p is
                        // skipped when this app's package is p or ppro.
                        if (context.getPackageName().equals(appEntry.getStrpackage()) || context.getPackageName().equals(appEntry.getStrpackage() + "pro")) {
                            // ung dung hien tai
                        } else if (UtilFunction.isAppInstall(context, appEntry.getStrpackage())) {
                            lstAppInstalled.add(appEntry);
                        } else {

                            lstApp.add(appEntry);
                        }
                    }
                }
            } catch (Exception e) {
            }
            // An error while reading is swallowed, and the rows read before it are still returned.
            // The cursor and the database are closed either way.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            // close db
            try {
                db.close();
            } catch (Exception e) {
            }
        }

        // Appending keeps weight order within each group. Example: rows P1 (not installed), P2
        // (installed) and P3 (not installed) come out as P1, P3, P2.
        if (lstAppInstalled.size() > 0) {
            for (AppEntry entry : lstAppInstalled) {
                lstApp.add(entry);
            }
        }

        return lstApp;
    }

}
