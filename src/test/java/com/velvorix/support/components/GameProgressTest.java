/*
 * Checks GameProgress, which adds a GameFloateProgress overlay to an activity's decor view. A
 * repeated show adds no second overlay, and dismiss removes it. A progress destroyed while shown
 * does not stop another screen's progress from showing. The ripple view's animation thread stops
 * on dismiss and starts again on the next show; the test reads that thread through the private
 * mThread field.
 */
package com.velvorix.support.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.velvorix.support.R;
import com.velvorix.support.views.GameFloateProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameProgressTest {

    /**
     * Collects only the direct children of the decor view that are GameFloateProgress overlays.
     */
    private static List<View> overlays(FrameLayout root) {
        List<View> found = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof GameFloateProgress) {
                found.add(root.getChildAt(i));
            }
        }
        return found;
    }

    @Test
    public void showCoversTheScreenOnceAndDismissRemovesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = (FrameLayout) activity.getWindow().getDecorView();
        GameProgress progress = new GameProgress(activity);
        progress.setSubmit(true);
        progress.setRootBgColor(0x80000000);

        progress.show();
        // The second show leaves a single overlay on the screen.
        progress.show();
        List<View> shown = overlays(root);
        assertEquals(1, shown.size());
        long now = SystemClock.uptimeMillis();
        // The overlay returns true for a touch at (5,5), so it consumes the touch.
        assertTrue(shown.get(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0)));

        progress.dismiss();
        assertEquals(0, overlays(root).size());
        progress.destroy();
    }

    @Test
    public void progressDestroyedWhileShownLetsTheNextScreenShowItsOwn() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        GameProgress progress = new GameProgress(first);
        progress.show();
        // The progress is destroyed without dismiss, while it is still shown.
        progress.destroy();

        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        GameProgress nextProgress = new GameProgress(next);
        nextProgress.show();
        // The next screen's progress still adds its own overlay.
        assertEquals(1, overlays((FrameLayout) next.getWindow().getDecorView()).size());
        nextProgress.dismiss();
    }

    @Test
    public void dismissEndsTheRippleThreadAndShowStartsItAgain() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameProgress progress = new GameProgress(activity);
        progress.show();
        // Running the looper lets the work posted by show run before the thread is read.
        shadowOf(Looper.getMainLooper()).idle();
        View ripple = activity.findViewById(R.id.rpv_floateprogress);
        // The test depends on the private field name mThread in the ripple view.
        Thread animation = ReflectionHelpers.getField(ripple, "mThread");
        assertTrue(animation.isAlive());

        progress.dismiss();
        // join waits at most 1 s, and after that the thread must no longer be alive.
        animation.join(1000);
        assertFalse(animation.isAlive());

        progress.show();
        shadowOf(Looper.getMainLooper()).idle();
        // The field is read again because show starts a new thread rather than reusing the ended
        // one.
        assertTrue(((Thread) ReflectionHelpers.getField(ripple, "mThread")).isAlive());
        progress.dismiss();
    }
}
