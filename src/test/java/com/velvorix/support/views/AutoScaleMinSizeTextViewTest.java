/*
 * Checks that an AutoScaleMinSizeTextView built in code still has its sp size after its first
 * layout when the text fits.
 */
package com.velvorix.support.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AutoScaleMinSizeTextViewTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void viewMadeInCodeKeepsItsSpSizeWhenTheTextFits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AutoScaleMinSizeTextView view = new AutoScaleMinSizeTextView(activity); // no content description
        // TextView.setTextSize without a unit takes sp.
        view.setTextSize(14);
        view.setText("OK");
        view.layout(0, 0, 1000, 100); // the first width refits the text
        assertEquals(28f, view.getTextSize(), 0.01f); // 14sp at density 2
    }
}
