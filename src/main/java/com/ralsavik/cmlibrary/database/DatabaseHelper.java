package com.ralsavik.cmlibrary.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A single shared helper over "cache_database", whose cache table maps a text key to a blob value
 * and an updation_time string.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    
    private final String TAG = "DatabaseHelper";

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "cache_database";

    private static DatabaseHelper instance = null;
    private static String DATABASE_PATH = null;

    private static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS cache (key text primary key, value blob, updation_time text);";

    private DatabaseHelper(Context context) {
        
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Only the first call's context sets the path and the instance. Contexts passed in later calls
     * are ignored.
     */
    public static DatabaseHelper getSharedInstance(Context context) {
        
        if (DatabaseHelper.instance == null) {
            
            DatabaseHelper.DATABASE_PATH = (new ContextWrapper(context)).getDatabasePath(DATABASE_NAME).toString();
            DatabaseHelper.instance = new DatabaseHelper(context);
        }

        return DatabaseHelper.instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        
        // IF NOT EXISTS keeps this from failing when a database copied from assets already has the
        // table.
        db.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
    }

    /**
     * Copy's db from assests folder to app specific folder.
     * 
     * @param context - context used to open the assets
     */
    public void copyDataBase(Context context) throws IOException {

        // The copy is skipped whenever a database can be opened, so an existing cache is never
        // overwritten.
        if (this.checkDataBase()) {
            
            return;
        }

        // By calling this method an empty database will be created into the default system path of your application so we are gonna be able to overwrite that database with our database.
        DatabaseHelper.instance.getReadableDatabase();
        // Closed before the file is overwritten, so no open connection keeps or writes back the
        // empty database's pages.
        DatabaseHelper.instance.close();

        InputStream inputStream = context.getAssets().open("cache_database.jet");
        // This needs DATABASE_PATH, which getSharedInstance sets, so that must be called first.
        OutputStream outputStream = new FileOutputStream(DatabaseHelper.DATABASE_PATH);

        byte[] buffer = new byte[1024];
        int length;

        while ((length = inputStream.read(buffer)) > 0) {
            
            outputStream.write(buffer, 0, length);
        }

        // Close the streams
        outputStream.flush();
        outputStream.close();
        inputStream.close();
        
        Log.v("Database Helper", "Database successfully copied.");
    }

    /**
     * Check whether a database is present or not in local system
     * 
     * @return true if the database could be opened
     */
    public boolean checkDataBase() {
        
        SQLiteDatabase checkDB = null;

        try {
            
            // Without the CREATE flag, a missing file throws SQLiteException instead of creating
            // an empty database, which is what makes this a presence check.
            checkDB = SQLiteDatabase.openDatabase(DatabaseHelper.DATABASE_PATH, null, SQLiteDatabase.OPEN_READWRITE);
        }
        catch (SQLiteException e) {
            
            Log.v("Database Error", "Database does't exist yet.", e);
        }

        if (checkDB != null) {
            
            checkDB.close();
        }

        return checkDB != null ? true : false;
    }

}
