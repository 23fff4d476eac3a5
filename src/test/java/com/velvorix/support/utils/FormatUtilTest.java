/*
 * Fixes FormatUtil's account-input checks and display formatting to sample values, including the
 * edge cases each check accepts or rejects.
 */
package com.velvorix.support.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.UnderlineSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormatUtilTest {

    @Test
    public void validatesAccountInputs() {
        assertTrue(FormatUtil.isEmpty(null));
        assertTrue(FormatUtil.isEmpty(""));
        assertTrue(FormatUtil.isEmail("player.one@mail.example.com"));
        assertFalse(FormatUtil.isEmail("player@nodot"));
        assertFalse(FormatUtil.isEmail("two@@mail.com"));
        assertTrue(FormatUtil.isPhoneNumber("0912345678"));
        assertFalse(FormatUtil.isPhoneNumber("0912-345678"));
        assertFalse(FormatUtil.isPhoneNumber("12345"));
        // An empty string counts as a number, whereas isEGLSOrderId rejects it below.
        assertTrue(FormatUtil.isNumber(""));
        assertTrue(FormatUtil.isNumber("0042"));
        assertFalse(FormatUtil.isNumber("4a"));
        assertTrue(FormatUtil.isEGLSOrderId("20240101_AB-99"));
        assertFalse(FormatUtil.isEGLSOrderId(""));
        // JSON text is rejected, while letters, digits, underscore and hyphen pass.
        assertFalse(FormatUtil.isEGLSOrderId("{\"order\":1}"));
    }

    @Test
    public void masksAndFormatsForDisplay() {
        // The first three and last four digits stay and the three between them are masked.
        assertEquals("091***5678", FormatUtil.hidePhoneNumber("0912345678"));
        assertEquals("ab****@mail.com", FormatUtil.hideEmail("abcdef@mail.com"));
        // Each character of the local part after the first two becomes a star: abcdef keeps ab
        // plus four stars, and a one-character part keeps it and gets one star.
        assertEquals("a*@mail.com", FormatUtil.hideEmail("a@mail.com"));
        // Leading, trailing and mixed runs of spaces and tabs give no empty tokens.
        assertArrayEquals(new String[]{"my", "account"}, FormatUtil.spliteWithSpace("  my \t account "));
        Spanned spanned = (Spanned) FormatUtil.getUnderLineSpanned("+886");
        assertEquals("+886", spanned.toString());
        assertEquals(1, spanned.getSpans(0, spanned.length(), UnderlineSpan.class).length);
    }
}
