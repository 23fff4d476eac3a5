/*
 * Exercises AccountDatabase through the call sequences its callers use. An inserted account
 * becomes the last one and is still found after the database is reopened. A login or a guest bind
 * replaces the last account by clearing the last mark, deleting a row and inserting. A savePlayer
 * inside begin/commit persists. Each test opens an instance on the Robolectric application context
 * and closes it afterwards. Reopening means building a new AccountDatabase on the same context, so
 * the checks read what was actually stored.
 */
package com.velvorix.platform.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.velvorix.platform.model.UserInfo;
import com.velvorix.support.utils.DESUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountDatabaseTest {

    private Context context;
    private AccountDatabase db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        db = new AccountDatabase(context);
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * The type, the uid (stored as egls_account) and the encoded phone and password make up a row.
     * With true, setPhone and setPassword encode the plain values.
     */
    private static UserInfo account(String eglsAccount, String type, String phone) {
        UserInfo user = new UserInfo();
        user.setType(type);
        user.setUid(eglsAccount);
        user.setOpenId("uid-" + eglsAccount);
        user.setPhone(phone, true);
        user.setPassword("pw", true);
        return user;
    }

    private String lastAccount() {
        Cursor cursor = db.queryPlayerWithLast();
        try {
            // Exactly one row may carry the last mark.
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex("egls_account"));
        } finally {
            cursor.close();
        }
    }

    private int count(String column, String value) {
        Cursor cursor = db.queryPlayer(column, value);
        int count = cursor.getCount();
        // The cursor is closed before returning, and only its count is kept.
        cursor.close();
        return count;
    }

    @Test
    public void lastAccountIsRestoredAfterReopening() {
        db.insert(account("P1", "1", "0912345678"));
        // The first instance is closed, so the next assertions read from storage and not from the
        // open one.
        db.close();

        db = new AccountDatabase(context);
        assertTrue(db.hasLast());
        assertEquals("P1", lastAccount());
        Cursor cursor = db.queryTypeOne();
        cursor.moveToFirst();
        // The type-one row's user_account holds the encoded phone, which decodes to 0912345678.
        assertEquals("0912345678", DESUtil.deCode(cursor.getString(cursor.getColumnIndex("user_account"))));
        cursor.close();
    }

    @Test
    public void newLoginReplacesLastAndKeepsOtherAccounts() {
        db.insert(account("G1", "0", ""));
        // Login reply: clearLast, deletePlayer, insert (SdkSessionManager QUERY_ACCOUNT).
        db.clearLast();
        // No P1 row exists yet, so this delete must succeed as a no-op.
        db.deletePlayer("egls_account", "P1");
        db.insert(account("P1", "1", "0912345678"));

        assertEquals("P1", lastAccount());
        // The guest row G1 stays after P1 becomes the last account.
        assertEquals(1, count("egls_account", "G1"));
    }

    @Test
    public void bindingGuestRemovesGuestRow() {
        db.insert(account("G1", "0", ""));
        // Channel bind of the guest: its row goes, the bound account becomes the last one.
        db.clearLast();
        db.deletePlayer("egls_account", "G1");
        // saveLast runs before the insert, and P2 is the last account once both have run.
        db.saveLast("P2");
        db.insert(account("P2", "1", "0987654321"));

        // Binding removes the guest's row entirely.
        assertEquals(0, count("egls_account", "G1"));
        assertEquals("P2", lastAccount());
    }

    @Test
    public void clearLastForgetsTheLastAccountOnly() {
        db.insert(account("P1", "1", "0912345678"));
        db.clearLast();
        assertFalse(db.hasLast());
        // clearLast only drops the last mark, and P1's row remains.
        assertEquals(1, count("egls_account", "P1"));
    }

    @Test
    public void passwordClearedInTransactionIsSaved() {
        UserInfo user = account("P1", "1", "0912345678");
        db.insert(user);
        // User center after a password change.
        user.setPassword("", false);
        db.begin();
        db.saveLast(user.getUid());
        db.savePlayer(user);
        // After the commit, the reopened database reads back the empty user_password, so the
        // update written inside the transaction reached storage.
        db.commit();
        db.close();

        db = new AccountDatabase(context);
        Cursor cursor = db.queryPlayerWithLast();
        cursor.moveToFirst();
        assertEquals("", cursor.getString(cursor.getColumnIndex("user_password")));
        cursor.close();
    }
}
