/*
 * Shared constants for the app-promotion feature: request ids that also serve as Handler message
 * ids, result codes, the two parts of the icon URL, the storage folder name and the older database
 * file name.
 */
package com.mivavo.learningenglish.awabeapp;

import java.util.ArrayList;

public class DefAwabeApp {

    public static final int MESS_ID_GET_LIST_APP_AWABE = 0;
    public static final int MESS_ID_HOME_COPY_AWABE_APP_DB = 1;

    public static final int RST_CODE_OK = 200;
    public static final int RST_CODE_FAIL_SDCARD = 300; // sdcard fail

    public static final String URL_ICON_APP = "http://203.0.113.10/dataqhouani/app/otherapp/icon/";
    public static final String TYPE_IMAGE_ICON_APP = ".png";

    public static final String SDCARD_FOLDER = "com.awabe";
    public static final String SDCARD_AWABE_DB_OLD = "awabe_app_v10.db";
    public static ArrayList<AppEntry> appList = new ArrayList<>();

}
