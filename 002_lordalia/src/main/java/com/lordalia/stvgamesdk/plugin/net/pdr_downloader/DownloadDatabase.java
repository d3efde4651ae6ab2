package com.lordalia.stvgamesdk.plugin.net.pdr_downloader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Record of each download (one row per download id): where the file goes and how it ended.
 */
public class DownloadDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "prdownloader.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "prdownloader";

    private static final String ID = "id";
    private static final String URL = "url";
    private static final String DIR_PATH = "dir_path";
    private static final String FILE_NAME = "file_name";
    private static final String STATUS = "status";
    private static final String TOTAL_BYTES = "total_bytes";
    private static final String DOWNLOADED_BYTES = "downloaded_bytes";
    private static final String LAST_MODIFIED_AT = "last_modified_at";

    public DownloadDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + ID + " INTEGER PRIMARY KEY, "
                + URL + " TEXT, "
                + DIR_PATH + " TEXT, "
                + FILE_NAME + " TEXT, "
                + STATUS + " TEXT, "
                + TOTAL_BYTES + " INTEGER, "
                + DOWNLOADED_BYTES + " INTEGER, "
                + LAST_MODIFIED_AT + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Inserts or replaces the row of this download id.
     */
    public synchronized void save(int id, String url, String dirPath, String fileName, Status status,
                                  long totalBytes, long downloadedBytes) {
        ContentValues values = new ContentValues();
        values.put(ID, id);
        values.put(URL, url);
        values.put(DIR_PATH, dirPath);
        values.put(FILE_NAME, fileName);
        values.put(STATUS, status.name());
        values.put(TOTAL_BYTES, totalBytes);
        values.put(DOWNLOADED_BYTES, downloadedBytes);
        values.put(LAST_MODIFIED_AT, System.currentTimeMillis());
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * @return UNKNOWN when there is no row for the id
     */
    public synchronized Status queryStatus(int id) {
        String status = queryString(id, STATUS);
        if (status == null) {
            return Status.UNKNOWN;
        }
        try {
            return Status.valueOf(status);
        } catch (IllegalArgumentException e) {
            return Status.UNKNOWN;
        }
    }

    /**
     * @return dirPath/fileName of the download, or null when there is no row for the id
     */
    public synchronized String queryFilePath(int id) {
        String dirPath = queryString(id, DIR_PATH);
        String fileName = queryString(id, FILE_NAME);
        if (dirPath == null || fileName == null) {
            return null;
        }
        return dirPath + java.io.File.separator + fileName;
    }

    private String queryString(int id, String column) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{column}, ID + " = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
