/*
 * Singleton SQLite helper for download_manager.db at schema version 1. It creates the download
 * table whose rows FileDownloadDao reads and writes. Upgrades are left to the base helper.
 */
package com.lordalia.stvgamesdk.plugin.framework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class FileDownloadSQLiteHelper extends BaseSQLiteHelper {
    private static FileDownloadSQLiteHelper mIns = null;

    /**
     * Double-checked locking. The first caller's context builds the instance, and later contexts
     * are ignored.
     */
    public static FileDownloadSQLiteHelper getIns(Context context) {
        if (mIns == null) {
            synchronized (FileDownloadSQLiteHelper.class) {
                if (mIns == null) {
                    mIns = new FileDownloadSQLiteHelper(context);
                    return mIns;
                }
            }
        }
        return mIns;
    }

    private FileDownloadSQLiteHelper(Context context) {
        // Version 1 with no cursor factory; raising the version routes through onUpgrade.
        super(context, "download_manager.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns are camelCase, the names FileDownloadDao uses.
        String SQL = "create table download ('_id' integer primary key autoincrement, 'downloadRootDir' varchar, 'downloadFileName' varchar, 'downloadFullPath' varchar, 'downloadUrl' varchar, 'isDownloadComplete' boolean, 'fileFullLength' long, 'downloadedContentLength' long, 'lastModifyTime' long)";
        // _id autoincrements, which is why the DAO inserts null in that position.
        db.execSQL(SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
    }

}
