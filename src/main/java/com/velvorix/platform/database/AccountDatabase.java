/*
 * Stores accounts in the PLAYER table, keyed by egls_account, and the key of the last used account
 * in LAST, on top of the SQLite database that DatabaseHelper opens. The writable database is
 * opened in the constructor and kept until close. The write helpers update, replace and delete
 * each run in their own transaction and print any exception instead of rethrowing it. begin and
 * commit let a caller group several of these writes, which then nest inside the outer transaction.
 * queryPlayerWithLast joins the two tables to fetch the stored row of the last account.
 */
package com.velvorix.platform.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvorix.platform.model.UserInfo;

public class AccountDatabase {

    private DatabaseHelper helper;
    private SQLiteDatabase database;

    public AccountDatabase(Context context) {
        helper = new DatabaseHelper(context);
        database = helper.getWritableDatabase();
    }

    /**
     * Selects every column. The caller receives the open cursor and must close it. A null
     * selection returns every row, and a null limit sets no limit.
     */
    public Cursor query(String table, String selection, String[] selectionArgs, String limit) {
        return database.query(
                table,
                null,
                selection,
                selectionArgs,
                null, //group: GROUP BY
                null, //having
                null, //order: ORDER BY
                limit); //limit: LIMIT
    }

    /**
     * A null where clause deletes every row of LAST.
     */
    public void clearLast() {
        delete("LAST", null, null);
    }

    public void updatePlayer(ContentValues values, String column, String[] selectionArgs) {
        // column is joined into the SQL text while the value is bound as an argument, so column
        // must name a real PLAYER column.
        String selection = column + "=?";
        update("PLAYER", values, selection, selectionArgs);
    }

    /**
     * Each PLAYER column is filled from the getter beside it. egls_account, taken from getUid, is
     * the primary key that replace matches on.
     */
    public void savePlayer(UserInfo account) {
        ContentValues values = new ContentValues();
        values.put("account_type", account.getType());
        values.put("login_type", account.getNickname());
        values.put("user_account", account.getPhone());
        values.put("egls_account", account.getUid());
        values.put("user_password", account.getPassword());
        values.put("egls_uid", account.getOpenId());
        values.put("channel_uid", account.getGameToken());
        values.put("egls_token", account.getUserName());
        values.put("channel_token", account.getServerId());
        values.put("extra_1", account.getMobile());
        values.put("extra_2", account.getEmail());
        values.put("extra_3", account.getAccount());
        values.put("extra_4", account.getExtra());
        // REPLACE removes any row with the same egls_account before inserting, so saving a known
        // uid overwrites its row.
        replace("PLAYER", null, values);
    }

    /**
     * Saves the account and makes it the last used one.
     */
    public void insert(UserInfo account) {
        savePlayer(account);
        // LAST is keyed by egls_account, so a different uid adds a second row beside the old one;
        // clearLast empties the table.
        saveLast(account.getUid());
    }

    /**
     * Groups the following writes into one transaction, ended by commit.
     */
    public void begin() {
        database.beginTransaction();
    }

    /**
     * Must follow begin on the same thread. It marks the transaction successful and then ends it,
     * keeping every write made since begin.
     */
    public void commit() {
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public void saveLast(String eglsAccount) {
        ContentValues values = new ContentValues();
        values.put("egls_account", eglsAccount);
        replace("LAST", null, values);
    }

    /**
     * Does nothing when database is null. On an exception the transaction ends without being
     * marked successful, so the update is rolled back and only a stack trace is printed.
     */
    public void update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        if (database != null) {
            // Inside a caller's begin this transaction nests, and the outer transaction's outcome
            // decides whether the change is kept.
            database.beginTransaction();
            try {
                database.update(table, values, whereClause, whereArgs);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
    }

    public void deletePlayer(String column, String value) {
        String whereClause = column + "=?";
        delete("PLAYER", whereClause, new String[]{value});
    }

    public void replace(String table, String nullColumnHack, ContentValues values) {
        if (database != null) {
            database.beginTransaction();
            try {
                database.replace(table, nullColumnHack, values);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
    }

    public void delete(String table, String whereClause, String[] whereArgs) {
        if (database != null) {
            database.beginTransaction();
            try {
                database.delete(table, whereClause, whereArgs);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
    }

    public Cursor queryPlayer(String column, String value) {
        String selection = column + "=?";
        return query("PLAYER", selection, new String[]{value}, null);
    }

    /**
     * Only checks whether LAST has any rows; the cursor is closed before either result is
     * returned.
     */
    public boolean hasLast() {
        Cursor cursor = query("LAST", null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    public Cursor queryTypeOne() {
        // account_type is compared against the bound string "1".
        String selection = "account_type" + "=?";
        return query("PLAYER", selection, new String[]{"1"}, null);
    }

    /**
     * The inner join keeps only the PLAYER rows whose egls_account appears in LAST. For example,
     * PLAYER rows a and b with LAST holding b yield a single row, b's, with LAST.egls_account
     * appended after PLAYER's columns.
     */
    public Cursor queryPlayerWithLast() {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT PLAYER.*,LAST.egls_account ");
        sb.append("FROM PLAYER ");
        sb.append("INNER JOIN LAST ");
        sb.append("ON PLAYER.egls_account=LAST.egls_account");
        return database.rawQuery(sb.toString(), null);
    }

    public void close() {
        database.close();
    }
}
