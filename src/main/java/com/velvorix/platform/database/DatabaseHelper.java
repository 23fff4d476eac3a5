/*
 * Defines the schema of the local account database, stored in the file info_agp.db at schema
 * version 10. onCreate builds PLAYER and LAST through createTable, which assembles a CREATE TABLE
 * IF NOT EXISTS statement from parallel column and type arrays plus a primary-key list. On an
 * upgrade to a higher version both tables are dropped and recreated, so their stored rows are
 * lost.
 */
package com.velvorix.platform.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    DatabaseHelper(Context context) {
        // Raising this version number makes onUpgrade drop and rebuild both tables.
        super(context, "info_agp.db", null, 10);
    }

    /**
     * For example, {"a","b"} gives "a,b" because the trailing comma is trimmed; an empty array
     * gives "".
     */
    private String joinKeys(String[] keys) {
        StringBuffer keyList = new StringBuffer();
        for (int i = 0; i < keys.length; i++) {
            keyList.append(keys[i] + ",");
        }
        if (keyList.length() > 0) {
            keyList.deleteCharAt(keyList.length() - 1);
        }
        return keyList.toString();
    }

    /**
     * Every definition ends in ", ", including the last, because createTable always appends the
     * PRIMARY KEY clause after it. For example, {"x"} with {"VARCHAR"} gives "x VARCHAR, ".
     */
    private String columnDefinitions(String[] columns, String[] types) {
        StringBuffer definitions = new StringBuffer();
        for (int i = 0; i < columns.length; i++) {
            definitions.append(columns[i] + " " + types[i] + ", ");
        }
        return definitions.toString();
    }

    private void dropTable(SQLiteDatabase db, String table) {
        db.execSQL("DROP TABLE IF EXISTS " + table);
    }

    private void createTable(SQLiteDatabase db, String table, String[] columns, String[] types, String[] keys) {
        // Invalid arguments make the call return without creating a table and without raising an
        // error.
        if (table == null || table.length() == 0
                || columns == null || columns.length == 0
                || types == null || types.length == 0
                || keys == null || keys.length == 0) {
            return;
        }
        // types[i] is the type of columns[i], so both arrays must line up one for one.
        if (columns.length != types.length) {
            return;
        }
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS ");
        sql.append(table);
        sql.append("(");
        sql.append(columnDefinitions(columns, types));
        sql.append("PRIMARY KEY (");
        sql.append(joinKeys(keys));
        sql.append(")");
        sql.append(")");
        // For LAST this runs CREATE TABLE IF NOT EXISTS LAST(egls_account VARCHAR NOT NULL,
        // PRIMARY KEY (egls_account)).
        db.execSQL(sql.toString());
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // egls_account is PLAYER's only primary key column, so each account key occurs at most
        // once in the table.
        createTable(sqLiteDatabase,
                "PLAYER",
                new String[]{"account_type", "login_type", "user_account", "egls_account", "user_password", "egls_uid", "channel_uid", "egls_token", "channel_token", "extra_1", "extra_2", "extra_3", "extra_4"},
                new String[]{"VARCHAR NOT NULL", "VARCHAR", "VARCHAR", "VARCHAR NOT NULL", "VARCHAR", "VARCHAR NOT NULL", "VARCHAR", "VARCHAR", "VARCHAR", "VARCHAR", "VARCHAR", "TEXT", "VARCHAR"},
                new String[]{"egls_account"});
        createTable(sqLiteDatabase,
                "LAST",
                new String[]{"egls_account"},
                new String[]{"VARCHAR NOT NULL"},
                new String[]{"egls_account"});
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // The drops must come before onCreate, because CREATE TABLE IF NOT EXISTS would otherwise
        // keep the old tables and their old columns.
        if (newVersion > oldVersion) {
            dropTable(sqLiteDatabase, "PLAYER");
            dropTable(sqLiteDatabase, "LAST");
            onCreate(sqLiteDatabase);
        }
    }
}
