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

    @Test
    public void playerReportsEachStatusToTheGame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Uri uri = Uri.parse("file:///sdcard/intro.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, uri), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<Integer> statuses = new ArrayList<>();
        EglsVideoPlayer player = new EglsVideoPlayer(activity);
        player.setOnVideoPlayListener(statuses::add);
        player.setVideoUri(uri);

        // the surface arrives at the video's size: the view prepares, then starts by itself
        EglsVideoView videoView = (EglsVideoView) player.getChildAt(0);
        videoView.surfaceCreated(videoView.getHolder());
        videoView.surfaceChanged(videoView.getHolder(), 0, 320, 240);
        ShadowMediaPlayer shadowPlayer = shadowOf(videoView.getMediaPlayer());
        ReflectionHelpers.setField(shadowPlayer, "videoWidth", 320);
        ReflectionHelpers.setField(shadowPlayer, "videoHeight", 240);
        shadowOf(Looper.getMainLooper()).idle();

        player.pause();
        player.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((Button) player.getChildAt(2)).performClick();

        assertEquals(List.of(Constants.STATUS_VIDEO_PREPARE, Constants.STATUS_VIDEO_START, Constants.STATUS_VIDEO_PAUSE,
                Constants.STATUS_VIDEO_RESUME, Constants.STATUS_VIDEO_COMPLETED, Constants.STATUS_VIDEO_SKIP), statuses);
        player.release();
    }
}
