/*
 * Checks that EglsVideoPlayer reports each playback status to its listener in order, with
 * Robolectric's ShadowMediaPlayer standing in for decoding. playingVideo registers media info for
 * the uri, gives the view a surface and a video size, and idles the main looper so the player is
 * prepared and started before a test acts. The tests then call pause, resume, stop, skip and
 * release and read the recorded statuses.
 */
package com.velvorix.support.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;

import com.velvorix.support.base.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EglsVideoPlayerTest {

    private static EglsVideoPlayer playingVideo(List<Integer> statuses) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Uri uri = Uri.parse("file:///sdcard/intro.mp4");
        // MediaInfo(1000, 0) gives the clip a 1000 ms duration and no preparation delay, so
        // preparation completes as soon as the looper idles.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, uri), new ShadowMediaPlayer.MediaInfo(1000, 0));
        EglsVideoPlayer player = new EglsVideoPlayer(activity);
        player.setOnVideoPlayListener(statuses::add);
        player.setVideoUri(uri);

        // the surface arrives at the video's size: the view prepares, then starts by itself
        EglsVideoView videoView = (EglsVideoView) player.getChildAt(0);
        videoView.surfaceCreated(videoView.getHolder());
        videoView.surfaceChanged(videoView.getHolder(), 0, 320, 240);
        ShadowMediaPlayer shadowPlayer = shadowOf(videoView.getMediaPlayer());
        // The shadow has no public setter for the video size, so its fields are set by reflection
        // to 320 by 240, the same as the surface.
        ReflectionHelpers.setField(shadowPlayer, "videoWidth", 320);
        ReflectionHelpers.setField(shadowPlayer, "videoHeight", 240);
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    @Test
    public void playerReportsEachStatusToTheGame() {
        List<Integer> statuses = new ArrayList<>();
        EglsVideoPlayer player = playingVideo(statuses);

        player.pause();
        player.resume();
        // Two seconds of idle time play the 1000 ms clip to its end, and that produces
        // STATUS_VIDEO_COMPLETED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((Button) player.getChildAt(2)).performClick();

        assertEquals(List.of(Constants.STATUS_VIDEO_PREPARE, Constants.STATUS_VIDEO_START, Constants.STATUS_VIDEO_PAUSE,
                Constants.STATUS_VIDEO_RESUME, Constants.STATUS_VIDEO_COMPLETED, Constants.STATUS_VIDEO_SKIP), statuses);
        player.release();
    }

    @Test
    public void resumeAfterStopDoesNotStartTheStoppedPlayer() {
        List<Integer> statuses = new ArrayList<>();
        EglsVideoPlayer player = playingVideo(statuses);
        ShadowMediaPlayer shadowPlayer = shadowOf(((EglsVideoView) player.getChildAt(0)).getMediaPlayer());
        shadowPlayer.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);

        player.stop();
        player.resume();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the last status is checked, and after resume it must still be STOP.
        assertEquals(Constants.STATUS_VIDEO_STOP, (int) statuses.get(statuses.size() - 1));
        // STOPPED shows that resume did not start the stopped player again.
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowPlayer.getState());
        player.release();
        assertEquals(Constants.STATUS_VIDEO_RELEASE, (int) statuses.get(statuses.size() - 1));
    }
}
