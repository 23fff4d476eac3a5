/*
 * Keeps one writable SQLiteDatabase, opened in the constructor through SupportDBHelper, and offers
 * event calls built on generic table helpers. Each write helper runs its single operation in its
 * own transaction, prints and swallows any exception, and does nothing while db is null. Queries
 * return a Cursor that the caller must close.
 */
package com.velvorix.support.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SupportDBManager {

    private SupportDBHelper helper;
    private SQLiteDatabase db;

    public SupportDBManager(Context context) {
        helper = new SupportDBHelper(context);
        // getWritableDatabase may create or upgrade the file at this point, so construction does
        // the schema work up front.
        db = helper.getWritableDatabase();
    }

    public void eventReplace(String eventName, String eventParam, long eventTime) {
        ContentValues value = new ContentValues();
        value.put(SupportDBConstants.FIELD_EVENT_NAME, eventName);
        value.put(SupportDBConstants.FIELD_EVENT_DATA, eventParam);
        // The time is stored as its decimal string, so 1000 becomes "1000". Because event_time is
        // the primary key, replace removes any row with that time before inserting.
        value.put(SupportDBConstants.FIELD_EVENT_TIME, String.valueOf(eventTime));

        tableReplace(SupportDBConstants.TABLE_NAME_EVENT, null, value);
    }

    public void eventDelete(String eventName, String eventTime) {
        String where = SupportDBConstants.FIELD_EVENT_NAME + "=?" + " AND " + SupportDBConstants.FIELD_EVENT_TIME + "=?";
        // eventTime must match the stored string exactly, for example "1000" as written by
        // eventReplace.
        String[] whereValue = { eventName, eventTime };

        tableDelete(SupportDBConstants.TABLE_NAME_EVENT, where, whereValue);
    }

    public Cursor getTopEvents(int limit) {
        // "0," + limit means offset 0 and at most limit rows, so 5 gives "0,5". There is no ORDER
        // BY, so SQLite decides which rows come back.
        return tableQuery(SupportDBConstants.TABLE_NAME_EVENT, null, null, "0," + limit);
    }

    public void tableInsert(String table, String nullColumnHack, ContentValues values) {
        if (db != null) {
            db.beginTransaction();
            try {
                db.insert(table, nullColumnHack, values);
                // Reached only when the call returns, so a thrown exception skips it and
                // endTransaction rolls the write back.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    public void tableReplace(String table, String nullColumnHack, ContentValues values) {
        if (db != null) {
            db.beginTransaction();
            try {
                db.replace(table, nullColumnHack, values);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    public void tableUpdate(String table, ContentValues values, String whereClause, String[] whereArgs) {
        if (db != null) {
            db.beginTransaction();
            try {
                db.update(table, values, whereClause, whereArgs);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    public void tableDelete(String table, String whereClause, String[] whereArgs) {
        if (db != null) {
            db.beginTransaction();
            try {
                db.delete(table, whereClause, whereArgs);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Unlike the write helpers, this has no null check and no transaction.
     */
    public Cursor tableQuery(String table, String selection, String[] selectionArgs, String limit) {
        return db.query(table, null, selection, selectionArgs, null, null, null, limit);
    }

    public void closeDB() {
        // db is not set to null here, so the null checks in the write helpers do not cover calls
        // made after closing.
        db.close();
    }
}
