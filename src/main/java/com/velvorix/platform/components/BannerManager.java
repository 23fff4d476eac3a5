/*
 * Shows one banner view with a message on the front activity's root, counts down on a background
 * thread, and then slides the banner out and removes it. Tapping the banner while the countdown is
 * still above zero removes it and opens the sign-in screen. Removal always goes through
 * removeBanner, which clears the view so the next show builds a new one. The shows counter lets
 * only the newest show's timer hide the banner.
 */
package com.velvorix.platform.components;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.velvorix.platform.account.GameSignInActivity;
import com.velvorix.platform.views.GameFloateBannerView;
import com.velvorix.support.utils.ViewUtil;

public class BannerManager {

    private static BannerManager instance = null;

    private FrameLayout bannerParent;
    private GameFloateBannerView bannerView;
    /**
     * True while bannerView is on bannerParent; the countdown loop also stops once this turns
     * false.
     */
    private boolean attached = false;
    /**
     * Reset to 3 by each timer thread. The loop runs while it is at least 0, so an undisturbed
     * show lasts about four one-second sleeps (3, 2, 1, 0, then -1). Clicks act only while it is
     * above 0, which is about the first three seconds.
     */
    private int countdown = 3;
    /**
     * Counts the shows, so a timer thread of an earlier show stops and leaves the banner alone.
     */
    private int shows = 0;

    private BannerManager() {
    }

    public static BannerManager getInstance() {
        if (instance == null) {
            instance = new BannerManager();
        }
        return instance;
    }

    /**
     * The view is built only when none exists, so isAutoPopUp and the click listener come from the
     * first show after each removal, and later flags are ignored until then.
     */
    private void initBanner(final Activity activity, boolean isAutoPopUp) {
        if (bannerView == null && activity != null) {
            bannerView = new GameFloateBannerView(activity);
            bannerView.configureSwitch(isAutoPopUp, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (countdown > 0) {
                        removeBanner(activity);
                        SdkSessionManager.getInstance().setActivityPaused(true);
                        Intent intent = new Intent(activity, GameSignInActivity.class);
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }

    private void hideBannerAfterAnimation(final Activity activity) {
        if (bannerView != null && activity != null) {
            bannerView.slideOut(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            removeBanner(activity);
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    private void showBannerWithMessage(final Activity activity, String message, boolean isAutoShow) {
        if (activity == null) {
            return;
        }
        initBanner(activity, isAutoShow);
        FrameLayout root = ViewUtil.getRoot(activity);
        if (root == null) {
            bannerParent = root;
            return;
        }
        if (bannerView == null) {
            bannerParent = root;
            return;
        }
        // When the banner is already on this root, the method returns before the message, fade-in
        // and timer, so the current text and countdown are kept.
        if (bannerView.getParent() == root) {
            return;
        }
        // When the banner sits on a previous activity's root, it is taken off there so it can be
        // added to the new one.
        if (bannerParent != null) {
            ViewParent parent = bannerView.getParent();
            if (parent == bannerParent) {
                bannerParent.removeView(bannerView);
                attached = false;
            }
        }
        bannerParent = root;
        // The attached flag guards against adding the same view twice, which would fail because it
        // already has a parent. A view moved off the previous root above is added again.
        if (!attached) {
            bannerParent.addView(bannerView);
            attached = true;
        }
        bannerView.updateChannelIcon();
        bannerView.setMessage(message);
        bannerView.fadeIn();
        // Counts down while the banner stays attached, then slides it out
        final int show = ++shows;
        new Thread(new Runnable() {
            @Override
            public void run() {
                countdown = 3;
                // The loop ends early once removeBanner clears attached or a later show starts.
                while (countdown >= 0 && attached && show == shows) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    countdown--;
                }
                // A newer show started during the loop, so this thread exits and leaves the hiding
                // to that show's own timer.
                if (show != shows) {
                    return;
                }
                // Also reached after a click or a hide has removed the banner; once that removal
                // has run, hideBannerAfterAnimation finds bannerView null and does nothing.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideBannerAfterAnimation(activity);
                    }
                });
            }
        }).start();
    }

    /**
     * Does nothing unless the banner is attached, built and has a parent. The removal itself is
     * posted to run later on the UI thread, so the fields stay set until it runs.
     */
    private void removeBanner(final Activity activity) {
        if (activity == null) {
            return;
        }
        if (!attached) {
            return;
        }
        if (bannerView == null) {
            return;
        }
        if (bannerParent == null) {
            return;
        }
        bannerParent.post(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A second removal posted before the first ran finds the banner gone.
                        if (bannerParent == null) {
                            return;
                        }
                        bannerParent.removeView(bannerView);
                        // Dropping the view means the next show builds a new banner with fresh
                        // settings.
                        bannerParent = null;
                        bannerView = null;
                        attached = false;
                    }
                });
            }
        });
    }

    public void hideBanner(Activity activity) {
        removeBanner(activity);
    }

    public void showBanner(Activity activity, String message, boolean isAutoShow) {
        showBannerWithMessage(activity, message, isAutoShow);
    }

}
