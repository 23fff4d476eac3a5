/*
 * Shows one promotional screen, chosen by the "activityType" intent extra: app rating, a two-tab
 * Facebook page (join fans or share an image), or a Line promotion. initData reads the extras and
 * builds image pager adapters from GameNative.getActivityImages. initViews binds the widgets of
 * all three sections and routes their clicks to onClick. changeUI reveals the views of the current
 * type and sets pager behaviour and confirm-button state. Confirm clicks either open
 * GameBrowserAcitivity for a result or share a bitmap through FacebookHelper, and a finished
 * result notifies a SdkSessionManager callback and closes the screen. The activityType field is
 * mutable shared state: the tab buttons rewrite it, and changeUI, onClick and the arrow logic all
 * branch on it.
 */
package com.velvorix.platform.others;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.velvorix.nat.GameNative;
import com.velvorix.platform.R;
import com.velvorix.platform.adapter.GameSimpleUriPagerAdapter;
import com.velvorix.platform.components.GameBaseActivity;
import com.velvorix.platform.components.SdkSessionManager;
import com.velvorix.platform.views.GameAutoPlayViewPager;
import com.velvorix.support.activities.GameBrowserAcitivity;
import com.velvorix.support.base.Action;
import com.velvorix.support.facebook.FacebookHelper;

public class GameOperationActivity extends GameBaseActivity implements View.OnClickListener {

    /**
     * Current screen type. It starts from the intent extra, and initData rewrites
     * "FACEBOOK_OPERATION" to "FACEBOOK_FANS". The Facebook tab buttons then switch it between
     * "FACEBOOK_FANS" and "FACEBOOK_SHARE", so it must be set before changeUI or onClick run.
     */
    private String activityType;

    /**
     * Both flags come from the "isEnableJoin" and "isEnableShare" extras and default to false.
     * They decide whether the Facebook confirm button can be clicked on each tab and which
     * background it gets. shareEnabled also restores the button after a cancelled or failed share.
     */
    private boolean joinEnabled = false;
    private boolean shareEnabled = false;

    private ImageButton closeButton;

    // Rate
    private TextView rateTitleView;
    private GameAutoPlayViewPager rateImagePager;
    /**
     * initData builds only the adapter for the incoming type, so the adapters of other sections
     * stay null.
     */
    private GameSimpleUriPagerAdapter rateAdapter;
    private Button rateConfirmButton;
    private TextView rateDescriptionView;

    // FB
    private ImageView fbHyphenView;
    private Button fbJoinFansButton;
    private Button fbDailyShareButton;
    private GameAutoPlayViewPager fbImagePager;
    /**
     * Both Facebook adapters are built up front, so switching tabs only swaps which adapter the
     * shared pager shows.
     */
    private GameSimpleUriPagerAdapter fbFansAdapter;
    private GameSimpleUriPagerAdapter fbShareAdapter;
    private Button fbConfirmButton;
    private ImageButton fbLeftButton;
    private ImageButton fbRightButton;

    // Line
    private TextView lineTitleView;
    private GameAutoPlayViewPager linePager;
    private GameSimpleUriPagerAdapter lineAdapter;
    private Button lineConfirmButton;

    /**
     * Position of the selected share image. Switching to the share tab resets it to 0, the page
     * the pager shows after its adapter is set.
     */
    private int currentImageIndex = 0;

    private void closeActivity() {
        finish();
    }

    /**
     * Page-selected handler for the Facebook pager. On the share tab it records the page, so the
     * confirm button shares the bitmap on screen, and it shows only the arrows that still have a
     * page to move to. Each check asks GameNative again for the image count.
     */
    private void updateArrowVisibility(int position) {

        if (activityType == "FACEBOOK_SHARE") {
            currentImageIndex = position;

            // With 3 images: page 0 shows only right, page 2 shows only left, and page 1 shows
            // both. With one image neither shows, and with no images both arrows are hidden.
            if (GameNative.getActivityImages(activityType).length != 0) {
                if (currentImageIndex == 0) {
                    fbLeftButton.setVisibility(View.GONE);
                    fbRightButton.setVisibility(GameNative.getActivityImages(activityType).length > 1 ? View.VISIBLE : View.GONE);
                    return;
                } else if (currentImageIndex != GameNative.getActivityImages(activityType).length - 1) {
                    fbLeftButton.setVisibility(View.VISIBLE);
                    fbRightButton.setVisibility(View.VISIBLE);
                    return;
                } else {
                    fbLeftButton.setVisibility(View.VISIBLE);
                }
                // Reached only from the last-page branch, because the first-page and middle-page
                // branches return early.
                fbRightButton.setVisibility(View.GONE);
            } else {
                fbLeftButton.setVisibility(View.GONE);
                fbRightButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void changeUI(View view) {
        if (!activityType.equals("APP_RATING")) {
            if (activityType.equals("FACEBOOK_FANS")) {
                fbHyphenView.setVisibility(View.VISIBLE);
                fbJoinFansButton.setVisibility(View.VISIBLE);
                fbDailyShareButton.setVisibility(View.VISIBLE);
                fbImagePager.setVisibility(View.VISIBLE);
                fbConfirmButton.setVisibility(View.VISIBLE);
                fbLeftButton.setVisibility(View.GONE);
                fbRightButton.setVisibility(View.GONE);

                // The active tab's text is drawn in #464646 and the inactive tab's in #9f9f9f. The
                // share branch below swaps these two colours.
                fbJoinFansButton.setTextColor(Color.parseColor("#464646"));
                fbDailyShareButton.setTextColor(Color.parseColor("#9f9f9f"));

                // On the fans tab the pager cycles by itself, user swiping is off and the arrows
                // are hidden. The share tab reverses this so the user can pick an image.
                fbImagePager.setAutoPlay(true);
                fbImagePager.setEnableSlide(false);
                fbImagePager.setAdapter(fbFansAdapter);

                fbConfirmButton.setText(getString(R.string.velvorix_agp_operation_text_5));

                // When joining is disabled, the button cannot be clicked and gets the r12_666666
                // shape. Otherwise it gets the common button selector.
                fbConfirmButton.setClickable(joinEnabled);
                if (!joinEnabled) {
                    fbConfirmButton.setBackgroundResource(com.velvorix.support.R.drawable.velvorix_support_shape_r12_666666);
                } else {
                    fbConfirmButton.setBackgroundResource(com.velvorix.support.R.drawable.velvorix_support_selector_common_button_r12);
                }

            } else if (activityType.equals("FACEBOOK_SHARE")) {
                fbHyphenView.setVisibility(View.VISIBLE);
                fbJoinFansButton.setVisibility(View.VISIBLE);
                fbDailyShareButton.setVisibility(View.VISIBLE);
                fbImagePager.setVisibility(View.VISIBLE);
                fbConfirmButton.setVisibility(View.VISIBLE);

                // Same arrow rules as updateArrowVisibility, reapplied when switching back to this
                // tab. setAdapter below shows page 0 again, so the index starts there.
                currentImageIndex = 0;
                if (GameNative.getActivityImages(activityType).length != 0) {
                    // The index was just reset to 0, so this first branch is the one taken. For
                    // example, 3 images leave the left arrow hidden and the right arrow visible.
                    if (currentImageIndex == 0) {
                        fbLeftButton.setVisibility(View.GONE);
                        fbRightButton.setVisibility(GameNative.getActivityImages(activityType).length > 1 ? View.VISIBLE : View.GONE);
                    } else if (currentImageIndex == GameNative.getActivityImages(activityType).length - 1) {
                        fbLeftButton.setVisibility(View.VISIBLE);
                        fbRightButton.setVisibility(View.GONE);
                    } else {
                        fbLeftButton.setVisibility(View.VISIBLE);
                        fbRightButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    fbLeftButton.setVisibility(View.GONE);
                    fbRightButton.setVisibility(View.GONE);
                }

                fbJoinFansButton.setTextColor(Color.parseColor("#9f9f9f"));
                fbDailyShareButton.setTextColor(Color.parseColor("#464646"));

                fbImagePager.setAutoPlay(false);
                fbImagePager.setEnableSlide(true);
                fbImagePager.setAdapter(fbShareAdapter);

                fbConfirmButton.setText(getString(R.string.velvorix_agp_operation_text_7));

                fbConfirmButton.setClickable(shareEnabled);
                if (!shareEnabled) {
                    fbConfirmButton.setBackgroundResource(com.velvorix.support.R.drawable.velvorix_support_shape_r12_666666);
                } else {
                    fbConfirmButton.setBackgroundResource(com.velvorix.support.R.drawable.velvorix_support_selector_common_button_r12);
                }

            } else if (activityType.equals("LINE_PROMOTION")) {
                lineTitleView.setVisibility(View.VISIBLE);
                linePager.setVisibility(View.VISIBLE);
                lineConfirmButton.setVisibility(View.VISIBLE);

                // Title text comes from GameNative for the current type. Unlike the Facebook tabs,
                // this confirm button is always made clickable.
                lineTitleView.setText(GameNative.getActivityTitle(activityType));

                linePager.setAdapter(lineAdapter);

                lineConfirmButton.setClickable(true);
                lineConfirmButton.setBackgroundResource(com.velvorix.support.R.drawable.velvorix_support_selector_common_button_r12);
            }
        } else {
            // Rating section: title and description come from GameNative, and the confirm button
            // is always enabled.
            rateTitleView.setVisibility(View.VISIBLE);
            rateImagePager.setVisibility(View.VISIBLE);
            rateConfirmButton.setVisibility(View.VISIBLE);
            rateDescriptionView.setVisibility(View.VISIBLE);

            rateTitleView.setText(GameNative.getActivityTitle(activityType));
            rateDescriptionView.setText(GameNative.getActivityDescription(activityType));

            rateImagePager.setAdapter(rateAdapter);

            rateConfirmButton.setClickable(true);
            rateConfirmButton.setBackgroundResource(com.velvorix.support.R.drawable.velvorix_support_selector_common_button_r12);
        }
    }

    @Override
    protected void handleResultFromHelper(int state, int request, int response, String message) {

    }

    @Override
    protected void initData() {
        // A missing extra yields null, and the equals call below then throws.
        activityType = getIntent().getStringExtra("activityType");

        if (activityType.equals("APP_RATING")) {
            rateAdapter = new GameSimpleUriPagerAdapter(this, GameNative.getActivityImages("APP_RATING"));
        } else if (activityType.equals("FACEBOOK_OPERATION")) {
            // "FACEBOOK_OPERATION" opens on the fans tab, and the share images are loaded now for
            // a later tab switch. A type matching no branch gets no adapter at all.
            activityType = "FACEBOOK_FANS";
            fbFansAdapter = new GameSimpleUriPagerAdapter(this, GameNative.getActivityImages("FACEBOOK_FANS"));
            fbShareAdapter = new GameSimpleUriPagerAdapter(this, GameNative.getActivityImages("FACEBOOK_SHARE"));
        } else if (activityType.equals("LINE_PROMOTION")) {
            lineAdapter = new GameSimpleUriPagerAdapter(this, GameNative.getActivityImages("LINE_PROMOTION"));
        }

        joinEnabled = getIntent().getBooleanExtra("isEnableJoin", false);
        shareEnabled = getIntent().getBooleanExtra("isEnableShare", false);
    }

    @Override
    protected void initViews() {
        // A single layout holds all three sections, so every view is bound whatever the type.
        // Every listener is this activity, and onClick tells the views apart by identity.
        setContentView(R.layout.velvorix_agp_operation_layout);

        closeButton = findViewById(R.id.ib_operation_close);
        closeButton.setOnClickListener(this);

        // Rate

        rateTitleView = findViewById(R.id.tv_rate_title);
        rateImagePager = findViewById(R.id.apvp_rate_image);

        rateConfirmButton = findViewById(R.id.btn_rate_confirm);
        rateConfirmButton.setOnClickListener(this);

        rateDescriptionView = findViewById(R.id.tv_rate_description);

        // FB

        fbHyphenView = findViewById(R.id.iv_fb_hyphen);

        fbJoinFansButton = findViewById(R.id.btn_fb_joinfans);
        fbJoinFansButton.setOnClickListener(this);
        fbDailyShareButton = findViewById(R.id.btn_fb_dailyshare);
        fbDailyShareButton.setOnClickListener(this);

        fbImagePager = findViewById(R.id.apvp_fb_image);
        // Only page selection matters. It keeps currentImageIndex and the arrows in step with
        // swipes and arrow clicks.
        fbImagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateArrowVisibility(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        fbConfirmButton = findViewById(R.id.btn_fb_confirm);
        fbConfirmButton.setOnClickListener(this);
        fbLeftButton = findViewById(R.id.ib_fb_left);
        fbLeftButton.setOnClickListener(this);
        fbRightButton = findViewById(R.id.ib_fb_right);
        fbRightButton.setOnClickListener(this);

        // Line

        lineTitleView = findViewById(R.id.tv_line_title);
        linePager = findViewById(R.id.apvp_line_image);

        lineConfirmButton = findViewById(R.id.btn_line_confirm);
        lineConfirmButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is the Action.Step ordinal that onClick passed to
        // startActivityForResult. The result must equal the matching *_FINISH ordinal, otherwise
        // the method returns early and the screen stays open. On a finish, the button is disabled
        // to block a repeat, a callback gets onAction(0, "finished"), and the screen closes.
        if (requestCode == Action.Step.APP_RATING.ordinal()) {
            if (resultCode != Action.Step.APP_RATING_FINISH.ordinal()) {
                return;
            }

            rateConfirmButton.setClickable(false);

            // Rating completion goes to the action callback, joining fans to the login callback,
            // the Line promotion to the unbind callback, and a successful share to the bind
            // callback. Each is skipped when null.
            if (SdkSessionManager.getInstance().getActionCallback() != null) {
                SdkSessionManager.getInstance().getActionCallback().onAction(0, "finished");
            }
        } else if (requestCode == Action.Step.FACEBOOK_JOIN_FANS.ordinal()) {
            if (resultCode != Action.Step.FACEBOOK_JOIN_FANS_FINISH.ordinal()) {
                return;
            }

            fbConfirmButton.setClickable(false);

            if (SdkSessionManager.getInstance().getLoginCallback() != null) {
                SdkSessionManager.getInstance().getLoginCallback().onAction(0, "finished");
            }
        } else if (requestCode == 64207) {
            // For request code 64207 the Facebook confirm button is disabled whatever the result
            // code, and the activity stays open.
            fbConfirmButton.setClickable(false);
            return;
        } else if (requestCode == Action.Step.LINE_PROMOTION.ordinal()
                && resultCode == Action.Step.LINE_PROMOTION_FINISH.ordinal()) {

            // The Line branch tests request and result together, so a non-finish Line result falls
            // to the final else and returns without closing.
            lineConfirmButton.setClickable(false);

            if (SdkSessionManager.getInstance().getUnbindCallback() != null) {
                SdkSessionManager.getInstance().getUnbindCallback().onAction(0, "finished");
            }
        } else {
            return;
        }

        // Reached only after a rating, join-fans or Line result carrying its finish code.
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.equals(closeButton)) {
            finish();
        } else if (view.equals(rateConfirmButton)) {
            // The rating, join-fans and Line confirms each open the browser with
            // GameNative.getActivityLink for the current type. The step ordinal is sent both as
            // "clientAction" and as the request code, so onActivityResult can match the reply.
            Intent intent = new Intent(GameOperationActivity.this, GameBrowserAcitivity.class);
            intent.putExtra("url", GameNative.getActivityLink(activityType));
            intent.putExtra("clientAction", Action.Step.APP_RATING.ordinal());
            startActivityForResult(intent, Action.Step.APP_RATING.ordinal());
        } else if (view.equals(fbJoinFansButton)) {
            // The tab buttons only rewrite the type and redraw. For the share tab, changeUI resets
            // the selected image to the first one.
            activityType = "FACEBOOK_FANS";
            changeUI(null);
        } else if (view.equals(fbDailyShareButton)) {
            activityType = "FACEBOOK_SHARE";
            changeUI(null);
        } else if (view.equals(fbConfirmButton)) {
            if (activityType.equals("FACEBOOK_FANS")) {
                Intent intent = new Intent(GameOperationActivity.this, GameBrowserAcitivity.class);
                intent.putExtra("url", GameNative.getActivityLink(activityType));
                intent.putExtra("clientAction", Action.Step.FACEBOOK_JOIN_FANS.ordinal());
                startActivityForResult(intent, Action.Step.FACEBOOK_JOIN_FANS.ordinal());
            } else if (activityType.equals("FACEBOOK_SHARE")) {
                try {
                    // Takes the bitmap of the page currently shown. A null bitmap does nothing and
                    // leaves the button as it was. An exception while reading it, such as an index
                    // past the end of the array, is printed and the click is dropped.
                    Bitmap bitmap = fbShareAdapter.getPageHolder().getBitmaps()[currentImageIndex];

                    if (bitmap != null) {
                        // Disabled while the share runs to stop a second tap. Cancel and error set
                        // clickability back to shareEnabled, while success notifies the bind
                        // callback and closes the screen.
                        fbConfirmButton.setClickable(false);
                        FacebookHelper.getInstance().shareImage(this, bitmap, new FacebookHelper.FacebookShareCallback() {
                            @Override
                            public void onCancel() {
                                fbConfirmButton.setClickable(shareEnabled);
                            }

                            @Override
                            public void onError(String error) {
                                fbConfirmButton.setClickable(shareEnabled);
                            }

                            @Override
                            public void onSuccess() {
                                if (SdkSessionManager.getInstance().getBindCallback() != null) {
                                    SdkSessionManager.getInstance().getBindCallback().onAction(0, "finished");
                                }
                                closeActivity();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (view.equals(lineConfirmButton)) {
            Intent intent = new Intent(GameOperationActivity.this, GameBrowserAcitivity.class);
            intent.putExtra("url", GameNative.getActivityLink(activityType));
            intent.putExtra("clientAction", Action.Step.LINE_PROMOTION.ordinal());
            startActivityForResult(intent, Action.Step.LINE_PROMOTION.ordinal());
        } else if (view.equals(fbLeftButton)) {
            // The arrows step the pager one page back or forward, the same move a swipe makes on
            // the share tab.
            fbImagePager.arrowScroll(View.FOCUS_BACKWARD);
        } else if (view.equals(fbRightButton)) {
            fbImagePager.arrowScroll(View.FOCUS_FORWARD);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPressCross(boolean isSystemKey) {
        finish();
    }
}
