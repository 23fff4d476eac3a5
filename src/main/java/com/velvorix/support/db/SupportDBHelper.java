/*
 * Opens the info_support.db file through SQLiteOpenHelper and builds its schema. onCreate passes
 * column names, column types and primary-key columns to createTable, which joins them into one
 * CREATE TABLE IF NOT EXISTS statement. onUpgrade drops a table and then re-runs onCreate.
 */
package com.velvorix.support.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velvorix.support.utils.LogUtil;

public class SupportDBHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing database
     * file is opened.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "info_support.db";

    SupportDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * event_time alone is the primary key, so two events stored with the same time string occupy a
     * single row.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Create Table of Event
        createTable(
                db,
                // Table Name
                SupportDBConstants.TABLE_NAME_EVENT,
                // Field Name
                new String[] { SupportDBConstants.FIELD_EVENT_NAME,
                               SupportDBConstants.FIELD_EVENT_DATA,
                               SupportDBConstants.FIELD_EVENT_TIME },
                // Field Type
                new String[] { "VARCHAR NOT NULL",
                               "VARCHAR NOT NULL",
                               "VARCHAR NOT NULL" },
                // Primary Key
                new String[] { SupportDBConstants.FIELD_EVENT_TIME }
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only google_play is dropped. Because creation uses IF NOT EXISTS, an existing EVENT
        // table keeps its columns and rows through an upgrade.
        if (newVersion > oldVersion) {
            dropTable(db, SupportDBConstants.TABLE_GOOGLE_PLAY);
            onCreate(db);
        }
    }

    private void createTable(SQLiteDatabase db, String tableName, String[] fieldName, String fieldType[], String columnName[]) {
        LogUtil.d(tableName);
        // createTable returns without creating anything when any argument is null or empty, or
        // when names and types differ in count.
        if (tableName == null || tableName.length() == 0 ||
                fieldName == null || fieldName.length == 0 ||
                fieldType == null || fieldType.length == 0 ||
                columnName == null || columnName.length == 0) {
            return;
        }

        if (fieldName.length != fieldType.length) {
            return;
        }

        String sqlTable = "CREATE TABLE IF NOT EXISTS " + tableName + "(";
        sqlTable += makeSQLParamString(fieldName, fieldType);
        // Each column piece already ends in a comma and space, so the key clause follows directly.
        // For EVENT the result is CREATE TABLE IF NOT EXISTS EVENT(event_name VARCHAR NOT NULL,
        // event_data VARCHAR NOT NULL, event_time VARCHAR NOT NULL, PRIMARY KEY (event_time)).
        sqlTable = sqlTable + "PRIMARY KEY (" + makeSQLPrimaryKeyString(columnName) + "))";

        db.execSQL(sqlTable);
    }

    private String makeSQLParamString(String[] fieldName, String[] fieldType) {
        StringBuffer sqlParams = new StringBuffer();

        for (int i = 0; i < fieldName.length; i++) {
            sqlParams.append(fieldName[i] + " " + fieldType[i] + ", ");
        }

        return sqlParams.toString();
    }

    private String makeSQLPrimaryKeyString(String[] columnName) {
        StringBuffer sqlPrimaryKey = new StringBuffer();

        for (int i = 0; i < columnName.length; i++) {
            sqlPrimaryKey.append(columnName[i] + ",");
        }

        // Drops the trailing comma. For example, {"a","b"} builds a,b, and returns a,b.
        if (sqlPrimaryKey.length() > 0) {
            sqlPrimaryKey.deleteCharAt(sqlPrimaryKey.length() - 1);
        }

        return sqlPrimaryKey.toString();
    }

    private void dropTable(SQLiteDatabase db, String tableName) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }
}
