/*
 * Shows video on a SurfaceView through a MediaPlayer whose life follows the surface.
 * surfaceCreated keeps the holder, surfaceChanged records the surface size and calls prepare while
 * nothing is prepared, and surfaceDestroyed saves the position and frees the player. prepare
 * builds a fresh player and calls prepareAsync. onPrepared marks the video prepared only when the
 * surface matches the video size, then resumes, seeks or starts according to videoStatus. seekTime
 * and videoStatus carry the position and the wanted state across player rebuilds, while the public
 * controls act only on a prepared player and report each change to the listener.
 */
package com.velvorix.support.media;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.velvorix.support.base.Constants;
import com.velvorix.support.interfaces.OnVideoPlayListener;
import com.velvorix.support.utils.LogUtil;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Description playing and controlling
 */

public class EglsVideoView extends SurfaceView
        implements SurfaceHolder.Callback,
        MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener {

    private Context mContext = null;
    private SurfaceHolder mSurfaceHolder = null;
    private MediaPlayer mMediaPlayer = null;

    private OnVideoPlayListener mOnVideoPlayListener = null;
    /**
     * Set in onPrepared and cleared by stop, prepare and surfaceDestroyed. The controls act only
     * while it is true and a player exists.
     */
    private boolean isVideoPrepared = false;
    private boolean isNeedPrepare = false;

    private Uri videoUri = null;
    private int totalTime = 0;
    /**
     * seekTime is a position in milliseconds to restore after a pause, seek or player rebuild, and
     * it is cleared when a seek completes. The surface size is kept for comparison in onPrepared.
     */
    private int videoWidth, videoHeight, mSurfaceWidth, mSurfaceHeight, seekTime = 0;
    private boolean isEnableStretch = false;
    /**
     * Last requested state. It survives player rebuilds and decides, in onPrepared and
     * onSeekComplete, whether playback restarts.
     */
    private int videoStatus = Constants.STATUS_VIDEO_PREPARE;
    private int videoBufferPercent = 0;


    public EglsVideoView(Context context) {
        super(context);
        init(context);
    }

    public EglsVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EglsVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void start() {
        if (mMediaPlayer != null && isVideoPrepared) {
            mMediaPlayer.start();
            videoStatus = Constants.STATUS_VIDEO_START;
            if (mOnVideoPlayListener != null)
                mOnVideoPlayListener.onStatus(videoStatus);
        }
    }

    public void pause() {
        if (mMediaPlayer != null && isVideoPrepared) {
            // The position is saved even when the player is not playing, so a later resume or a
            // rebuilt player can return to it.
            seekTime = mMediaPlayer.getCurrentPosition();
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                videoStatus = Constants.STATUS_VIDEO_PAUSE;
                if (mOnVideoPlayListener != null)
                    mOnVideoPlayListener.onStatus(videoStatus);
            }
        }
    }

    public void resume() {
        if (mMediaPlayer != null && isVideoPrepared) {
            if (!mMediaPlayer.isPlaying()) {
                // After a start or resume, the saved position is sought first and onSeekComplete
                // starts playback. After a pause or completion, the player is started directly.
                // For example, a player rebuilt after the surface was lost at 30000 ms with status
                // START seeks to 30000 and then plays.
                if (videoStatus == Constants.STATUS_VIDEO_START || videoStatus == Constants.STATUS_VIDEO_RESUME) {
                    mMediaPlayer.seekTo(seekTime);
                } else {
                    mMediaPlayer.start();
                }
                videoStatus = Constants.STATUS_VIDEO_RESUME;
                if (mOnVideoPlayListener != null)
                    mOnVideoPlayListener.onStatus(videoStatus);
            }
        }
    }

    public void stop() {
        if (mMediaPlayer != null && isVideoPrepared) {
            // Only a playing player is stopped; a paused one stays prepared and keeps its status.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                // A stopped player must be prepared again before it can start.
                isVideoPrepared = false;
                videoStatus = Constants.STATUS_VIDEO_STOP;
                if (mOnVideoPlayListener != null)
                    mOnVideoPlayListener.onStatus(videoStatus);
            }
        }
    }

    public void release() {
        // Release only happens after prepare has finished or after a stop; before that, the
        // player is freed only by surfaceDestroyed or by the next prepare.
        if (mMediaPlayer != null && (isVideoPrepared || videoStatus == Constants.STATUS_VIDEO_STOP)) {
            // While the player is null, every control method returns early and isPlaying reports
            // false.
            mMediaPlayer.release();
            mMediaPlayer = null;
            videoStatus = Constants.STATUS_VIDEO_RELEASE;
            if (mOnVideoPlayListener != null)
                mOnVideoPlayListener.onStatus(videoStatus);
        }
    }

    public int getCurrentPosition() {
        if (mMediaPlayer != null && isVideoPrepared)
            return mMediaPlayer.getCurrentPosition();
        return 0;
    }

    public void seekTo(int seekTime) {
        // The time is kept even without a prepared player, so onPrepared can seek to it for a
        // paused or completed video. Seek errors are printed and ignored.
        this.seekTime = seekTime;
        if (mMediaPlayer != null && isVideoPrepared) {
            try {
                mMediaPlayer.seekTo(seekTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isVideoPrepared() {
        return isVideoPrepared;
    }

    public boolean isPlaying() {
        if (mMediaPlayer != null && isVideoPrepared) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    public int getVideoBufferPercent() {
        if (mMediaPlayer != null) {
            return videoBufferPercent;
        }
        return 0;
    }

    public int getDuration() {
        int duration = 0;
        if (mMediaPlayer != null && isVideoPrepared) {
            // The first positive duration is cached. A zero or negative result is queried again on
            // the next call, and an unprepared view clears the cache and returns 0.
            if (totalTime > 0) {
                duration = totalTime;
            } else {
                duration = totalTime = mMediaPlayer.getDuration();
            }
        } else {
            totalTime = 0;
        }
        return duration;
    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public void setVideoUri(Uri videoUri) {
        this.videoUri = videoUri;
    }

    public void setVideoPath(String path) {
        videoUri = Uri.parse(path);
    }

    public void setEnableStretch(boolean enable) {
        isEnableStretch = enable;
    }

    public void setOnVideoPlayListener(OnVideoPlayListener listener) {
        mOnVideoPlayListener = listener;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    private void prepare() {
        // With no source or no surface, prepare does nothing. Since setVideoUri and setVideoPath
        // do not call it, the source must be set before surfaceChanged runs.
        if (videoUri == null || mSurfaceHolder == null) return;

        // The prepare status is reported only while the view is still in its initial state, not
        // when a player is rebuilt after a start, pause or stop.
        if (videoStatus == Constants.STATUS_VIDEO_PREPARE) {
            if (mOnVideoPlayListener != null)
                mOnVideoPlayListener.onStatus(videoStatus);
        }

        // Sends a pause command on the music service command action, which music players listening
        // for it treat as a request to pause.
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        mContext.sendBroadcast(intent);

        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        try {
            // State tied to the old player is cleared first, so getDuration and
            // getVideoBufferPercent start fresh.
            isVideoPrepared = false;
            totalTime = 0;
            videoBufferPercent = 0;
            mMediaPlayer = makeMediaPlayer(mContext);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnSeekCompleteListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            mMediaPlayer.setDataSource(mContext, videoUri);
            mMediaPlayer.setDisplay(mSurfaceHolder);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            // Preparation finishes asynchronously in onPrepared. IOException and
            // IllegalArgumentException are printed and leave the new player unprepared; other
            // exceptions propagate.
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private MediaPlayer makeMediaPlayer(Context context) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        // Below KitKat a plain player is returned. From KitKat on, a SubtitleController is built
        // by reflection with a null time provider and listener. Its mHandler field is given a new
        // Handler on the calling thread's looper, and the controller is attached with a null
        // anchor through setSubtitleAnchor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return mediaPlayer;
        }

        try {
            Class<?> cMediaTimeProvider = Class.forName("android.media.MediaTimeProvider");
            Class<?> cSubtitleController = Class.forName("android.media.SubtitleController");
            Class<?> iSubtitleControllerAnchor = Class.forName("android.media.SubtitleController$Anchor");
            Class<?> iSubtitleControllerListener = Class.forName("android.media.SubtitleController$Listener");

            Constructor<?> constructor = cSubtitleController.getConstructor(Context.class, cMediaTimeProvider, iSubtitleControllerListener);
            Object subtitleInstance = constructor.newInstance(context, null, null);

            Field f = cSubtitleController.getDeclaredField("mHandler");
            f.setAccessible(true);
            try {
                f.set(subtitleInstance, new Handler());
            } catch (IllegalAccessException e) {
                return mediaPlayer;
            } finally {
                f.setAccessible(false);
            }

            Method setSubtitleAnchor = mediaPlayer.getClass().getMethod("setSubtitleAnchor", cSubtitleController, iSubtitleControllerAnchor);
            setSubtitleAnchor.invoke(mediaPlayer, subtitleInstance, null);
        } catch (Exception e) {
            // Any failure, such as a missing class, field or method, is printed, and the player is
            // returned as created.
            e.printStackTrace();
        }
        return mediaPlayer;
    }

    private void init(Context context) {
        mContext = context;
        getHolder().addCallback(this);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setZOrderOnTop(true);
        setZOrderMediaOverlay(true);
        this.requestFocus();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        //在视频准备完毕的情况下去获取视频的宽高
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        LogUtil.d("videoWidth = " + videoWidth);
        LogUtil.d("videoHeight = " + videoHeight);
        // Sources with a zero width or height never become prepared here. When the surface does
        // not yet match, setFixedSize resizes it, and the resulting surfaceChanged calls prepare
        // again because the flag is still false. The second onPrepared then finds matching sizes.
        if (videoWidth != 0 && videoHeight != 0) {
            getHolder().setFixedSize(videoWidth, videoHeight);
            if (mSurfaceWidth == videoWidth && mSurfaceHeight == videoHeight) {
                if (mMediaPlayer != null && !isVideoPrepared) {
                    isVideoPrepared = true;
                    // START and RESUME go through resume, which seeks and lets onSeekComplete
                    // start. PAUSE only seeks to the saved frame. COMPLETED seeks, and
                    // onSeekComplete starts playback. Any other status, such as PREPARE or STOP,
                    // starts from the beginning.
                    if (videoStatus == Constants.STATUS_VIDEO_START) {
                        resume();
                    } else if (videoStatus == Constants.STATUS_VIDEO_PAUSE) {
                        seekTo(seekTime);
                    } else if (videoStatus == Constants.STATUS_VIDEO_RESUME) {
                        resume();
                    } else if (videoStatus == Constants.STATUS_VIDEO_COMPLETED) {
                        seekTo(seekTime);
                    } else {
                        start();
                    }
                }
            }
        }
    }

    //视频播放完毕后将状态置为播放完成
    @Override
    public void onCompletion(MediaPlayer mp) {
        // A later resume sees this status and calls start directly instead of seeking.
        videoStatus = Constants.STATUS_VIDEO_COMPLETED;
        if (mOnVideoPlayListener != null)
            mOnVideoPlayListener.onStatus(videoStatus);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // The pending position is consumed. Playback restarts only when the status asks for it, so
        // a paused video stays on the sought frame.
        seekTime = 0;
        if (videoStatus == Constants.STATUS_VIDEO_START || videoStatus == Constants.STATUS_VIDEO_RESUME || videoStatus == Constants.STATUS_VIDEO_COMPLETED) {
            mp.start();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        videoBufferPercent = percent;
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        LogUtil.d("what = " + what);
        LogUtil.d("extra = " + extra);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }


    //如果父控件想让SurfaceView按照一定比例显示的话,则必须重写onMeasure方法,针对视频的缩放比例来做出相应的处理.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        //确定当前视频显示的宽高
        if (!isEnableStretch && videoWidth > 0 && videoHeight > 0) {
            if (viewWidth > viewHeight) {
                int maxWidth = (videoWidth * viewHeight) / videoHeight;
                if (maxWidth > viewWidth) {
                    viewHeight = (videoHeight * viewWidth) / videoWidth;
                } else {
                    viewWidth = maxWidth;
                }
            } else {
                int maxHeight = (videoHeight * viewWidth) / videoWidth;
                if (maxHeight > viewHeight) {
                    viewWidth = (videoWidth * viewHeight) / videoHeight;
                } else {
                    viewHeight = maxHeight;
                }
            }
        }
        LogUtil.d("width = " + viewWidth);
        LogUtil.d("height = " + viewHeight);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    //SurfaceView在创建的时候调用,保存SurfaceHolder
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
    }

    //SurfaceView改变的时候调用,记录尺寸并在未准备时准备播放
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mSurfaceHolder = holder;
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        LogUtil.d("mSurfaceWidth = " + mSurfaceWidth);
        LogUtil.d("mSurfaceHeight = " + mSurfaceHeight);
        // A change while prepared leaves the current player alone; otherwise a new player is
        // built.
        if (!isVideoPrepared) {
            prepare();
        }
    }

    //SurfaceView销毁的时候调用,记录播放位置并释放MediaPlayer
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
        if (mMediaPlayer != null) {
            // videoStatus is left untouched, so the next prepare restores both where playback was
            // and whether it was running.
            seekTime = mMediaPlayer.getCurrentPosition();
            isVideoPrepared = false;
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // The size is read from the player rather than from the arguments, and the surface is
        // resized only for non-zero dimensions.
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        LogUtil.d("videoWidth = " + videoWidth);
        LogUtil.d("videoHeight = " + videoHeight);
        if (videoWidth != 0 && videoHeight != 0) {
            getHolder().setFixedSize(videoWidth, videoHeight);
        }
    }
}
