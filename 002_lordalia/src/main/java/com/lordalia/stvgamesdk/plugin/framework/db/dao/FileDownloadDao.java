/*
 * Stores download records keyed by download URL. It keeps every record in an in-memory Hashtable
 * and mirrors each change as SQL to the download table. On load, onCacheIntoMemory reads all rows
 * into the cache. insert, update and remove change the cache immediately and then queue their SQL
 * with saveToDbInBackground. query and queryAll read only the cache, so readers see a change
 * before its database write finishes. The singleton is built on the application context.
 */
package com.lordalia.stvgamesdk.plugin.framework.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lordalia.stvgamesdk.plugin.framework.db.FileDownloadSQLiteHelper;
import com.lordalia.stvgamesdk.plugin.framework.model.DownloadInformation;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Type arguments are the helper, the record type and the key type; the key is the download URL.
 */
public class FileDownloadDao extends BaseDao<FileDownloadSQLiteHelper, DownloadInformation, String> {
    private static FileDownloadDao mIns = null;
    private final static String TABLE_NAME = "download";

    // the column names of the table FileDownloadSQLiteHelper creates
    private static final String DOWNLOAD_ROOT_DIR = "downloadRootDir";
    private static final String DOWNLOAD_FILE_NAME = "downloadFileName";
    private static final String DOWNLOAD_FULL_PATH = "downloadFullPath";
    private static final String DOWNLOAD_URL = "downloadUrl";
    private static final String IS_DOWNLOAD_COMPLETE = "isDownloadComplete";
    private static final String FILE_FULL_LENGTH = "fileFullLength";
    private static final String DOWNLOADED_CONTENT_LENGTH = "downloadedContentLength";
    private static final String LAST_MODIFY_TIME = "lastModifyTime";

    public static FileDownloadDao getIns(Context context) {
        if (mIns == null) {
            synchronized (FileDownloadDao.class) {
                if (mIns == null) {
                    // The application context is passed, so the singleton keeps no reference to
                    // the caller's own context.
                    mIns = new FileDownloadDao(FileDownloadSQLiteHelper.getIns(context.getApplicationContext()));
                    return mIns;
                }
            }
        }
        return mIns;
    }

    private FileDownloadDao(FileDownloadSQLiteHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    public boolean isCacheInMemory() {
        // Enables the memory cache that every query method reads from.
        return true;
    }

    @Override
    protected Hashtable<String, DownloadInformation> onCacheIntoMemory() {
        String SQL = "select * from download";
        FileDownloadSQLiteHelper dbHelper = getDbHelper();
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        Cursor cursor = readableDatabase.rawQuery(SQL, null);

        // Hashtable accepts no null keys or values, so each row needs a non-null downloadUrl.
        Hashtable<String, DownloadInformation> tableCache = new Hashtable<>();

        if (cursor != null) {
            try {
            while (cursor.moveToNext()) {
                String downloadRootDir = cursor.getString(cursor.getColumnIndex(DOWNLOAD_ROOT_DIR));
                String downloadFileName = cursor.getString(cursor.getColumnIndex(DOWNLOAD_FILE_NAME));
                String downloadFullPath = cursor.getString(cursor.getColumnIndex(DOWNLOAD_FULL_PATH));
                String downloadUrl = cursor.getString(cursor.getColumnIndex(DOWNLOAD_URL));
                String isDownloadCompleteStr = cursor.getString(cursor.getColumnIndex(IS_DOWNLOAD_COMPLETE));//1 or 0
                // Only the text "1" counts as complete. Insert writes 1 or 0 and update writes '1'
                // or '0', and both read back here as "1" or "0".
                boolean isDownloadComplete = isDownloadCompleteStr.equalsIgnoreCase("1");

                long fileFullLength = cursor.getLong(cursor.getColumnIndex(FILE_FULL_LENGTH));
                long downloadContentLength = cursor.getLong(cursor.getColumnIndex(DOWNLOADED_CONTENT_LENGTH));
                long lastModifyTime = cursor.getLong(cursor.getColumnIndex(LAST_MODIFY_TIME));

                DownloadInformation downloadInformation = new DownloadInformation();
                downloadInformation.setDownloadRootDir(downloadRootDir);
                downloadInformation.setDownloadFileName(downloadFileName);
                downloadInformation.setDownloadFullPath(downloadFullPath);
                downloadInformation.setDownloadUrl(downloadUrl);
                downloadInformation.setDownloadComplete(isDownloadComplete);
                downloadInformation.setFileFullLength(fileFullLength);
                downloadInformation.setDownloadedContentLength(downloadContentLength);
                downloadInformation.setLastModifyTime(lastModifyTime);

                // Rows sharing a URL overwrite one another, so the last one read wins.
                tableCache.put(downloadUrl, downloadInformation);
            }
            } finally {
                // In finally, so the cursor is closed even when a column lookup or parse throws
                // mid-loop.
                cursor.close();
            }
        }

        return tableCache;
    }

    // Escapes single quotes so the value can be placed inside a quoted SQL literal
    private static String escapeSql(String value) {
        // String.valueOf turns null into the text null. Example: O'Neil becomes O''Neil, which
        // SQLite reads back as O'Neil.
        return String.valueOf(value).replace("'", "''");
    }


    @Override
    public boolean insert(DownloadInformation downloadInformation) {
        // The values are positional with no column list, so their order and count must match the
        // table definition exactly; _id comes first, null, so SQLite numbers the row.
        String SQL = "insert into download values (null, '" + escapeSql(downloadInformation.getDownloadRootDir()) + "', '" + escapeSql(downloadInformation.getDownloadFileName()) + "', '" + escapeSql(downloadInformation.getDownloadFullPath()) + "', '"
                + escapeSql(downloadInformation.getDownloadUrl()) + "', " + (downloadInformation.isDownloadComplete() ? 1 : 0) + ", "
                + downloadInformation.getFileFullLength() + ", " + downloadInformation.getDownloadedContentLength() + ", " + downloadInformation.getLastModifyTime() + ")";

        Hashtable<String, DownloadInformation> memoryCache = getMemoryCache();
        // The cache changes before the write is queued. The method returns true whatever the
        // database outcome. Inserting a URL already present replaces the cache entry but adds
        // another row.
        memoryCache.put(downloadInformation.getDownloadUrl(), downloadInformation);//memory

        //DB
        saveToDbInBackground(SQL);

        return true;
    }

    @Override
    public boolean remove(String removeKey) {
        // The delete is issued even when the key is not cached.
        String SQL = "delete from download" + " where " + DOWNLOAD_URL + "='" + escapeSql(removeKey) + "'";
        Hashtable<String, DownloadInformation> memoryCache = getMemoryCache();
        if (memoryCache.containsKey(removeKey)) {
            memoryCache.remove(removeKey);
        }

        saveToDbInBackground(SQL);
        return true;
    }

    @Override
    public boolean update(String updateKey, DownloadInformation downloadInformation) {
        //update
        String SQL = "update download " +
                "set " +
                DOWNLOAD_ROOT_DIR + "='" + escapeSql(downloadInformation.getDownloadRootDir()) + "', " +
                DOWNLOAD_FILE_NAME + "='" + escapeSql(downloadInformation.getDownloadFileName()) + "', " +
                DOWNLOAD_FULL_PATH + "='" + escapeSql(downloadInformation.getDownloadFullPath()) + "', " +
                IS_DOWNLOAD_COMPLETE + "='" + (downloadInformation.isDownloadComplete() ? "1" : "0") + "', " +
                FILE_FULL_LENGTH + "=' " + downloadInformation.getFileFullLength() + " ', " +
                DOWNLOADED_CONTENT_LENGTH + "='" + downloadInformation.getDownloadedContentLength() + "', " +
                LAST_MODIFY_TIME + "='" + downloadInformation.getLastModifyTime() + "'" +
                " where " + DOWNLOAD_URL + "='" + escapeSql(updateKey) + "'";

        Hashtable<String, DownloadInformation> memoryCache = getMemoryCache();
        // Replaces or adds the entry, matching what insert does for the same key.
        memoryCache.put(updateKey, downloadInformation);

        saveToDbInBackground(SQL);

        return true;
    }

    @Override
    public DownloadInformation query(String queryKey) {
        Hashtable<String, DownloadInformation> memoryCache = getMemoryCache();
        // Returns null for an unknown URL; the database is not consulted.
        return memoryCache.get(queryKey);
    }

    @Override
    public List<DownloadInformation> queryAll() {
        Hashtable<String, DownloadInformation> memoryCache = getMemoryCache();
        List<DownloadInformation> downloadInformationList = new ArrayList<>();
        Set<Map.Entry<String, DownloadInformation>> entries = memoryCache.entrySet();
        for (Iterator<Map.Entry<String, DownloadInformation>> iterator = entries.iterator(); iterator.hasNext(); ) {
            Map.Entry<String, DownloadInformation> next = iterator.next();
            DownloadInformation value = next.getValue();
            downloadInformationList.add(value);
        }

        return downloadInformationList;
    }
}
