/*
 * Keeps one floating menu icon, a full-screen transparent mask and a pop-out menu panel on
 * whichever activity is in front, moving them between activity root layouts as activities change.
 * showFloatMenu and hideFloatMenu turn the menu on and off through the added flag. attachToRoot
 * and detachFromRoot follow activity changes and put the views on a new root only while added and
 * menuEnabled are both true. The three views are built together in initViews and dropped together
 * in releaseViews, which saves the icon position that the next build restores. Tapping the icon
 * opens or closes the panel, and the panel's items open account screens, track an event or log
 * out.
 */
package com.velvorix.platform.components;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvorix.platform.account.GameAgreementActivity;
import com.velvorix.platform.account.GamePolicyActivity;
import com.velvorix.platform.database.AccountDatabase;
import com.velvorix.platform.usercenter.GameUserCenterActivity;
import com.velvorix.platform.views.FloatMenuGuideView;
import com.velvorix.platform.views.FloatMenuIconView;
import com.velvorix.support.R;
import com.velvorix.support.components.GameSupport;
import com.velvorix.support.components.GameTracker;
import com.velvorix.support.utils.ViewUtil;

import java.util.ArrayList;

public class ActivityStack {

    private static ActivityStack instance = null;

    /**
     * The root the views were last added to or recorded from; it is null after any detach or hide,
     * and also when the last root lookup returned null.
     */
    private FrameLayout rootLayout;
    private FloatMenuIconView floatIcon = null;
    private FloatMenuGuideView floatMenu = null;
    private ImageView guideMask = null;
    /**
     * Checked only when the icon is next added; turning it off does not remove views already on
     * screen.
     */
    private boolean menuEnabled = true;
    /**
     * Set by showFloatMenu when it adds the views and cleared only by hideFloatMenu, so
     * detachFromRoot leaves it set and the next attachToRoot puts the menu back.
     */
    private boolean added = false;
    /**
     * True while the menu panel is open next to the icon; detach and hide both close the panel
     * before dropping the views.
     */
    private boolean guideVisible = false;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    private void initViews(final Activity activity) {
        // If any one view is missing, all three are rebuilt, so the icon, mask and panel come from
        // the same activity.
        if (guideMask == null || floatMenu == null || floatIcon == null) {
            guideMask = new ImageView(activity);
            guideMask.setBackgroundColor(Color.TRANSPARENT);
            floatMenu = new FloatMenuGuideView(activity);
            floatMenu.setOnFloatMenuClickCallback(new FloatMenuGuideView.FloatMenuClickCallback() {
                @Override
                public void onItemClick(int itemId) {
                    Intent intent = null;
                    // Item ids 0 to 4 are handled; any other id is ignored.
                    switch (itemId) {
                        case 0:
                            String accountType = null;
                            // Reads the account type of the last player; the cursor and database
                            // are closed before branching, and a missing row leaves the type null,
                            // which opens the user center.
                            AccountDatabase database = new AccountDatabase(activity);
                            Cursor cursor = database.queryPlayerWithLast();
                            if (cursor != null && cursor.moveToFirst()) {
                                accountType = cursor.getString(cursor.getColumnIndex("account_type"));
                            }
                            if (cursor != null) {
                                cursor.close();
                            }
                            database.close();
                            // Only an account type of "0" starts channel binding instead of the
                            // user center; the return skips startActivity because intent is still
                            // null.
                            if ("0".equals(accountType)) {
                                SdkSessionManager.getInstance().startChannelBind(activity);
                                return;
                            } else {
                                intent = new Intent(activity, GameUserCenterActivity.class);
                            }
                            break;
                        case 1:
                            intent = new Intent(activity, GameAgreementActivity.class);
                            break;
                        case 2:
                            intent = new Intent(activity, GamePolicyActivity.class);
                            break;
                        case 3:
                            {
                                // Only records the visit; no screen is started.
                                GameTracker.getAppsFlyerHelper().trackEventVisitFansite();
                                return;
                            }
                        case 4:
                            // For logout, the SDK action handler is told only if one is
                            // registered; the activity is then marked paused and the menu hidden,
                            // which also clears added so later attaches leave it off.
                            if (GameSupport.getInstance().isHaveSDKActionHandler()) {
                                GameSupport.getInstance().getSDKActionHandler().onHandleLogout();
                            }
                            SdkSessionManager.getInstance().setActivityPaused(true);
                            hideFloatMenu(activity);
                            return;
                        default:
                            return;
                    }
                    // Reached only from cases 0, 1 and 2, each of which sets intent.
                    activity.startActivity(intent);
                }
            });
            floatIcon = new FloatMenuIconView(activity);
            floatIcon.setIconClickListener(new FloatMenuIconView.IconClickListener() {
                @Override
                public void onIconClick() {
                    // Clicks before any root is known do nothing.
                    if (rootLayout != null) {
                        // Closing removes the panel, clears the icon background and lets the icon
                        // be dragged again.
                        if (guideVisible) {
                            guideVisible = false;
                            rootLayout.removeView(floatMenu);
                            floatIcon.setOpenFloateMenuGuide(guideVisible);
                            floatIcon.clearBackground();
                            floatIcon.setEnableMove(true);
                        } else {
                            guideVisible = true;
                            floatIcon.setOpenFloateMenuGuide(guideVisible);
                            // The panel opens on the side away from the screen edge. For example,
                            // an icon at x=0 that is 60 wide puts the panel at x=60, and an icon
                            // at x=1000 with a panel 300 wide puts the panel at x=700. On neither
                            // edge, the panel keeps its last position and background.
                            if (floatIcon.isOnLeft()) {
                                floatMenu.setX(floatIcon.getX() + floatIcon.getDisplayWidth());
                                floatMenu.setY(floatIcon.getY());
                                floatIcon.setVisibility(View.VISIBLE);
                                floatIcon.setBackground(R.drawable.velvorix_support_shape_floatemenu_guide_right_1);
                                floatMenu.setBackground(R.drawable.velvorix_support_shape_floatemenu_guide_right_2);
                            } else if (floatIcon.isOnRight()) {
                                floatMenu.setX(floatIcon.getX() - floatMenu.getDisplayWidth());
                                floatMenu.setY(floatIcon.getY());
                                floatIcon.setVisibility(View.VISIBLE);
                                floatIcon.setBackground(R.drawable.velvorix_support_shape_floatemenu_guide_left_1);
                                floatMenu.setBackground(R.drawable.velvorix_support_shape_floatemenu_guide_left_2);
                            }
                            rootLayout.addView(floatMenu);
                            // The icon is pinned while the panel is open, so the panel, placed
                            // once from the icon's position, stays next to it.
                            floatIcon.setEnableMove(false);
                        }
                    }
                }
            });
            // Puts the icon back where saveIconPosition in releaseViews left it.
            floatIcon.restoreIconPosition();
        }
    }

    /**
     * The icon position is saved only when an activity is given; all four references are then
     * cleared, so the next initViews builds fresh views for the next activity.
     */
    private void releaseViews(Activity activity) {
        if (activity != null) {
            if (floatIcon != null) {
                floatIcon.saveIconPosition();
                floatIcon = null;
            }
        }
        floatIcon = null;
        floatMenu = null;
        guideMask = null;
        rootLayout = null;
    }

    /**
     * A null root or a null icon only records the root, and an icon already on this root is left
     * alone. An icon on the previous root is taken off first. The views go back on only if the
     * menu is enabled and showFloatMenu has shown it without a hide since.
     */
    public void attachToRoot(Activity activity) {
        if (activity == null) {
            return;
        }
        initViews(activity);
        FrameLayout root = ViewUtil.getRoot(activity);
        if (root == null) {
            rootLayout = root;
            return;
        }
        if (floatIcon == null) {
            rootLayout = root;
            return;
        }
        if (floatIcon.getParent() == root) {
            return;
        }
        if (rootLayout != null && floatIcon.getParent() == rootLayout) {
            rootLayout.removeView(floatIcon);
            rootLayout.removeView(guideMask);
        }
        rootLayout = root;
        if (menuEnabled && added) {
            // The mask is added before the icon, so the icon is drawn above it.
            rootLayout.addView(guideMask, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            rootLayout.addView(floatIcon);
        }

    }


    public void setMenuEnabled(boolean menuEnabled) {
        this.menuEnabled = menuEnabled;
    }

    /**
     * Takes the views off the current root and drops them but keeps added, so the next
     * attachToRoot shows the menu again.
     */
    public void detachFromRoot(Activity activity) {
        if (activity == null) {
            return;
        }
        if (floatIcon != null && rootLayout != null && added) {
            rootLayout.removeView(floatIcon);
            rootLayout.removeView(guideMask);
            // An open panel is closed and the icon released, so no panel is left behind on the
            // root.
            if (guideVisible) {
                guideVisible = false;
                floatIcon.setOpenFloateMenuGuide(guideVisible);
                floatIcon.onRelease();
                rootLayout.removeView(floatMenu);
            }
        }
        rootLayout = null;
        releaseViews(activity);
    }

    /**
     * Follows the same path as attachToRoot, except that the views are added whenever the menu is
     * enabled, and adding them sets added.
     */
    public void showFloatMenu(Activity activity) {
        //启用GamePlus登录时，禁用浮点菜单入口
        if (SignInConfig.isEnableGamePlusSignIn) {
            return;
        }
        if (activity == null) {
            return;
        }
        initViews(activity);
        FrameLayout root = ViewUtil.getRoot(activity);
        if (root == null) {
            rootLayout = root;
            return;
        }
        if (floatIcon == null) {
            rootLayout = root;
            return;
        }
        if (floatIcon.getParent() == root) {
            return;
        }
        if (rootLayout != null && floatIcon.getParent() == rootLayout) {
            rootLayout.removeView(floatIcon);
            rootLayout.removeView(guideMask);
        }
        rootLayout = root;
        // The icon is off this root here, moved off the old one or never added, so it is added
        // again even if it was shown before.
        if (menuEnabled) {
            rootLayout.addView(guideMask, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            rootLayout.addView(floatIcon);
            added = true;
        }
    }

    /**
     * Works like detachFromRoot but also clears added, even when nothing was on screen, so later
     * attachToRoot calls leave the menu off until showFloatMenu runs again.
     */
    public void hideFloatMenu(Activity activity) {
        //启用GamePlus登录时，禁用浮点菜单入口
        if (SignInConfig.isEnableGamePlusSignIn) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (floatIcon != null && rootLayout != null && added) {
            rootLayout.removeView(floatIcon);
            rootLayout.removeView(guideMask);
            if (guideVisible) {
                guideVisible = false;
                floatIcon.setOpenFloateMenuGuide(guideVisible);
                floatIcon.onRelease();
                rootLayout.removeView(floatMenu);
            }
        }
        added = false;
        rootLayout = null;
        releaseViews(activity);
    }

    /**
     * Finishes every SDK activity on SdkSessionManager's stack except the given one.
     */
    public void finishAll(Activity except) {
        // Iterates over a copy, so the loop is unaffected if the stack changes while activities
        // finish.
        for (GameBaseActivity activity : new ArrayList<>(SdkSessionManager.getInstance().getActivityStack())) {
            if (activity != except) {
                activity.finish();
            }
        }
    }

}
