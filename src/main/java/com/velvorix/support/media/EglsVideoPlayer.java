/*
 * Wraps an EglsVideoView in a custom ViewGroup together with a centred play/pause image and a skip
 * button, and scales the whole area by scaleW and scaleH. Taps on the centre image drive start,
 * pause and resume on the video view. A tap on skip only reports a skip status to the caller's
 * listener. Status events from the video view go on to that listener and also swap the centre
 * image. onMeasure scales the parent's size and measures the children against the unscaled size,
 * and onLayout then places each child by identity using the same factors.
 */
package com.velvorix.support.media;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.velvorix.support.R;
import com.velvorix.support.base.Constants;
import com.velvorix.support.interfaces.OnVideoPlayListener;
import com.velvorix.support.utils.LogUtil;

public class EglsVideoPlayer extends ViewGroup implements View.OnClickListener {

    private Context mContext = null;
    private Button btnSkip;
    private EglsVideoView mEglsVideoView;
    private ImageView ivCenterController;
    private OnVideoPlayListener mOnVideoPlayListener = null;
    private int btnSkipWidth, btnSkipHeight;
    private int viewHeight, viewWitdh;
    /**
     * Scale factors applied to the measured size and to child positions. Both stay 1 unless they
     * are passed to the four-argument constructor.
     */
    private float scaleW = 1, scaleH = 1;
    private boolean isEnableStretch = false;
    private int ccWidth, ccHeight;

    public EglsVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public EglsVideoPlayer(Context context, float scaleW, float scaleH, boolean isEnableStretch) {
        super(context);
        this.scaleW = scaleW;
        this.scaleH = scaleH;
        this.isEnableStretch = isEnableStretch;
        // The scales and the stretch flag must be stored before init, because init reads them to
        // size the skip button and to configure the video view.
        init(context);
    }

    public EglsVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EglsVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void onClick(View v) {
        // Until the video view reports prepared, a tap goes to start. After that, it toggles
        // between pause and resume based on whether the player is playing.
        if (v.equals(ivCenterController)) {
            if (mEglsVideoView != null) {
                boolean isVideoPrepared = mEglsVideoView.isVideoPrepared();
                if (!isVideoPrepared) {
                    start();
                } else {
                    boolean isPlaying = mEglsVideoView.isPlaying();
                    if (isPlaying) {
                        pause();
                    } else {
                        resume();
                    }
                }
            }
        } else if (v.equals(btnSkip)) {
            // Skip only notifies the listener; playback is not paused or stopped here.
            if (mOnVideoPlayListener != null)
                mOnVideoPlayListener.onStatus(Constants.STATUS_VIDEO_SKIP);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int n = 0; n < childCount; n++) {
            View childView = getChildAt(n);
            if (childView.equals(mEglsVideoView)) {
                // Centres the video view inside the scaled area. For example, with a 1000x500
                // parent at scale 1 and an 800x500 measured video view, left is (1000-800)/2 = 100
                // and top is 0, giving bounds 100,0 to 900,500.
                int childL = (int) ((viewWitdh - childView.getMeasuredWidth()) * scaleW) / 2;
                int childT = (int) ((viewHeight - childView.getMeasuredHeight()) * scaleH) / 2;
                childView.layout(childL, childT, (int) (childView.getMeasuredWidth() * scaleW) + childL, (int) (childView.getMeasuredHeight() * scaleH) + childT);
            } else if (childView.equals(ivCenterController)) {
                // The centre image uses the smaller of the two factors so it stays square; with
                // scaleW 0.5 and scaleH 0.8 it is scaled by 0.5.
                float scale = 0;
                if (scaleW > scaleH) {
                    scale = scaleH;
                } else if (scaleW <= scaleH) {
                    scale = scaleW;
                }
                // Centre of the scaled area minus half the scaled image size. A 1000x500 area at
                // scale 1 with a 180 px image gives left 410 and top 160.
                int childL = ((int) (viewWitdh * scaleW) / 2) - ((int) (ccWidth * scale) / 2);
                int childT = ((int) (viewHeight * scaleH) / 2) - ((int) (ccHeight * scale) / 2);
                childView.layout(childL, childT, (int) (ccWidth * scale) + childL, (int) (ccHeight * scale) + childT);
            } else if (childView.equals(btnSkip)) {
                // The skip button sits in the top right corner, with its right edge at the scaled
                // width and its top at 0.
                childView.layout((int) (viewWitdh * scaleW - (btnSkipWidth)), 0, (int) (viewWitdh * scaleW), btnSkipHeight);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWitdh = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        LogUtil.d("viewWitdh = " + viewWitdh);
        LogUtil.d("viewHeight = " + viewHeight);
        // The reported size is the spec size times the scales; for example, 1000x500 at 0.5 gives
        // 500x250.
        setMeasuredDimension((int) (viewWitdh * scaleW), (int) (viewHeight * scaleH));

        int childCount = getChildCount();
        for (int n = 0; n < childCount; n++) {
            // Children receive the original, unscaled specs, and onLayout later multiplies the
            // video view's measured size by the scale.
            measureChild(getChildAt(n), widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * The video view only starts once it is prepared, but the centre image is hidden and reset to
     * the play image in either case.
     */
    public void start() {
        if (mEglsVideoView != null) {
            mEglsVideoView.start();
            ivCenterController.setVisibility(INVISIBLE);
            ivCenterController.setImageResource(R.drawable.velvorix_support_media_play);
        }
    }

    /**
     * The centre image is shown only when a prepared player was actually playing and gets paused.
     */
    public void pause() {
        if (mEglsVideoView != null) {
            boolean isVideoPrepared = mEglsVideoView.isVideoPrepared();
            if (isVideoPrepared) {
                boolean isPlaying = mEglsVideoView.isPlaying();
                if (isPlaying) {
                    ivCenterController.setVisibility(VISIBLE);
                    mEglsVideoView.pause();
                }
            }
        }
    }

    public void resume() {
        if (mEglsVideoView != null) {
            ivCenterController.setVisibility(INVISIBLE);
            mEglsVideoView.resume();
        }
    }

    /**
     * Shows the centre image. The video view's stop clears its prepared flag, so the next centre
     * tap calls start.
     */
    public void stop() {
        if (mEglsVideoView != null) {
            ivCenterController.setVisibility(VISIBLE);
            mEglsVideoView.stop();
        }
    }

    /**
     * Drops the reference after asking the video view to release, so start, pause, resume and stop
     * then do nothing.
     */
    public void release() {
        if (mEglsVideoView != null) {
            mEglsVideoView.release();
            mEglsVideoView = null;
        }
    }

    public void setCenterControllerVisibility(int visibility) {
        ivCenterController.setVisibility(visibility);
    }

    public void setSkipVisibility(int visibility) {
        btnSkip.setVisibility(visibility);
    }

    /**
     * The video view only stores the URI and uses it on its next prepare.
     */
    public void setVideoUri(Uri uri) {
        mEglsVideoView.setVideoUri(uri);
    }

    public void setVideoPath(String path) {
        mEglsVideoView.setVideoPath(path);
    }

    public void setOnVideoPlayListener(OnVideoPlayListener listener) {
        mOnVideoPlayListener = listener;
    }

    private void init(Context context) {
        mContext = context;

        mEglsVideoView = new EglsVideoView(context);
        // Every status is forwarded to the outer listener before the image changes. Pause shows
        // the pause image, stop and completion show the stop image, and the other listed states
        // show the play image. Any other code leaves the image as it is.
        mEglsVideoView.setOnVideoPlayListener(new OnVideoPlayListener() {
            @Override
            public void onStatus(int status) {
                if (mOnVideoPlayListener != null)
                    mOnVideoPlayListener.onStatus(status);
                switch (status) {
                    case Constants.STATUS_VIDEO_RELEASE:
                        ivCenterController.setImageResource(R.drawable.velvorix_support_media_play);
                        break;
                    case Constants.STATUS_VIDEO_PREPARE:
                        ivCenterController.setImageResource(R.drawable.velvorix_support_media_play);
                        break;
                    case Constants.STATUS_VIDEO_START:
                        ivCenterController.setImageResource(R.drawable.velvorix_support_media_play);
                        break;
                    case Constants.STATUS_VIDEO_PAUSE:
                        ivCenterController.setImageResource(R.drawable.velvorix_support_media_pause);
                        break;
                    case Constants.STATUS_VIDEO_RESUME:
                        ivCenterController.setImageResource(R.drawable.velvorix_support_media_play);
                        break;
                    case Constants.STATUS_VIDEO_STOP:
                        ivCenterController.setImageResource(R.drawable.velvorix_support_media_stop);
                        break;
                    case Constants.STATUS_VIDEO_COMPLETED:
                        ivCenterController.setImageResource(R.drawable.velvorix_support_media_stop);
                        break;
                }
            }
        });
        // Stretch is applied only here, so it takes effect only when given through the
        // constructor.
        mEglsVideoView.setEnableStretch(isEnableStretch);
        // Children are added as video view, centre image, then skip button; onLayout finds them by
        // identity, not by index.
        addView(mEglsVideoView);

        ivCenterController = new ImageView(context);
        ivCenterController.setBackgroundColor(Color.TRANSPARENT);
        ivCenterController.setScaleType(ImageView.ScaleType.FIT_XY);
        ivCenterController.setOnClickListener(this);
        ccWidth = getResources().getDimensionPixelSize(R.dimen.egls_support_dp_60);
        ccHeight = getResources().getDimensionPixelSize(R.dimen.egls_support_dp_60);
        addView(ivCenterController);

        btnSkip = new Button(context);
        // Both skip dimensions scale by scaleW, so the button stays square, and they are fixed at
        // construction.
        btnSkipWidth = (int) (getResources().getDimensionPixelSize(R.dimen.egls_support_dp_48) * scaleW);
        btnSkipHeight = (int) (getResources().getDimensionPixelSize(R.dimen.egls_support_dp_48) * scaleW);
        btnSkip.setLayoutParams(new LayoutParams(btnSkipWidth, btnSkipHeight));
        btnSkip.setBackgroundColor(Color.TRANSPARENT);
        // setTextSize(float) takes scaled pixels, so scaleW 0.5 gives a 6sp label.
        btnSkip.setTextSize(12 * scaleW);
        btnSkip.setGravity(Gravity.CENTER);
        btnSkip.setTextColor(Color.WHITE);
        btnSkip.setText(mContext.getString(R.string.egls_support_dialog_text_5));
        btnSkip.setOnClickListener(this);
        addView(btnSkip);
    }

}
