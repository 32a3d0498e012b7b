/*
 * Opens one SQLite database per process on first construction and keeps it in statics shared by
 * every DAO subclass. Later constructions reuse it, whatever Context they pass.
 */
package com.milero.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class BaseDao {
    public static DatabaseHelper dbHelper;
    public static SQLiteDatabase database;

    public BaseDao(Context ctx) {
        if (dbHelper == null) {
            dbHelper = new DatabaseHelper(ctx);
        }
        if (database == null) {
            database = dbHelper.getWritableDatabase();
        }
    }
}
