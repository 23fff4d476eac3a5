/*
 * Tests how SdkSessionManager builds area codes and phone numbers from the static
 * GameSettings.areaCodeInfos table, with mobile sign-in switched on. setAreaCodeIndex picks a
 * table entry. getAreaCode returns that entry's code, and getAreaCodeForUI returns it in display
 * form. formatPhoneNumber adjusts a number for the selected area. tearDown puts back the statics
 * that the tests change, because the manager is a singleton shared with other tests.
 */
package com.velvorix.platform.components;

import static org.junit.Assert.assertEquals;

import com.velvorix.support.base.GameSettings;
import com.velvorix.support.beans.AreaCodeInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AreaCodeTest {

    private final SdkSessionManager manager = SdkSessionManager.getInstance();

    @Before
    public void setUp() {
        // Index 0 is Taiwan with 00886 and index 1 is Hong Kong with 00852.
        GameSettings.areaCodeInfos = new AreaCodeInfo[]{
                new AreaCodeInfo("臺灣", "00886"), new AreaCodeInfo("香港", "00852")};
        SignInConfig.isEnableMobileSignIn = true;
    }

    @After
    public void tearDown() {
        GameSettings.publishmentArea = 0;
        GameSettings.selectedAreaCodeIndex = -1;
        SignInConfig.isEnableMobileSignIn = false;
    }

    @Test
    public void taiwanNineDigitNumberGetsLeadingZero() {
        manager.setAreaCodeIndex(0);
        assertEquals("00886", manager.getAreaCode());
        // The display form swaps the leading 00 for +, so 00886 becomes +886.
        assertEquals("+886", manager.getAreaCodeForUI());
        // For Taiwan a 9-digit number gets a leading 0 (912345678 becomes 0912345678), and a
        // number that already starts with 0 is left as is.
        assertEquals("0912345678", manager.formatPhoneNumber("912345678"));
        assertEquals("0912345678", manager.formatPhoneNumber("0912345678"));

        manager.setAreaCodeIndex(1);
        assertEquals("+852", manager.getAreaCodeForUI());
        // For Hong Kong no 0 is added.
        assertEquals("912345678", manager.formatPhoneNumber("912345678"));
    }

    @Test
    public void cnPublishmentUsesNoAreaCode() {
        // With publishmentArea set to 1, both forms of the area code are empty even though index 0
        // is selected, and the number is left unchanged.
        GameSettings.publishmentArea = 1;
        manager.setAreaCodeIndex(0);
        assertEquals("", manager.getAreaCode());
        assertEquals("", manager.getAreaCodeForUI());
        assertEquals("912345678", manager.formatPhoneNumber("912345678"));
    }
}
