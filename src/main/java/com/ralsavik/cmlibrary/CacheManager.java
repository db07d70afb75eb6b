package com.ralsavik.cmlibrary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralsavik.cmlibrary.database.DatabaseHelper;

import java.io.IOException;
import java.util.HashMap;

/**
 * Reads and writes the "cache" table of DatabaseHelper: a blob value and an updation_time string
 * per key. The first use installs the database shipped in assets (cache_database.jet).
 */
public class CacheManager {

    private static final String TAG = "CacheManager";
    private static final String TABLE = "cache";
    private static CacheManager instance;
    private DatabaseHelper databaseHelper;

    private CacheManager(Context context) {

        databaseHelper = DatabaseHelper.getSharedInstance(context);
        try {

            databaseHelper.copyDataBase(context);
        }
        catch (IOException e) {

            Log.e(TAG, "Cache database not installed", e);
        }
        // Closed so the next call opens the installed file afresh.
        databaseHelper.close();
    }

    public static synchronized CacheManager getSharedInstance(Context context) {

        if (instance == null) {

            instance = new CacheManager(context);
        }
        return instance;
    }

    public boolean doesDataExistForKey(String key) {

        Cursor cursor = getDatabase().query(TABLE, new String[] { "key" }, "key = ?", new String[] { key }, null, null, null);
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    /**
     * The row for the key as "key", "value" (byte[]) and "updation_time", or null when there is
     * none.
     */
    public HashMap<String, Object> getDataForKey(String key) {

        Cursor cursor = getDatabase().query(TABLE, new String[] { "key", "value", "updation_time" }, "key = ?", new String[] { key }, null, null, null);
        HashMap<String, Object> data = null;
        if (cursor.moveToFirst()) {

            data = new HashMap<String, Object>();
            data.put("key", cursor.getString(0));
            data.put("value", cursor.getBlob(1));
            data.put("updation_time", cursor.getString(2));
        }
        cursor.close();
        return data;
    }

    /**
     * Stores the value for the key, replacing any row it had.
     */
    public void setData(String key, byte[] value, String updationTime) {

        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        values.put("updation_time", updationTime);
        getDatabase().replace(TABLE, null, values);
    }

    /**
     * The updation_time stored with the key, or null when there is no row.
     */
    public String getLastUpdateDateForKey(String key) {

        Cursor cursor = getDatabase().query(TABLE, new String[] { "updation_time" }, "key = ?", new String[] { key }, null, null, null);
        String updationTime = null;
        if (cursor.moveToFirst()) {

            updationTime = cursor.getString(0);
        }
        cursor.close();
        return updationTime;
    }

    public void deleteCacheDataForKey(String key) {

        getDatabase().delete(TABLE, "key = ?", new String[] { key });
    }

    private SQLiteDatabase getDatabase() {

        return databaseHelper.getWritableDatabase();
    }
}
