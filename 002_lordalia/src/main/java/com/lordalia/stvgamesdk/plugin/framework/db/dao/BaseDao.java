package com.lordalia.stvgamesdk.plugin.framework.db.dao;

import android.database.sqlite.SQLiteDatabase;

import com.lordalia.stvgamesdk.plugin.framework.db.BaseSQLiteHelper;
import com.lordalia.stvgamesdk.plugin.framework.manager.thread.ThreadManager;
import com.lordalia.stvgamesdk.plugin.framework.utils.Logger;

import java.util.Hashtable;
import java.util.List;

/**
 * DAO base with an optional in-memory cache of the table.
 *
 * @param <H> database helper
 * @param <M> model (one row)
 * @param <K> key of a row
 */
public abstract class BaseDao<H extends BaseSQLiteHelper, M, K> {

    private final H mDbHelper;
    private Hashtable<K, M> mMemoryCache;

    public BaseDao(H dbHelper) {
        mDbHelper = dbHelper;
    }

    public H getDbHelper() {
        return mDbHelper;
    }

    /**
     * The cache is filled from onCacheIntoMemory() on first use when isCacheInMemory() is true;
     * otherwise it starts empty.
     */
    public synchronized Hashtable<K, M> getMemoryCache() {
        if (mMemoryCache == null) {
            Hashtable<K, M> cache = isCacheInMemory() ? onCacheIntoMemory() : null;
            mMemoryCache = cache != null ? cache : new Hashtable<K, M>();
        }
        return mMemoryCache;
    }

    /**
     * Runs the statement on the IO thread pool; a failure is logged and not reported back.
     */
    protected void saveToDbInBackground(final String sql) {
        ThreadManager.getInstance().getIOThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SQLiteDatabase db = mDbHelper.getWritableDatabase();
                    db.execSQL(sql);
                } catch (Exception e) {
                    Logger.e("BaseDao", "saveToDbInBackground error: " + e.getMessage());
                }
            }
        });
    }

    public abstract boolean isCacheInMemory();

    protected abstract Hashtable<K, M> onCacheIntoMemory();

    public abstract boolean insert(M model);

    public abstract boolean remove(K key);

    public abstract boolean update(K key, M model);

    public abstract M query(K key);

    public abstract List<M> queryAll();
}
