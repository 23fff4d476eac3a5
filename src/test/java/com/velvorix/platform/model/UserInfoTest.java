/*
 * Checks UserInfo's two ways of storing a value and its display helpers. A true flag DES-encodes a
 * plain value, and false keeps a value that is already encoded. getMobileDisplay and
 * getMailDisplay decode the stored value, optionally mask it, or fall back to a default text.
 */
package com.velvorix.platform.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.velvorix.support.utils.DESUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    @Test
    public void flagEncodesPlainValueAndKeepsStoredOne() {
        UserInfo user = new UserInfo();
        user.setPhone("0912345678", true);
        // The stored phone is the DESUtil encoding, which differs from the plain number and
        // decodes back to it.
        assertNotEquals("0912345678", user.getPhone());
        assertEquals("0912345678", DESUtil.deCode(user.getPhone()));

        // A value read back from the database is already encoded and is kept as it is.
        String stored = DESUtil.enCode("secret");
        user.setPassword(stored, false);
        // With false the value is kept exactly, so it is not encoded twice.
        assertEquals(stored, user.getPassword());
        assertEquals("secret", DESUtil.deCode(user.getPassword()));
    }

    @Test
    public void boundMobileAndMailShowDecodedMaskedOrDefault() {
        UserInfo user = new UserInfo();
        // Nothing is bound yet, so the default text comes back.
        assertEquals("unbound", user.getMobileDisplay(true, "unbound"));
        user.setMobile("0912345678", true);
        assertEquals("0912345678", user.getMobileDisplay(false, "unbound"));
        // Masking keeps the first 3 and last 4 digits: 0912345678 becomes 091***5678.
        assertEquals("091***5678", user.getMobileDisplay(true, "unbound"));

        // The server answers "null" for an account with no bound mail.
        user.setEmail("null", true);
        // The text "null" counts as unbound.
        assertEquals("unbound", user.getMailDisplay(true, "unbound"));
        user.setEmail("abcdef@mail.com", true);
        // Masking keeps the first 2 characters of the local part and the domain: abcdef becomes
        // ab****.
        assertEquals("ab****@mail.com", user.getMailDisplay(true, "unbound"));
    }
}
