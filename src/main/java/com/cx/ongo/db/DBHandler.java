package com.cx.ongo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Base of the app's SQLite helpers: opens the named database at the given version and hands out
 * the writable database the DAO works on. The tag names the database in the log.
 */
public abstract class DBHandler extends SQLiteOpenHelper {

    private final String mTag;

    public DBHandler(Context context, String name, int version, String tag) {
        super(context, name, null, version);
        mTag = tag;
    }

    public SQLiteDatabase getWriteDB() {
        Log.d(mTag, "open " + getDatabaseName());
        return getWritableDatabase();
    }
}
