/*
 * Checks that ResUtil.getStyleAbleId returns 0, instead of throwing, for a styleable name the app
 * does not define.
 */
package com.velvorix.support.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResUtilTest {

    @Test
    public void missingStyleableIdIsZero() {
        assertEquals(0, ResUtil.getStyleAbleId(RuntimeEnvironment.getApplication(), "NoSuchStyleable"));
    }
}
