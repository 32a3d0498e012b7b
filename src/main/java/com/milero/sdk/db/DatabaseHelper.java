/*
 * Opens YPSDKDB.db at schema version 103 and defines its two tables: tab_account for saved logins,
 * unique by strUid, and tab_order for purchase records, unique by order_id.
 */
package com.milero.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this triggers onUpgrade on existing installs, which empties both tables.
     */
    private static final int DATABASE_VERSION = 103;
    // 账号登陆数据库名
    private static final String DATABASE_NAME = "YPSDKDB.db";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 初始化PPA账号登陆的数据库
     */
    public final void initTables(SQLiteDatabase db) {
        createTables(db);
    }

    /**
     * 创建账号表和订单表
     */
    public final void createTables(SQLiteDatabase database) {
        // IF NOT EXISTS makes both statements harmless when the tables are already present.
        database.execSQL("create table IF NOT EXISTS tab_account(nId"
                + " INTEGER PRIMARY KEY AUTOINCREMENT,strUid varchar(32) UNIQUE, "
                + "strName varchar(128), pss varchar(128), "
                + "loginType integer, loginTime varchar(64), "
                + "thirdNickName varchar(128),timestemp integer)");

        // money is stored as a float, and status, createtime and retry as integers; OrderDao reads
        // them back with the matching cursor getters.
        database.execSQL("create table IF NOT EXISTS tab_order(nId INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid varchar(64)," +
                "order_id varchar(64) UNIQUE," +
                "productname varchar(64)," +
                "productid varchar(64)," +
                "producttype varchar(64)," +
                "paytype varchar(10)," +
                "money float," +
                "status integer," +
                "createtime integer," +
                "retry integer)");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        initTables(db);
    }

    /**
     * Any upgrade drops both tables and rebuilds them empty, so saved accounts and orders are
     * discarded.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS tab_account");
        db.execSQL("DROP TABLE IF EXISTS tab_order");
        initTables(db);
    }

}
