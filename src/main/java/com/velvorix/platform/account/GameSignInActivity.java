/*
 * Runs the SDK's sign-in screen: a single layout holds every page (base, account login,
 * registration, register info, stored player, channel select and saved-account list), and changeUI
 * shows only the views of the page whose Action.UI ordinal is on top of pageActionStack. initData
 * picks the first page from whether SdkSessionManager holds a stored account and whether the
 * agreement flags are set; when they are not, it opens GameCheckRulesActivity and finishes, and
 * initViews then binds nothing. onClick pushes pages or starts logins, code requests and
 * registrations through SdkSessionManager, usually showing progress first. Their outcomes return
 * through handleResultFromHelper, which hides progress, toasts, and either closes the screen or
 * redraws the current page. VerifyViewCDT locks the request-code button while its countdown runs.
 */
package com.velvorix.platform.account;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.velvorix.nat.GameNative;
import com.velvorix.platform.R;
import com.velvorix.platform.model.UserInfo;
import com.velvorix.platform.adapter.AccountListAdapter;
import com.velvorix.platform.database.AccountDatabase;
import com.velvorix.platform.components.ActivityStack;
import com.velvorix.platform.components.GameBaseActivity;
import com.velvorix.platform.components.GamePlatform;
import com.velvorix.platform.components.SignInConfig;
import com.velvorix.platform.components.SdkSessionManager;
import com.velvorix.platform.usercenter.GameAuthenticationActivity;
import com.velvorix.support.base.Action;
import com.velvorix.support.base.GameSettings;
import com.velvorix.support.components.GameDialog;
import com.velvorix.support.components.GameSupport;
import com.velvorix.support.components.GameTracker;
import com.velvorix.support.line.LINEHelper;
import com.velvorix.support.utils.DESUtil;
import com.velvorix.support.utils.FormatUtil;
import com.velvorix.support.utils.LogUtil;
import com.velvorix.support.views.AutoScaleMinSizeTextView;

import java.util.ArrayList;
import java.util.Stack;

public class GameSignInActivity extends GameBaseActivity implements View.OnClickListener {

    /**
     * Holds Action.UI ordinals, and the top entry is the page changeUI draws. initData seeds it
     * with one page unless it redirects to the rules check, which leaves it empty. onPressCross
     * pops one entry per back step, and a size of one means the first page is showing.
     */
    private Stack<Integer> pageActionStack = new Stack<Integer>();
    /**
     * Saved accounts copied from AccountDatabase in initData. It stays null without a stored
     * account, in KR publishment, or when the query returns no row. While it is null, ibSignInEgls
     * opens the account page instead of the list, and setSignInUI4PlayerList does nothing.
     */
    private ArrayList<UserInfo> eglsAgpPlayerList = null;

    /**
     * Set by an AUTHENTICATION_FAIL login result or by setPasswordChanged, and cleared by
     * closeSelf. While it is true, changeUI forces the root visible and setSignInUI4Egls prefills
     * the account field from the current account.
     */
    private boolean isPasswordChanged = false;
    /**
     * Mirrors the agreement checkbox, and registration is sent only while it is true.
     * setSignInUI4RegisterVerify sets it back to true on every call. changeUI calls that method
     * for every page, so any redraw rechecks the box.
     */
    private boolean isAgreementChecked = true;
    /**
     * Starts true, so initViews inflates nothing and changeUI does nothing until initData clears
     * it. It stays true only on the path where initData sends the user to GameCheckRulesActivity
     * and finishes.
     */
    private boolean isNeedCheckRules = true;

    /**
     * Written only in initData, where it holds the intent that opens the rules check before
     * finishing.
     */
    private Intent checkRulesIntent = null;

    /**
     * Created at the start of initData and cancelled in onDestroy, so initData must have run
     * before the Activity is destroyed.
     */
    private VerifyViewCDT mVerifyViewCDT = null;

    /** View */
    private LinearLayout llSigninRoot;
    /**
     * Its constraints are cloned, edited and reapplied by setSignInUI4Base and by the account
     * field's TextWatcher. Each edit starts from the current state, so changes from one remain
     * until the other overrides them.
     */
    private ConstraintLayout clSignInFrame;
    private ImageButton ibSignInClose;
    private ImageView ivSignInConfirm;
    private ImageView ivSignInGuest;
    private TextView tvSignInConfirm;
    private Button btnSignInChannel;
    private TextView tvSignInHyphen1;
    private Button btnSignInRegister;
    private TextView tvSignInHyphen2;
    private Button btnSignInForget;
    private Button btnSignInGoogle;
    private Button btnSignInFacebook;
    private TextView tvSignInTip;
    private ImageButton ibSignInGuest;
    private ImageButton ibSignInEgls;
    private ImageButton ibSignInGoogle;
    private ImageButton ibSignInFacebook;
    private ImageButton ibSignInCR;
    private ImageButton ibSignInLine;
    /**
     * Filled by setSignInUI4PlayerList from eglsAgpPlayerList, and a tapped row logs in with that
     * row's UserInfo.
     */
    private ListView lvSignInList;
    private Button btnSignInAdd;
    private ImageView ivSignInAdd;
    private ImageView ivSignInInput1;
    private ImageView ivSigninInputFrame1;
    private TextView tvSignInAreaCode;
    /**
     * The account, phone or contact field shared by the base (KR phone row), account and
     * registration pages. Each page method sets or clears its text, and the last method called in
     * changeUI wins.
     */
    private EditText etSignInInput1;
    private ImageView ivSignInInput2;
    private EditText etSignInInput2;
    /**
     * Requests a registration code. VerifyViewCDT makes it unclickable and shows the countdown
     * until it finishes or is reset.
     */
    private AutoScaleMinSizeTextView asmstvSignInGetVerifyCode;
    private ImageView ivSignInInput3;
    /**
     * Password field shared by the account, register-info and registration pages.
     */
    private EditText etSignInInput3;
    private LinearLayout llSignInAgreement;
    private ImageButton ibSignInCheck;
    private TextView tvSignInAgreement2;
    private ImageView ivSignInHead;
    private TextView tvSignInNickName;
    private ImageButton ibSignInWeChat;
    private ImageButton ibSignInQQ;
    private TextView tvSignInOR;
    private ImageView ivSignInLineLeft;
    private ImageView ivSignInLineRight;
    /**
     * Guest button used by KR publishment. It shares the guest-login branch of onClick with
     * ibSignInGuest.
     */
    private Button btnSignInGuestKR;
    private ImageView ivSignInLineKR;
    private TextView tvSignInWarningKR;

    /**
     * After the base setup, starts an automatic login when the settings allow it and
     * SdkSessionManager does not report the Activity as paused. With a stored account and fast or
     * auto login, it logs in with that account. Without one, and with no rules check pending, it
     * records a tracking event and, under fast login, signs in as a guest. Results arrive in
     * handleResultFromHelper, which hides the progress shown here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (SdkSessionManager.getInstance().getStoredAccount() != null) {
            if ((GamePlatform.isFastLogin() || GamePlatform.isAutoLogin())
                    && !SdkSessionManager.getInstance().isActivityPaused()) {
                showProgress();
                SdkSessionManager.getInstance().loginWithStoredAccount(this, true);
            }
        } else {
            // The tracking call runs each time this screen is created with no stored account and
            // the rules accepted, whether or not fast login follows.
            if (!isNeedCheckRules) {
                GameTracker.getAppsFlyerHelper().trackEventOneCallLogin();
                if (GamePlatform.isFastLogin()) {
                    if (!SdkSessionManager.getInstance().isActivityPaused()) {
                        showProgress();
                        SdkSessionManager.getInstance().loginAsGuest(this, true);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops further onTick calls from reaching the views of a destroyed Activity.
        mVerifyViewCDT.cancel();
        super.onDestroy();
    }

    /**
     * Every exit from this class goes through here except the rules redirect in initData, which
     * calls finish directly.
     */
    private void closeSelf() {
        isPasswordChanged = false;
        finish();
    }

    /**
     * Chooses the avatar from the account type code. The codes match those passed to markNeedLogout
     * in onClick: "2" Google, "3" Facebook, "4" WeChat, "5" QQ, "6" the CR button, "8" LINE. Any
     * other code leaves the image as it was.
     */
    private void setHeadImage() {
        if (SdkSessionManager.getInstance().getStoredAccount() != null) {
            String userType = SdkSessionManager.getInstance().getStoredAccount().getType();
            // Codes "0" and "1" are not passed to markNeedLogout in this class, but they still
            // pick their own images here.
            if ("0".equals(userType)) {
                ivSignInHead.setImageResource(R.drawable.kr_76);
            } else if ("1".equals(userType)) {
                ivSignInHead.setImageResource(R.drawable.kr_75);
            } else if ("4".equals(userType)) {
                ivSignInHead.setImageResource(R.drawable.kr_111);
            } else if ("5".equals(userType)) {
                ivSignInHead.setImageResource(R.drawable.kr_102);
            } else if ("2".equals(userType)) {
                ivSignInHead.setImageResource(R.drawable.kr_70_1);
            } else if ("3".equals(userType)) {
                ivSignInHead.setImageResource(R.drawable.kr_69);
            } else if ("6".equals(userType)) {
                ivSignInHead.setImageResource(R.drawable.kr_136);
            } else if ("8".equals(userType)) {
                ivSignInHead.setImageResource(R.drawable.kr_137);
            }
        }
    }

    /**
     * Shows the stored account name, or the decoded stored phone when the name is empty. Without a
     * stored account the label keeps its earlier text. handleResultFromHelper builds its welcome
     * banner from the same fallback.
     */
    private void setNickName() {
        if (SdkSessionManager.getInstance().getStoredAccount() != null) {
            String nickName = SdkSessionManager.getInstance().getStoredAccount().getAccount();
            if (FormatUtil.isEmpty(nickName)) {
                nickName = DESUtil.deCode(
                        SdkSessionManager.getInstance().getStoredAccount().getPhone());
            }
            tvSignInNickName.setText(nickName);
        }
    }

    /**
     * Shows or hides the first page in one of three layouts: KR publishment, CN publishment, and
     * all others. Widgets set to View.GONE regardless of state belong to other pages and are
     * hidden here in either case. For example, the forget-password button and hyphen at the end
     * are shown only by setSignInUI4Egls.
     */
    private void setSignInUI4Base(int state) {
        if (GameSupport.getInstance().isKRPublishment()) {
            // With GamePlatform.isEnableGamePlusSignIn, the page becomes one row: a fixed
            // area-code label, a phone field and a confirm button. The styling, texts and
            // constraints below are applied even when state is GONE. They therefore persist on
            // whatever page changeUI shows next, including the hint of etSignInInput1.
            if (GamePlatform.isEnableGamePlusSignIn) {
                ivSignInInput1.setVisibility(state);
                ivSignInInput1.setBackgroundColor(Color.TRANSPARENT);
                ivSignInInput1.setImageBitmap(null);
                ivSigninInputFrame1.setVisibility(state);
                ivSigninInputFrame1.setBackground(getDrawable(R.drawable.velvorix_agp_shape_1));

                tvSignInAreaCode.setVisibility(state);
                // A fixed literal stands in for the selectable area code that other pages show.
                // When this page is confirmed, ivSignInConfirm's handler prepends the same literal
                // to the typed digits.
                tvSignInAreaCode.setText("010");
                tvSignInAreaCode.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                tvSignInAreaCode.setTextColor(Color.parseColor("#464646"));
                tvSignInAreaCode.setTextSize(16);

                etSignInInput1.setVisibility(state);
                etSignInInput1.setHint(getString(R.string.velvorix_agp_bindemobile_text_2));
                etSignInInput1.setTextSize(16);
                int padding = getResources().getDimensionPixelSize(R.dimen.egls_support_dp_8);
                etSignInInput1.setPadding(padding, padding, padding, padding);

                // The code field and its request button are hidden regardless of state, because
                // this row has only the phone field.
                ivSignInInput2.setVisibility(View.GONE);
                ivSignInInput2.setBackgroundColor(Color.TRANSPARENT);
                ivSignInInput2.setImageBitmap(null);

                etSignInInput2.setVisibility(View.GONE);
                etSignInInput2.setBackground(getDrawable(R.drawable.velvorix_agp_shape_1));
                etSignInInput2.setTextSize(16);
                padding = getResources().getDimensionPixelSize(R.dimen.egls_support_dp_8);
                etSignInInput2.setPadding(padding, padding, padding, padding);

                asmstvSignInGetVerifyCode.setVisibility(View.GONE);
                asmstvSignInGetVerifyCode.setBackground(getDrawable(R.drawable.velvorix_agp_shape_3));
                asmstvSignInGetVerifyCode.setTextColor(Color.parseColor("#ffffff"));

                ivSignInConfirm.setVisibility(state);
                ivSignInConfirm.setBackground(getDrawable(R.drawable.velvorix_agp_shape_3));
                tvSignInConfirm.setVisibility(state);
                tvSignInConfirm.setText(getString(R.string.velvorix_agp_accountLogin_text_1));
                tvSignInConfirm.setTextColor(Color.parseColor("#ffffff"));

                // INVISIBLE keeps the button's space in the layout while it cannot be seen or
                // tapped. Its text is emptied as well.
                btnSignInGuestKR.setVisibility(View.INVISIBLE);
                btnSignInGuestKR.setText("");
                tvSignInWarningKR.setText("Game Plus 가입하신 핸드폰 번호를 입력해주세요");

                // Starts from the frame's current constraints, so only the views named below
                // change. Inside the outer row (dimen egls_support_dp_240), the frame (_168) sits
                // left of the confirm button (_56). Inside the frame, the area code (_36) sits
                // left of the input (_132), each centred vertically on its container.
                ConstraintSet set = new ConstraintSet();
                set.clone(clSignInFrame);
                set.constrainWidth(ivSignInInput1.getId(), getResources().getDimensionPixelSize(R.dimen.egls_support_dp_240));
                set.constrainHeight(ivSignInInput1.getId(), getResources().getDimensionPixelSize(R.dimen.egls_support_dp_44));
                set.setMargin(ivSignInInput1.getId(), ConstraintSet.TOP, getResources().getDimensionPixelSize(R.dimen.egls_support_dp_20));
                set.centerVertically(ivSignInInput1.getId(), clSignInFrame.getId());
                set.constrainWidth(ivSigninInputFrame1.getId(), getResources().getDimensionPixelSize(R.dimen.egls_support_dp_168));
                set.constrainHeight(ivSigninInputFrame1.getId(), getResources().getDimensionPixelSize(R.dimen.egls_support_dp_44));
                set.connect(ivSigninInputFrame1.getId(), ConstraintSet.TOP, ivSignInInput1.getId(), ConstraintSet.TOP);
                set.connect(ivSigninInputFrame1.getId(), ConstraintSet.START, ivSignInInput1.getId(), ConstraintSet.START);
                set.connect(ivSigninInputFrame1.getId(), ConstraintSet.END, ivSignInConfirm.getId(), ConstraintSet.START);
                set.connect(ivSigninInputFrame1.getId(), ConstraintSet.BOTTOM, ivSignInInput1.getId(), ConstraintSet.BOTTOM);
                set.centerVertically(ivSigninInputFrame1.getId(), ivSignInInput1.getId());
                set.constrainWidth(tvSignInAreaCode.getId(), getResources().getDimensionPixelSize(R.dimen.egls_support_dp_36));
                set.constrainHeight(tvSignInAreaCode.getId(), getResources().getDimensionPixelSize(R.dimen.egls_support_dp_44));
                set.connect(tvSignInAreaCode.getId(), ConstraintSet.TOP, ivSigninInputFrame1.getId(), ConstraintSet.TOP);
                set.connect(tvSignInAreaCode.getId(), ConstraintSet.START, ivSigninInputFrame1.getId(), ConstraintSet.START);
                set.connect(tvSignInAreaCode.getId(), ConstraintSet.END, etSignInInput1.getId(), ConstraintSet.START);
                set.connect(tvSignInAreaCode.getId(), ConstraintSet.BOTTOM, ivSigninInputFrame1.getId(), ConstraintSet.BOTTOM);
                set.centerVertically(tvSignInAreaCode.getId(), ivSigninInputFrame1.getId());
                set.constrainWidth(etSignInInput1.getId(), getResources().getDimensionPixelSize(R.dimen.egls_support_dp_132));
                set.constrainHeight(etSignInInput1.getId(), getResources().getDimensionPixelSize(R.dimen.egls_support_dp_44));
                set.connect(etSignInInput1.getId(), ConstraintSet.TOP, ivSigninInputFrame1.getId(), ConstraintSet.TOP);
                set.connect(etSignInInput1.getId(), ConstraintSet.START, tvSignInAreaCode.getId(), ConstraintSet.END);
                set.connect(etSignInInput1.getId(), ConstraintSet.END, ivSigninInputFrame1.getId(), ConstraintSet.END);
                set.connect(etSignInInput1.getId(), ConstraintSet.BOTTOM, ivSigninInputFrame1.getId(), ConstraintSet.BOTTOM);
                set.centerVertically(etSignInInput1.getId(), ivSigninInputFrame1.getId());
                set.constrainWidth(ivSignInConfirm.getId(), getResources().getDimensionPixelSize(R.dimen.egls_support_dp_56));
                set.constrainHeight(ivSignInConfirm.getId(), getResources().getDimensionPixelSize(R.dimen.egls_support_dp_44));
                set.connect(ivSignInConfirm.getId(), ConstraintSet.TOP, ivSignInInput1.getId(), ConstraintSet.TOP);
                set.connect(ivSignInConfirm.getId(), ConstraintSet.START, ivSigninInputFrame1.getId(), ConstraintSet.END);
                set.connect(ivSignInConfirm.getId(), ConstraintSet.END, ivSignInInput1.getId(), ConstraintSet.END);
                set.connect(ivSignInConfirm.getId(), ConstraintSet.BOTTOM, ivSignInInput1.getId(), ConstraintSet.BOTTOM);
                set.centerVertically(ivSignInConfirm.getId(), ivSignInInput1.getId());
                // Nothing moves on screen until applyTo runs, so all the edits above take effect
                // together.
                set.applyTo(clSignInFrame);
            } else {
                // Without the phone row, the KR page offers only the Google, Facebook and guest
                // buttons, each gated by its GamePlatform flag. A disabled guest button stays
                // INVISIBLE, so the layout keeps its space.
                if (GamePlatform.isEnableGoogleSignIn) {
                    btnSignInGoogle.setVisibility(state);
                }
                if (GamePlatform.isEnableFacebookSignIn) {
                    btnSignInFacebook.setVisibility(state);
                }
                if (GamePlatform.isEnableGuestSignIn) {
                    btnSignInGuestKR.setVisibility(state);
                } else {
                    btnSignInGuestKR.setVisibility(View.INVISIBLE);
                }
            }
            ivSignInLineKR.setVisibility(state);
            tvSignInWarningKR.setVisibility(state);
            // KR hides the channel and register buttons. The CR and LINE logins that
            // btnSignInRegister offers on other base pages cannot be reached here.
            btnSignInChannel.setVisibility(View.GONE);
            tvSignInHyphen1.setVisibility(View.GONE);
            btnSignInRegister.setVisibility(View.GONE);
        } else if (!GameSupport.getInstance().isCNPublishment()) {
            if (GamePlatform.isEnableGoogleSignIn) {
                btnSignInGoogle.setVisibility(state);
            }
            if (GamePlatform.isEnableFacebookSignIn) {
                btnSignInFacebook.setVisibility(state);
            }
            ivSignInConfirm.setVisibility(state);
            tvSignInConfirm.setText(R.string.velvorix_agp_index_text_1);
            ivSignInGuest.setVisibility(state);
            tvSignInConfirm.setVisibility(View.VISIBLE);
            if (SignInConfig.isEnableEglsSignIn) {
                btnSignInChannel.setVisibility(state);
                btnSignInChannel.setText(getString(R.string.velvorix_agp_index_text_2));
            }

            // btnSignInRegister doubles as a third-party login on this page. Its text here and its
            // base-page branch in onClick both check CR first, then LINE, so the two must keep the
            // same order. With neither flag set, the button is hidden.
            if (GamePlatform.isEnableCRSignIn) {
                tvSignInHyphen1.setVisibility(state);
                btnSignInRegister.setVisibility(state);
                btnSignInRegister.setText(getString(R.string.velvorix_agp_index_text_6));
            } else if (GamePlatform.isEnableLineSignIn) {
                tvSignInHyphen1.setVisibility(state);
                btnSignInRegister.setVisibility(state);
                btnSignInRegister.setText(getString(R.string.velvorix_agp_index_text_7));
            } else {
                btnSignInRegister.setVisibility(View.GONE);
            }
        } else {
            // CN publishment shows the image buttons for egls, WeChat and QQ with the divider
            // lines and tvSignInOR, and it hides the text buttons used elsewhere.
            tvSignInTip.setVisibility(state);
            if (SignInConfig.isEnableEglsSignIn) {
                ibSignInEgls.setVisibility(state);
            }
            if (GamePlatform.isEnableWeChatSignIn) {
                ibSignInWeChat.setVisibility(state);
            }
            if (GamePlatform.isEnableQQSignIn) {
                ibSignInQQ.setVisibility(state);
            }

            ivSignInLineLeft.setVisibility(state);
            ivSignInLineRight.setVisibility(state);
            tvSignInOR.setVisibility(state);

            ivSignInConfirm.setVisibility(state);
            tvSignInConfirm.setText(R.string.velvorix_agp_index_text_1);
            ivSignInGuest.setVisibility(state);
            tvSignInConfirm.setVisibility(View.VISIBLE);

            btnSignInChannel.setVisibility(View.GONE);
            tvSignInHyphen1.setVisibility(View.GONE);
            btnSignInRegister.setVisibility(View.GONE);
        }

        // Hidden on every path, because only setSignInUI4Egls shows them.
        tvSignInHyphen2.setVisibility(View.GONE);
        btnSignInForget.setVisibility(View.GONE);
    }

    /**
     * Draws the page that offers other login methods to a player who already has a stored account.
     * Without a stored account it does nothing, not even hiding. onClick pushes this page only
     * from SIGN_IN_PLAYER_INFO, which initData pushes only when a stored account exists.
     */
    private void setSignInUI4ChannelSelect(int state) {
        if (SdkSessionManager.getInstance().getStoredAccount() != null) {
            tvSignInTip.setVisibility(state);
            // The guest icon appears only when the stored account is not itself a guest.
            if (!SdkSessionManager.getInstance().getStoredAccount().isGuest()) {
                ibSignInGuest.setVisibility(state);
            }
            if (SignInConfig.isEnableEglsSignIn) {
                ibSignInEgls.setVisibility(state);
            }
            // The icon set follows the publishment: WeChat and QQ for CN, Google and Facebook for
            // KR, and Google, Facebook, CR and LINE for others. Each icon is gated by its own
            // flag.
            if (GameSupport.getInstance().isCNPublishment()) {
                if (GamePlatform.isEnableWeChatSignIn) {
                    ibSignInWeChat.setVisibility(state);
                }
                if (GamePlatform.isEnableQQSignIn) {
                    ibSignInQQ.setVisibility(state);
                }
            } else if (GameSupport.getInstance().isKRPublishment()) {
                if (GamePlatform.isEnableGoogleSignIn) {
                    ibSignInGoogle.setVisibility(state);
                }
                if (GamePlatform.isEnableFacebookSignIn) {
                    ibSignInFacebook.setVisibility(state);
                }
            } else {
                if (GamePlatform.isEnableGoogleSignIn) {
                    ibSignInGoogle.setVisibility(state);
                }
                if (GamePlatform.isEnableFacebookSignIn) {
                    ibSignInFacebook.setVisibility(state);
                }
                if (GamePlatform.isEnableCRSignIn) {
                    ibSignInCR.setVisibility(state);
                }
                if (GamePlatform.isEnableLineSignIn) {
                    ibSignInLine.setVisibility(state);
                }
            }
        }
    }

    /**
     * Draws the account-and-password page: the account field (input1) and the password field
     * (input3), with the code row hidden and a register, hyphen and forget-password footer. The
     * password is cleared on every call. The account field is either cleared or, after a password
     * failure, prefilled.
     */
    private void setSignInUI4Egls(int state) {
        ivSignInInput1.setVisibility(state);
        ivSigninInputFrame1.setVisibility(state);
        if (!GameSupport.getInstance().isCNPublishment()) {
            if (SignInConfig.isEnableMobileSignIn) {
                // Shows the selected area code only when GameSettings.areaCodeInfos is present.
                if (GameSettings.areaCodeInfos != null) {
                    tvSignInAreaCode.setText(
                            FormatUtil.getUnderLineSpanned(SdkSessionManager.getInstance().getAreaCodeForUI()));
                }
            }
        }

        etSignInInput1.setVisibility(state);
        if (isPasswordChanged) {
            // Reads getCurrentAccount without a null check. isPasswordChanged must be set only after
            // a pending user is in place.
            String account = DESUtil.deCode(SdkSessionManager.getInstance().getCurrentAccount().getPhone());
            String areaCode = SdkSessionManager.getInstance().getAreaCode();
            // Removes the area code when the decoded phone begins with it, since the label already
            // shows the area code. For example, with getAreaCode returning "12" and a decoded
            // phone of "1234567", the field shows "34567". A phone without that prefix is shown
            // whole.
            etSignInInput1.setText(account.startsWith(areaCode) ? account.substring(areaCode.length()) : account);
            etSignInInput1.setFocusable(true);
            etSignInInput1.requestFocus();
            // Puts the cursor after the last character of the prefilled account.
            etSignInInput1.setSelection(etSignInInput1.getText().toString().length());
        } else {
            etSignInInput1.setText("");
        }

        ivSignInInput2.setVisibility(View.GONE);
        etSignInInput2.setVisibility(View.GONE);
        asmstvSignInGetVerifyCode.setVisibility(View.GONE);

        ivSignInInput3.setVisibility(state);
        etSignInInput3.setVisibility(state);
        etSignInInput3.setText("");

        ivSignInConfirm.setVisibility(state);
        tvSignInConfirm.setText(getString(R.string.velvorix_agp_accountLogin_text_1));

        btnSignInChannel.setVisibility(View.GONE);
        tvSignInHyphen1.setVisibility(View.GONE);
        // Because the top page is no longer SIGN_IN_BASE, onClick sends this button to the
        // registration page instead of the CR or LINE login.
        btnSignInRegister.setVisibility(state);
        tvSignInHyphen2.setVisibility(state);
        btnSignInForget.setVisibility(state);
    }

    /**
     * Draws the stored-player page: the avatar and nickname of the stored account, a confirm
     * button that logs in with it, btnSignInChannel to choose another method, and, when
     * SignInConfig.isEnableEglsSignIn is set, btnSignInRegister to register.
     */
    private void setSignInUI4PlayerInfo(int state) {
        // setHeadImage and setNickName run even when state is GONE, which refreshes the hidden
        // views from the stored account.
        setHeadImage();
        ivSignInHead.setVisibility(state);
        setNickName();
        tvSignInNickName.setVisibility(state);

        ivSignInConfirm.setVisibility(state);
        tvSignInConfirm.setText(getString(R.string.velvorix_agp_newaccount_text_7));

        btnSignInChannel.setVisibility(state);
        btnSignInChannel.setText(R.string.velvorix_agp_loggedin_text_2);

        if (SignInConfig.isEnableEglsSignIn) {
            tvSignInHyphen1.setVisibility(state);
            btnSignInRegister.setVisibility(state);
            btnSignInRegister.setText(R.string.velvorix_agp_loggedin_text_3);
        }
    }

    /**
     * Draws the saved-account list. Each call, including the GONE calls changeUI makes for other
     * pages, builds a new AccountListAdapter and click listener. Nothing happens at all when
     * initData loaded no accounts.
     */
    private void setSignInUI4PlayerList(int state) {
        if (eglsAgpPlayerList != null) {
            lvSignInList.setVisibility(state);
            AccountListAdapter accountListAdapter = new AccountListAdapter(this, eglsAgpPlayerList);
            lvSignInList.setAdapter(accountListAdapter);
            lvSignInList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping a row shows progress and logs in with that row's UserInfo. A null
                    // row is skipped without any feedback.
                    if (eglsAgpPlayerList != null) {
                        Intent intent = new Intent();
                        intent.putExtra("position", position);
                        if (eglsAgpPlayerList.get(position) != null) {
                            showProgress();
                            SdkSessionManager.getInstance().loginWithAccountInfo(GameSignInActivity.this, true,
                                    eglsAgpPlayerList.get(position));
                        }
                    }
                }
            });
            // The add button and its icon lead to the account page through onClick's btnSignInAdd
            // branch.
            btnSignInAdd.setVisibility(state);
            ivSignInAdd.setVisibility(state);
        }
    }

    /**
     * Draws a page with only the password field and the confirm button. The password is cleared on
     * every call, including the GONE calls changeUI makes while drawing other pages.
     */
    private void setSignInUI4RegisterInfo(int state) {
        ivSignInInput1.setVisibility(View.GONE);
        etSignInInput1.setVisibility(View.GONE);

        ivSignInInput2.setVisibility(View.GONE);
        etSignInInput2.setVisibility(View.GONE);
        asmstvSignInGetVerifyCode.setVisibility(View.GONE);

        ivSignInInput3.setVisibility(state);
        etSignInInput3.setVisibility(state);
        etSignInInput3.setText("");

        ivSignInConfirm.setVisibility(state);
        tvSignInConfirm.setText(getString(R.string.velvorix_agp_newaccount_text_7));
    }

    /**
     * Draws the registration page: the contact (phone or mail) in input1, the code in input2 with
     * its request button, the password in input3, and the agreement row. The contact and code are
     * cleared here on every call, and the password is cleared by setSignInUI4RegisterInfo, which
     * changeUI calls before this one.
     */
    private void setSignInUI4RegisterVerify(int state) {
        ivSignInInput1.setVisibility(state);
        ivSigninInputFrame1.setVisibility(state);
        if (!GameSupport.getInstance().isCNPublishment()) {
            if (SignInConfig.isEnableMobileSignIn) {
                if (GameSettings.areaCodeInfos != null) {
                    tvSignInAreaCode.setText(
                            FormatUtil.getUnderLineSpanned(SdkSessionManager.getInstance().getAreaCodeForUI()));
                }
            }
        }

        etSignInInput1.setVisibility(state);
        // changeUI calls this method with GONE for most pages, so the account field is wiped then.
        // On the account page setSignInUI4Egls runs after it, so its prefill survives.
        etSignInInput1.setText("");

        ivSignInInput2.setVisibility(state);
        etSignInInput2.setVisibility(state);
        etSignInInput2.setText("");
        asmstvSignInGetVerifyCode.setVisibility(state);

        ivSignInInput3.setVisibility(state);
        etSignInInput3.setVisibility(state);

        ivSignInConfirm.setVisibility(state);
        tvSignInConfirm.setText(getString(R.string.velvorix_agp_register_text_4));

        llSignInAgreement.setVisibility(state);
        // The agreement text depends on the publisher. For a publisher that is neither of these
        // two, the text stays as it was.
        if (GamePlatform.isEglsPublisher()) {
            tvSignInAgreement2.setText(getString(R.string.velvorix_agp_newaccount_text_5));
        } else if (GamePlatform.isELivePublisher()) {
            tvSignInAgreement2.setText(getString(R.string.velvorix_agp_newaccount_text_11));
        }

        // Runs on every call, so leaving and re-entering the page, or any redraw, rechecks the
        // box.
        isAgreementChecked = true;
        ibSignInCheck.setImageResource(R.drawable.kr_40);
    }

    /**
     * Shows a notice that cannot be cancelled after every LOGIN_THIRD_GAMEPLUS result, success or
     * not. Its only button dismisses the dialog and clears the phone field so the number can be
     * typed again.
     */
    private void showGamePlusDialog() {
        GameDialog.Builder gameDialog = new GameDialog.Builder(this);
        gameDialog.setTitle("게임플러스 안내");
        gameDialog.setMessage("게임 플러스에 등록된 휴대폰 번호를 정확히 입력해주세요"
                + "\n게임플러스 회원이 아닌 경우 www.gameplus.kr 에서"
                + "\n가입하실 수 있습니다.");
        gameDialog.setCancelable(false);
        gameDialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                etSignInInput1.setText("");
                return;
            }
        });
        gameDialog.create().show();
    }

    /**
     * Binds the views and click listeners only when no rules check is pending. Otherwise no layout
     * is set and every view field stays null, which is why changeUI checks isNeedCheckRules before
     * touching views.
     */
    @Override
    protected void initViews() {
        if (!isNeedCheckRules) {
            setContentView(R.layout.velvorix_agp_signin_layout);
            llSigninRoot = (LinearLayout) findViewById(R.id.ll_signin_root);
            clSignInFrame = (ConstraintLayout) findViewById(R.id.cl_signin_frame);

            ibSignInClose = (ImageButton) findViewById(R.id.ib_signin_close);
            ibSignInClose.setOnClickListener(this);

            ivSignInConfirm = (ImageView) findViewById(R.id.iv_signin_confirm);
            ivSignInConfirm.setOnClickListener(this);
            ivSignInGuest = (ImageView) findViewById(R.id.iv_signin_guest);
            tvSignInConfirm = (TextView) findViewById(R.id.tv_signin_confirm);

            btnSignInChannel = (Button) findViewById(R.id.btn_signin_channel);
            btnSignInChannel.setOnClickListener(this);
            tvSignInHyphen1 = (TextView) findViewById(R.id.tv_signin_hyphen1);
            btnSignInRegister = (Button) findViewById(R.id.btn_signin_register);
            btnSignInRegister.setOnClickListener(this);
            tvSignInHyphen2 = (TextView) findViewById(R.id.tv_signin_hyphen2);
            btnSignInForget = (Button) findViewById(R.id.btn_signin_forget);
            btnSignInForget.setOnClickListener(this);

            btnSignInGoogle = (Button) findViewById(R.id.btn_signin_google);
            btnSignInGoogle.setOnClickListener(this);
            btnSignInFacebook = (Button) findViewById(R.id.btn_signin_facebook);
            btnSignInFacebook.setOnClickListener(this);

            tvSignInTip = (TextView) findViewById(R.id.tv_signin_tip);
            ibSignInGuest = (ImageButton) findViewById(R.id.ib_signin_guest);
            ibSignInGuest.setOnClickListener(this);
            ibSignInEgls = (ImageButton) findViewById(R.id.ib_signin_egls);
            ibSignInEgls.setOnClickListener(this);
            ibSignInGoogle = (ImageButton) findViewById(R.id.ib_signin_google);
            ibSignInGoogle.setOnClickListener(this);
            ibSignInFacebook = (ImageButton) findViewById(R.id.ib_signin_facebook);
            ibSignInFacebook.setOnClickListener(this);
            ibSignInCR = (ImageButton) findViewById(R.id.ib_signin_cr);
            ibSignInCR.setOnClickListener(this);
            ibSignInLine = (ImageButton) findViewById(R.id.ib_signin_line);
            ibSignInLine.setOnClickListener(this);

            lvSignInList = (ListView) findViewById(R.id.lv_signin_list);
            btnSignInAdd = (Button) findViewById(R.id.btn_signin_add);
            btnSignInAdd.setOnClickListener(this);
            ivSignInAdd = (ImageView) findViewById(R.id.iv_signin_add);

            ivSignInInput1 = (ImageView) findViewById(R.id.iv_signin_input1);
            ivSigninInputFrame1 = (ImageView) findViewById(R.id.iv_signin_input_frame1);
            tvSignInAreaCode = (TextView) findViewById(R.id.tv_signin_area_code);
            tvSignInAreaCode.setOnClickListener(this);
            etSignInInput1 = (EditText) findViewById(R.id.et_signin_input1);
            // With mobile sign-in, the field takes a phone number or a mail address, and a watcher
            // adapts the icons and layout to the input. Without it, the field gets another hint
            // and no watcher.
            if (SignInConfig.isEnableMobileSignIn) {
                etSignInInput1.setHint(getString(R.string.easygame_agp_accountLogin_hint_1));
                etSignInInput1.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s != null) {
                            // The watcher is registered before ivSignInInput2 is looked up further
                            // down, so a text change before that lookup finds it null and is
                            // ignored.
                            if (ivSignInInput2 != null) {
                                if (FormatUtil.isPhoneNumber(s.toString())) {
                                    ivSignInInput1.setImageResource(R.drawable.kr_117_1);
                                    ivSignInInput2.setImageResource(R.drawable.kr_112_1);
                                    if (!GameSupport.getInstance().isCNPublishment()) {
                                        if (SignInConfig.isEnableMobileSignIn) {
                                            tvSignInAreaCode.setVisibility(View.VISIBLE);
                                            ConstraintSet set = new ConstraintSet();
                                            set.clone(clSignInFrame);
                                            set.constrainWidth(etSignInInput1.getId(), getResources().getDimensionPixelSize(R.dimen.egls_support_dp_150));
                                            set.applyTo(clSignInFrame);
                                        }
                                    }
                                } else if (FormatUtil.isEmail(s.toString())) {
                                    ivSignInInput1.setImageResource(R.drawable.kr_114_1);
                                    ivSignInInput2.setImageResource(R.drawable.kr_118_1);
                                    if (!GameSupport.getInstance().isCNPublishment()) {
                                        if (SignInConfig.isEnableMobileSignIn) {
                                            tvSignInAreaCode.setVisibility(View.GONE);
                                            ConstraintSet set = new ConstraintSet();
                                            set.clone(clSignInFrame);
                                            set.constrainWidth(etSignInInput1.getId(), getResources().getDimensionPixelSize(R.dimen.egls_support_dp_180));
                                            set.applyTo(clSignInFrame);
                                        }
                                    }
                                } else {
                                    ivSignInInput1.setImageResource(R.drawable.kr_115_1);
                                    if (!GameSupport.getInstance().isCNPublishment()) {
                                        if (SignInConfig.isEnableMobileSignIn) {
                                            tvSignInAreaCode.setVisibility(View.GONE);
                                            ConstraintSet set = new ConstraintSet();
                                            set.clone(clSignInFrame);
                                            set.constrainWidth(etSignInInput1.getId(), getResources().getDimensionPixelSize(R.dimen.egls_support_dp_180));
                                            set.applyTo(clSignInFrame);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        //Nothing
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        //Nothing
                    }
                });
            } else {
                etSignInInput1.setHint(getString(R.string.velvorix_agp_accountLogin_hint_3));
            }
            /** 게임 플러스 */
            if (SignInConfig.isEnableGamePlusSignIn) {
                // setFilters replaces any existing filters of the field. This filter is enabled by
                // SignInConfig.isEnableGamePlusSignIn, while setSignInUI4Base picks its phone-row
                // layout from GamePlatform.isEnableGamePlusSignIn.
                etSignInInput1.setFilters(new InputFilter[] { new GamePlusInputFilter() });
            }

            ivSignInInput2 = (ImageView) findViewById(R.id.iv_signin_input2);
            etSignInInput2 = (EditText) findViewById(R.id.et_signin_input2);
            asmstvSignInGetVerifyCode = (AutoScaleMinSizeTextView) findViewById(R.id.asmstv_signin_getverifycode);
            asmstvSignInGetVerifyCode.setOnClickListener(this);

            ivSignInInput3 = (ImageView) findViewById(R.id.iv_signin_input3);
            etSignInInput3 = (EditText) findViewById(R.id.et_signin_input3);

            llSignInAgreement = (LinearLayout) findViewById(R.id.ll_signin_agreement);
            ibSignInCheck = (ImageButton) findViewById(R.id.ib_signin_check);
            ibSignInCheck.setOnClickListener(this);
            tvSignInAgreement2 = (TextView) findViewById(R.id.tv_signin_agreement2);
            tvSignInAgreement2.setOnClickListener(this);

            ivSignInHead = (ImageView) findViewById(R.id.iv_signin_head);
            tvSignInNickName = (TextView) findViewById(R.id.tv_signin_nickname);

            ibSignInWeChat = (ImageButton) findViewById(R.id.ib_signin_wechat);
            ibSignInWeChat.setOnClickListener(this);
            ibSignInQQ = (ImageButton) findViewById(R.id.ib_signin_qq);
            ibSignInQQ.setOnClickListener(this);
            ivSignInLineLeft = (ImageView) findViewById(R.id.iv_signin_line_left);
            ivSignInLineRight = (ImageView) findViewById(R.id.iv_signin_line_right);
            tvSignInOR = (TextView) findViewById(R.id.tv_signin_or);
            /** KR Publishment */
            btnSignInGuestKR = (Button) findViewById(R.id.btn_signin_guest_kr);
            btnSignInGuestKR.setOnClickListener(this);
            ivSignInLineKR = (ImageView) findViewById(R.id.iv_signin_line_kr);
            tvSignInWarningKR = (TextView) findViewById(R.id.tv_signin_warning_kr);

        }
    }

    /**
     * Chooses the first page and loads data before any view exists. With a stored account, KR
     * starts on SIGN_IN_BASE, and the others start on SIGN_IN_PLAYER_INFO with the saved accounts
     * read from AccountDatabase. Without one, the agreement (and for KR also the policy) must be
     * accepted first. Otherwise the Activity opens GameCheckRulesActivity and finishes, leaving
     * the page stack empty.
     */
    @Override
    protected void initData() {
        // Both arguments are milliseconds. For example, a verifyIntervalTime of 60 gives 60000 ms
        // in steps of 1000 ms, so the request button stays locked for about a minute.
        mVerifyViewCDT = new VerifyViewCDT(GamePlatform.verifyIntervalTime * 1000, 1000);
        if (SdkSessionManager.getInstance().getStoredAccount() != null) {
            isNeedCheckRules = false;
            if (GameSupport.getInstance().isKRPublishment()) {
                // KR publishment starts from the base page
            } else {
                // The return below skips the SIGN_IN_BASE push, so this is the only page on the
                // stack. Back from this page therefore closes the screen through onPressCross.
                pageActionStack.push(Action.UI.SIGN_IN_PLAYER_INFO.ordinal());
                AccountDatabase accountDatabase = new AccountDatabase(this);
                // Each row becomes one UserInfo. When the cursor is null or has no row, the list
                // stays null.
                Cursor cursor = accountDatabase.queryTypeOne();
                if (cursor != null && cursor.moveToFirst()) {
                    eglsAgpPlayerList = new ArrayList<UserInfo>();
                    do {
                        UserInfo userInfo = new UserInfo();
                        // Column values go to the setters exactly as paired here, even where the
                        // column and setter names do not line up. The objects are handed to
                        // AccountListAdapter and loginWithAccountInfo, so any change to the
                        // pairing must match what those read.
                        userInfo.setType(
                                cursor.getString(cursor.getColumnIndex("account_type")));
                        userInfo.setNickname(
                                cursor.getString(cursor.getColumnIndex("login_type")));
                        userInfo.setPhone(
                                cursor.getString(cursor.getColumnIndex("user_account")),
                                false);
                        userInfo.setUid(
                                cursor.getString(cursor.getColumnIndex("egls_account")));
                        userInfo.setPassword(
                                cursor.getString(cursor.getColumnIndex("user_password")),
                                false);
                        userInfo
                                .setOpenId(cursor.getString(cursor.getColumnIndex("egls_uid")));
                        userInfo
                                .setGameToken(cursor.getString(cursor.getColumnIndex("channel_uid")));
                        userInfo.setUserName(
                                cursor.getString(cursor.getColumnIndex("egls_token")));
                        userInfo.setServerId(cursor.getString(cursor.getColumnIndex("channel_token")));
                        userInfo
                                .setAccount(cursor.getString(cursor.getColumnIndex("extra_3")));
                        userInfo
                                .setExtra(cursor.getString(cursor.getColumnIndex("extra_4")));
                        eglsAgpPlayerList.add(userInfo);
                    } while (cursor.moveToNext());
                }
                // The cursor is closed whether or not it had rows.
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }
        } else {
            if (GameSupport.getInstance().isKRPublishment()) {
                // KR requires both the agreement and the policy to be accepted, and the other
                // publishments require only the agreement.
                if (!GamePlatform.isCheckedAgreement || !GamePlatform.isCheckedPolicy) {
                    isNeedCheckRules = true;
                    checkRulesIntent = new Intent(this, GameCheckRulesActivity.class);
                    // Hands the screen to the rules check and ends this instance. isNeedCheckRules
                    // stays true, so initViews and changeUI do nothing here.
                    startActivity(checkRulesIntent);
                    finish();
                    return;
                } else {
                    isNeedCheckRules = false;
                }
            } else {
                if (!GamePlatform.isCheckedAgreement) {
                    isNeedCheckRules = true;
                    checkRulesIntent = new Intent(this, GameCheckRulesActivity.class);
                    startActivity(checkRulesIntent);
                    finish();
                    return;
                } else {
                    isNeedCheckRules = false;
                }
            }
        }
        // Reached by KR with a stored account and by any publishment without one once the rules
        // are accepted.
        pageActionStack.push(Action.UI.SIGN_IN_BASE.ordinal());
    }

    @Override
    protected void handleResultFromHelper(int state, int request, int response, String message) {
        if (request == Action.Request.QUERY_ACCOUNT.ordinal()) {
            // A successful account query completes sign-in. It may open identity authentication,
            // shows a welcome banner, clears the paused flag, calls ActivityStack.finishAll with
            // this Activity, toasts and closes the screen.
            if (response == Action.Response.SUCCESS.ordinal()) {
                // Identity authentication opens only when the native layer holds no identity
                // number, the publishment is CN and GamePlatform.isGovernment is true. Sign-in
                // still completes below without waiting for it.
                if (FormatUtil.isEmpty(GameNative.getUserIdentityNumber())
                        && GameSupport.getInstance().isCNPublishment()
                        && GamePlatform.isGovernment()) {
                    Intent intent = new Intent(this, GameAuthenticationActivity.class);
                    intent.putExtra("isHideRootBG", false);
                    startActivity(intent);
                }
                hideProgress();
                // Reads getStoredAccount without a null check, so a successful query must leave a
                // stored account in place.
                String nickName = SdkSessionManager.getInstance().getStoredAccount().getAccount();
                if (FormatUtil.isEmpty(nickName)) {
                    nickName =
                            DESUtil.deCode(
                                    SdkSessionManager.getInstance().getStoredAccount().getPhone());
                }
                SdkSessionManager.getInstance().setBannerState(true, getString(
                        R.string.velvorix_agp_sys_tip_72) + nickName);
                SdkSessionManager.getInstance().setActivityPaused(false);
                ActivityStack.getInstance().finishAll(this);
                LogUtil.toast(this, message);
                closeSelf();
                return;
            } else if (GamePlatform.isAutoLogin() || GamePlatform.isFastLogin()) {
                hideProgress();
                LogUtil.toast(this, message);
                closeSelf();
                return;
            }
            hideProgress();
        } else if (request == Action.Request.LOGIN_QUICK.ordinal()) {
            // Success returns without hiding progress or toasting.
            if (response == Action.Response.SUCCESS.ordinal()) {
                return;
            } else {
                // Under fast or auto login, failure closes the screen, since changeUI may have
                // hidden the root for automatic login. Otherwise the current page is redrawn so
                // the user can choose another way in.
                if (GamePlatform.isFastLogin() || GamePlatform.isAutoLogin()) {
                    hideProgress();
                    LogUtil.toast(this, message);
                    closeSelf();
                } else {
                    hideProgress();
                    LogUtil.toast(this, message);
                    changeUI(null);
                }
                return;
            }
        } else if (request == Action.Request.LOGIN.ordinal()) {
            if (response == Action.Response.SUCCESS.ordinal()) {
                return;
            } else if (response == Action.Response.AUTHENTICATION_FAIL.ordinal()) {
                if (pageActionStack.peek() == Action.UI.SIGN_IN_EGLS.ordinal()) {
                    LogUtil.toast(this, message);
                } else {
                    LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_9));
                    pageActionStack.push(Action.UI.SIGN_IN_EGLS.ordinal());
                }
                isPasswordChanged = true;
                hideProgress();
                LogUtil.toast(this, message);
                changeUI(null);
                return;
            } else if (response == Action.Response.LOGIN_FAIL.ordinal()) {
                hideProgress();
                LogUtil.toast(this, message);
                changeUI(null);
                return;
            } else if (GamePlatform.isAutoLogin() || GamePlatform.isFastLogin()) {
                hideProgress();
                LogUtil.toast(this, message);
                closeSelf();
                return;
            }
            hideProgress();
        } else if (request == Action.Request.LOGIN_THIRD_WE_CHAT.ordinal()) {
            if (response == Action.Response.SUCCESS.ordinal()) {
                return;
            } else if (response == Action.Response.LOGIN_FAIL.ordinal()) {
                hideProgress();
                LogUtil.toast(this, message);
                changeUI(null);
                return;
            } else if (GamePlatform.isAutoLogin() || GamePlatform.isFastLogin()) {
                hideProgress();
                LogUtil.toast(this, message);
                closeSelf();
                return;
            }
            hideProgress();
        } else if (request == Action.Request.LOGIN_THIRD_QQ.ordinal()) {
            if (response == Action.Response.SUCCESS.ordinal()) {
                return;
            } else if (response == Action.Response.LOGIN_FAIL.ordinal()) {
                hideProgress();
                LogUtil.toast(this, message);
                changeUI(null);
                return;
            } else if (GamePlatform.isAutoLogin() || GamePlatform.isFastLogin()) {
                hideProgress();
                LogUtil.toast(this, message);
                closeSelf();
                return;
            }
            hideProgress();
        } else if (request == Action.Request.LOGIN_THIRD_GOOGLE.ordinal()) {
            if (response == Action.Response.SUCCESS.ordinal()) {
                return;
            } else if (response == Action.Response.LOGIN_FAIL.ordinal()) {
                hideProgress();
                LogUtil.toast(this, message);
                changeUI(null);
                return;
            } else if (GamePlatform.isAutoLogin() || GamePlatform.isFastLogin()) {
                hideProgress();
                LogUtil.toast(this, message);
                closeSelf();
                return;
            }
            hideProgress();
        } else if (request == Action.Request.LOGIN_THIRD_FACEBOOK.ordinal()) {
            if (response == Action.Response.SUCCESS.ordinal()) {
                return;
            } else if (response == Action.Response.LOGIN_FAIL.ordinal()) {
                hideProgress();
                LogUtil.toast(this, message);
                changeUI(null);
                return;
            } else if (GamePlatform.isAutoLogin() || GamePlatform.isFastLogin()) {
                hideProgress();
                LogUtil.toast(this, message);
                closeSelf();
                return;
            }
            hideProgress();
        } else if (request == Action.Request.LOGIN_THIRD_CR.ordinal()) {
            if (response == Action.Response.SUCCESS.ordinal()) {
                return;
            } else if (response == Action.Response.LOGIN_FAIL.ordinal()) {
                hideProgress();
                LogUtil.toast(this, message);
                changeUI(null);
                return;
            } else if (GamePlatform.isAutoLogin() || GamePlatform.isFastLogin()) {
                hideProgress();
                LogUtil.toast(this, message);
                closeSelf();
                return;
            }
            hideProgress();
        } else if (request == Action.Request.LOGIN_THIRD_LINE.ordinal()) {
            if (response == Action.Response.SUCCESS.ordinal()) {
                return;
            } else if (response == Action.Response.LOGIN_FAIL.ordinal()) {
                hideProgress();
                LogUtil.toast(this, message);
                changeUI(null);
                return;
            } else if (GamePlatform.isAutoLogin() || GamePlatform.isFastLogin()) {
                hideProgress();
                LogUtil.toast(this, message);
                closeSelf();
                return;
            }
            hideProgress();
        } else if (request == Action.Request.LOGIN_THIRD_GAMEPLUS.ordinal()) {
            hideProgress();
            showGamePlusDialog();
            return;
        } else if (request == Action.Request.SEND_MOBILE_REGISTER_AUTH_CODE.ordinal()) {
            // A failed code request releases the button at once: onFinish restores its label and
            // makes it clickable, and cancel stops further ticks. The message is toasted at the
            // end after success and after failure.
            if (response == Action.Response.SUCCESS.ordinal()) {
                //Nothing
            } else {
                mVerifyViewCDT.onFinish();
                mVerifyViewCDT.cancel();
            }
        } else if (request == Action.Request.SEND_MAIL_REGISTER_AUTH_CODE.ordinal()) {
            if (response == Action.Response.SUCCESS.ordinal()) {
                //Nothing
            } else {
                mVerifyViewCDT.onFinish();
                mVerifyViewCDT.cancel();
            }
        } else if (request == Action.Request.REGISTER_MOBILE.ordinal()) {
            if (response == Action.Response.SUCCESS.ordinal()) {
                return;
            } else if (response == Action.Response.AUTH_CODE_WRONG.ordinal()) {
                hideProgress();
                etSignInInput2.setFocusable(true);
                etSignInInput2.requestFocus();
                etSignInInput2.setText("");
                etSignInInput2.setSelection(0);
            } else {
                hideProgress();
            }
        } else if (request == Action.Request.REGISTER_MAIL.ordinal()) {
            if (response == Action.Response.SUCCESS.ordinal()) {
                return;
            } else if (response == Action.Response.AUTH_CODE_WRONG.ordinal()) {
                hideProgress();
                etSignInInput2.setFocusable(true);
                etSignInInput2.requestFocus();
                etSignInInput2.setText("");
                etSignInInput2.setSelection(0);
            } else {
                hideProgress();
            }
        } else {
            return;
        }
        LogUtil.toast(this, message);
    }

    @Override
    protected void changeUI(View view) {
        if (!isNeedCheckRules) {
            // The root is forced visible when the Activity was paused or a password failure needs
            // input. It is hidden under fast login, or under auto login with a stored account, so
            // the automatic login runs without showing the form. Otherwise its visibility stays as
            // it was.
            if (SdkSessionManager.getInstance().isActivityPaused() || isPasswordChanged) {
                llSigninRoot.setVisibility(View.VISIBLE);
            } else {
                if (GamePlatform.isFastLogin()
                        || (GamePlatform.isAutoLogin() && SdkSessionManager.getInstance().getStoredAccount() != null)) {
                    llSigninRoot.setVisibility(View.GONE);
                }
            }

            // An empty stack, as after the rules redirect, draws nothing, and an ordinal not
            // listed below leaves the views unchanged.
            if (pageActionStack.size() > 0) {
                if (pageActionStack.peek() == Action.UI.SIGN_IN_BASE.ordinal()) {
                    setSignInUI4Egls(View.GONE);
                    setSignInUI4RegisterVerify(View.GONE);
                    setSignInUI4RegisterInfo(View.GONE);
                    setSignInUI4PlayerInfo(View.GONE);
                    setSignInUI4ChannelSelect(View.GONE);
                    setSignInUI4PlayerList(View.GONE);
                    setSignInUI4Base(View.VISIBLE);
                } else if (pageActionStack.peek() == Action.UI.SIGN_IN_EGLS.ordinal()) {
                    setSignInUI4Base(View.GONE);
                    setSignInUI4RegisterVerify(View.GONE);
                    setSignInUI4RegisterInfo(View.GONE);
                    setSignInUI4PlayerInfo(View.GONE);
                    setSignInUI4ChannelSelect(View.GONE);
                    setSignInUI4PlayerList(View.GONE);
                    setSignInUI4Egls(View.VISIBLE);
                } else if (pageActionStack.peek() == Action.UI.SIGN_IN_REGISTER_VERIFY.ordinal()) {
                    setSignInUI4Base(View.GONE);
                    setSignInUI4Egls(View.GONE);
                    setSignInUI4RegisterInfo(View.GONE);
                    setSignInUI4PlayerInfo(View.GONE);
                    setSignInUI4ChannelSelect(View.GONE);
                    setSignInUI4PlayerList(View.GONE);
                    setSignInUI4RegisterVerify(View.VISIBLE);
                } else if (pageActionStack.peek() == Action.UI.SIGN_IN_REGISTER_INFO.ordinal()) {
                    setSignInUI4Base(View.GONE);
                    setSignInUI4Egls(View.GONE);
                    setSignInUI4RegisterVerify(View.GONE);
                    setSignInUI4PlayerInfo(View.GONE);
                    setSignInUI4ChannelSelect(View.GONE);
                    setSignInUI4PlayerList(View.GONE);
                    setSignInUI4RegisterInfo(View.VISIBLE);
                } else if (pageActionStack.peek() == Action.UI.SIGN_IN_PLAYER_INFO.ordinal()) {
                    setSignInUI4Egls(View.GONE);
                    setSignInUI4RegisterVerify(View.GONE);
                    setSignInUI4RegisterInfo(View.GONE);
                    setSignInUI4Base(View.GONE);
                    setSignInUI4ChannelSelect(View.GONE);
                    setSignInUI4PlayerList(View.GONE);
                    setSignInUI4PlayerInfo(View.VISIBLE);
                } else if (pageActionStack.peek() == Action.UI.SIGN_IN_CHANNEL_SELECT.ordinal()) {
                    setSignInUI4Egls(View.GONE);
                    setSignInUI4RegisterVerify(View.GONE);
                    setSignInUI4RegisterInfo(View.GONE);
                    setSignInUI4Base(View.GONE);
                    setSignInUI4PlayerInfo(View.GONE);
                    setSignInUI4PlayerList(View.GONE);
                    setSignInUI4ChannelSelect(View.VISIBLE);
                } else if (pageActionStack.peek() == Action.UI.SIGN_IN_PLAYER_LIST.ordinal()) {
                    setSignInUI4Egls(View.GONE);
                    setSignInUI4RegisterVerify(View.GONE);
                    setSignInUI4RegisterInfo(View.GONE);
                    setSignInUI4Base(View.GONE);
                    setSignInUI4PlayerInfo(View.GONE);
                    setSignInUI4ChannelSelect(View.GONE);
                    setSignInUI4PlayerList(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onPressCross(boolean isSystemKey) {
        if (pageActionStack.size() == 1) {
            if (GameSupport.getInstance().isHaveSDKActionHandler()) {
                GameSupport.getInstance()
                        .getSDKActionHandler()
                        .onHandleLogin(1, null, null, null, null, "");
            }
            closeSelf();
        } else {
            pageActionStack.pop();
            changeUI(ibSignInClose);
        }
    }

    /**
     * Lets other code push a page ordinal and redraw at once. An ordinal that changeUI does not
     * handle is kept on the stack but changes no view.
     */
    public void setAction(int action) {
        pageActionStack.push(action);
        changeUI(null);
    }

    /**
     * Returns the current page ordinal. The stack must not be empty, because Stack.peek throws
     * EmptyStackException then.
     */
    public int getAction() {
        return pageActionStack.peek();
    }

    /**
     * Takes effect at the next changeUI or setSignInUI4Egls call, and closeSelf clears it.
     */
    public void setPasswordChanged(boolean isPasswordChanged) {
        this.isPasswordChanged = isPasswordChanged;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(ibSignInClose)) {
            onPressCross(false);
        } else if (v.equals(ibSignInEgls)) {
            // Opens the saved-account list when initData loaded one, and the account page
            // otherwise.
            if (eglsAgpPlayerList != null) {
                pageActionStack.push(Action.UI.SIGN_IN_PLAYER_LIST.ordinal());
            } else {
                pageActionStack.push(Action.UI.SIGN_IN_EGLS.ordinal());
            }
            changeUI(v);
        } else if (v.equals(btnSignInChannel)) {
            // From the base page this opens the account page, and from the stored-player page it
            // opens channel selection. On any other page nothing is pushed and the same page is
            // redrawn.
            if (pageActionStack.peek() == Action.UI.SIGN_IN_BASE.ordinal()) {
                pageActionStack.push(Action.UI.SIGN_IN_EGLS.ordinal());
            } else if (pageActionStack.peek() == Action.UI.SIGN_IN_PLAYER_INFO.ordinal()) {
                pageActionStack.push(Action.UI.SIGN_IN_CHANNEL_SELECT.ordinal());
            }
            changeUI(v);
        } else if (v.equals(btnSignInRegister)) {
            // On the base page the button starts the CR or LINE login, checked in the same order
            // as its text in setSignInUI4Base, and it does nothing when neither flag is set. On
            // other pages it opens registration.
            if (pageActionStack.peek() == Action.UI.SIGN_IN_BASE.ordinal()) {
                if (GamePlatform.isEnableCRSignIn) {
                    showProgress();
                    SdkSessionManager.getInstance().markNeedLogout("6");
                    SdkSessionManager.getInstance().loginWithCR(this, true);
                } else if (GamePlatform.isEnableLineSignIn) {
                    showProgress();
                    SdkSessionManager.getInstance().markNeedLogout("8");
                    SdkSessionManager.getInstance().loginWithLine(this, true);
                }
            } else {
                pageActionStack.push(Action.UI.SIGN_IN_REGISTER_VERIFY.ordinal());
                changeUI(v);
            }
        } else if (v.equals(btnSignInForget)) {
            Intent intent = new Intent(this, GameRetrieveActivity.class);
            startActivity(intent);
        } else if (v.equals(ibSignInCheck)) {
            // Only the flag and its icon change. The registration branch of the confirm button
            // reads the flag when it is pressed.
            if (isAgreementChecked) {
                isAgreementChecked = false;
                ibSignInCheck.setImageResource(R.drawable.kr_39);
            } else {
                isAgreementChecked = true;
                ibSignInCheck.setImageResource(R.drawable.kr_40);
            }
        } else if (v.equals(tvSignInAgreement2)) {
            Intent intent = new Intent(this, GameAgreementActivity.class);
            intent.putExtra("isHideRootBG", true);
            startActivity(intent);
        } else if (v.equals(asmstvSignInGetVerifyCode)) {
            // Ignores taps while a countdown is showing. isStarted becomes true at the first
            // onTick, not at start.
            if (mVerifyViewCDT.isStarted()) {
                return;
            }
            String username = etSignInInput1.getText().toString();
            // What is accepted depends on SignInConfig.isEnableMobileSignIn: a phone number or a
            // mail address with it, only mail without it. The countdown starts before the request
            // is sent, and handleResultFromHelper resets it if the request fails.
            if (!TextUtils.isEmpty(username)) {
                boolean isMobile = FormatUtil.isPhoneNumber(username);
                boolean isMail = FormatUtil.isEmail(username);
                if (SignInConfig.isEnableMobileSignIn) {
                    if (isMobile || isMail) {
                        mVerifyViewCDT.start();

                        if (isMobile) {
                            // The number passes through formatPhoneNumber and is written back into
                            // the field, then sent with getAreaCode prepended. Registration later
                            // prefixes it the same way, so both calls target the same number.
                            String mobile = SdkSessionManager.getInstance().formatPhoneNumber(username);
                            etSignInInput1.setText(mobile);
                            SdkSessionManager.getInstance().verifyMobileForRegister(
                                    SdkSessionManager.getInstance().getAreaCode() + mobile, null);
                        } else if (isMail) {
                            SdkSessionManager.getInstance().verifyMailForRegister(username, null);
                        }
                    } else {
                        LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_74));
                    }
                } else {
                    if (isMail) {
                        mVerifyViewCDT.start();
                        SdkSessionManager.getInstance().verifyMailForRegister(username, null);
                    } else {
                        LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_22));
                    }
                }
            } else {
                // An empty field gets a message chosen by the same flag.
                if (SignInConfig.isEnableMobileSignIn) {
                    LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_73));
                } else {
                    LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_18));
                }
            }
        } else if (v.equals(btnSignInAdd)) {
            // Opens the account page above the list, so back returns to the list.
            pageActionStack.push(Action.UI.SIGN_IN_EGLS.ordinal());
            changeUI(v);
        } else if (v.equals(ivSignInConfirm)) {
            // What confirm does depends on the top page. On the base page it signs in as a guest,
            // or, with SignInConfig.isEnableGamePlusSignIn, calls loginWithUid with the literal
            // prefix before the typed digits. For example, typing "12345678" sends "01012345678".
            // When getText is null, an empty string is sent.
            if (pageActionStack.peek() == Action.UI.SIGN_IN_BASE.ordinal()) {
                showProgress();
                if (SignInConfig.isEnableGamePlusSignIn) {
                    String phoneNumber = "";
                    String areaCode = "";
                    if (etSignInInput1.getText() != null) {
                        areaCode = "010";
                        phoneNumber = areaCode + etSignInInput1.getText().toString();
                    }
                    SdkSessionManager.getInstance().loginWithUid(this, phoneNumber,
                            true);
                } else {
                    SdkSessionManager.getInstance().loginAsGuest(this, true);
                }
            } else if (pageActionStack.peek() == Action.UI.SIGN_IN_PLAYER_INFO.ordinal()) {
                showProgress();
                SdkSessionManager.getInstance().loginWithStoredAccount(this, true);
            } else if (pageActionStack.peek() == Action.UI.SIGN_IN_EGLS.ordinal()) {
                // Account login. An empty account and an empty password each stop with their own
                // toast. A phone number is formatted, written back and sent with the area code
                // prepended, and any other input is sent as typed.
                String accountOrEmail = etSignInInput1.getText().toString();
                String password = etSignInInput3.getText().toString();
                if (FormatUtil.isEmpty(accountOrEmail)) {
                    LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_1));
                } else {
                    // When FormatUtil.spliteWithSpace returns more than one piece, the pieces are
                    // joined with no separator, trimmed and written back to the field. This
                    // happens before the password check, so the field changes even if that check
                    // then stops.
                    String[] array = FormatUtil.spliteWithSpace(accountOrEmail);
                    if (array.length > 1) {
                        String removeAllSpaceString = "";
                        for (int i = 0; i < array.length; i++) {
                            removeAllSpaceString = removeAllSpaceString + array[i];
                        }
                        accountOrEmail = removeAllSpaceString.trim();
                        etSignInInput1.setText(accountOrEmail);
                    }
                    if (password == null || password.equals("")) {
                        LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_2));
                    } else {
                        showProgress();
                        if (FormatUtil.isPhoneNumber(accountOrEmail)) {
                            String mobile = SdkSessionManager.getInstance().formatPhoneNumber(accountOrEmail);
                            etSignInInput1.setText(mobile);
                            SdkSessionManager.getInstance().loginWithAccount(this,
                                    SdkSessionManager.getInstance().getAreaCode() + mobile, password,
                                    true);
                        } else {
                            SdkSessionManager.getInstance().loginWithAccount(this, accountOrEmail, password, true);
                        }
                    }
                }
            } else if (pageActionStack.peek() == Action.UI.SIGN_IN_REGISTER_VERIFY.ordinal()) {
                // Registration checks run in order: contact, code, password and agreement, each
                // stopping with its own toast. Only after all four pass is progress shown and
                // registerMobile or registerMail called.
                String contact = etSignInInput1.getText().toString();
                String authCode = etSignInInput2.getText().toString();
                String password = etSignInInput3.getText().toString();

                if (!TextUtils.isEmpty(contact)) {
                    boolean isMobile = FormatUtil.isPhoneNumber(contact);
                    boolean isMail = FormatUtil.isEmail(contact);
                    if (SignInConfig.isEnableMobileSignIn) {
                        if (!isMobile && !isMail) {
                            LogUtil.toast(this,
                                    getString(R.string.velvorix_agp_sys_tip_74));
                            return;
                        }
                    } else {
                        if (!isMail) {
                            LogUtil.toast(this,
                                    getString(R.string.velvorix_agp_sys_tip_22));
                            return;
                        }
                    }
                } else {
                    // The empty-contact message here is chosen by CN publishment, while the
                    // request-code branch chooses it by SignInConfig.isEnableMobileSignIn.
                    if (GameSupport.getInstance().isCNPublishment()) {
                        LogUtil.toast(this,
                                getString(R.string.velvorix_agp_sys_tip_73));
                    } else {
                        LogUtil.toast(this,
                                getString(R.string.velvorix_agp_sys_tip_18));
                    }
                    return;
                }
                if (TextUtils.isEmpty(authCode)) {
                    LogUtil.toast(this,
                            getString(R.string.velvorix_agp_sys_tip_11));
                    return;
                } else {
                    if (TextUtils.isEmpty(password)) {
                        LogUtil.toast(this,
                                getString(R.string.velvorix_agp_sys_tip_2));
                        return;
                    }
                }

                if (isAgreementChecked) {
                    showProgress();

                    // Recomputed after validation. A phone number is registered with the area code
                    // prepended, matching the code request, and a mail address is registered as
                    // typed.
                    boolean isMobile = FormatUtil.isPhoneNumber(contact);
                    boolean isMail = FormatUtil.isEmail(contact);
                    if (isMobile) {
                        String mobile = SdkSessionManager.getInstance().formatPhoneNumber(contact);
                        etSignInInput1.setText(mobile);
                        SdkSessionManager.getInstance().registerMobile(
                                SdkSessionManager.getInstance().getAreaCode() + mobile,
                                authCode, password);
                    } else if (isMail) {
                        SdkSessionManager.getInstance().registerMail(contact, authCode, password);
                    }
                } else {
                    LogUtil.toast(this,
                            getString(R.string.velvorix_agp_sys_tip_27));
                }
            }
        } else if (v.equals(ibSignInGuest) || v.equals(btnSignInGuestKR)) {
            // Guest login from either guest button. Unlike the third-party branches, it records no
            // logout type.
            showProgress();
            SdkSessionManager.getInstance().loginAsGuest(this, true);
        } else if (v.equals(ibSignInWeChat)) {
            showProgress();
            // Each third-party branch passes its own type code to markNeedLogout before starting
            // that login. These are the codes setHeadImage maps to avatars.
            SdkSessionManager.getInstance().markNeedLogout("4");
            SdkSessionManager.getInstance().loginWithWeChat(this, true);
        } else if (v.equals(ibSignInQQ)) {
            showProgress();
            SdkSessionManager.getInstance().markNeedLogout("5");
            SdkSessionManager.getInstance().loginWithQQ(this, true);
        } else if (v.equals(btnSignInGoogle) || v.equals(ibSignInGoogle)) {
            showProgress();
            SdkSessionManager.getInstance().markNeedLogout("2");
            SdkSessionManager.getInstance().loginWithGoogle(this, true);
        } else if (v.equals(btnSignInFacebook) || v.equals(ibSignInFacebook)) {
            showProgress();
            SdkSessionManager.getInstance().markNeedLogout("3");
            SdkSessionManager.getInstance().loginWithFacebook(this, true);
        } else if (v.equals(ibSignInCR)) {
            // The same call sequence as the CR branch of btnSignInRegister on the base page.
            showProgress();
            SdkSessionManager.getInstance().markNeedLogout("6");
            SdkSessionManager.getInstance().loginWithCR(this, true);
        } else if (v.equals(ibSignInLine)) {
            showProgress();
            SdkSessionManager.getInstance().markNeedLogout("8");
            SdkSessionManager.getInstance().loginWithLine(this, true);
        } else if (v.equals(tvSignInAreaCode)) {
            //Select area code
            if (GamePlatform.isEnableMobileSignIn) {
                showPopSelectorDialog(new GameBaseActivity.PopSelectorCallback() {
                    @Override
                    public void onItemClicked(Dialog selector, int position) {
                        // Without an area-code list, the tap only dismisses the selector.
                        if (GameSettings.areaCodeInfos != null) {
                            SdkSessionManager.getInstance().setAreaCodeIndex(position);
                            tvSignInAreaCode.setText(SdkSessionManager.getInstance().getAreaCodeForUI());
                        }
                        selector.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog selector) {
                        selector.dismiss();
                    }
                });
            }
        }
    }

    private class GamePlusInputFilter implements InputFilter {

        /**
         * Returning "" rejects the inserted text, and returning source keeps it. With 7 digits
         * present, typing "5" passes and gives 8; with 8 present, any insert is rejected. When
         * FormatUtil.isNumber rejects a pasted run, the whole run is dropped. A deletion has an
         * empty source, so it goes ahead whatever is returned.
         */
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Digits only, at most 8 characters
            if (dest.toString().length() >= 8) {
                return "";
            } else {
                if (!FormatUtil.isNumber(source.toString())) {
                    return "";
                }
            }
            return source;
        }

    }

    /**
     * Countdown for the request-code button. While it runs, each tick locks the button, greys it
     * and shows the seconds left between two tip strings, and onFinish restores the button.
     * isStarted tracks whether a countdown is showing, so onClick can ignore repeated taps.
     */
    private class VerifyViewCDT extends CountDownTimer {

        private boolean isStarted = false;

        public VerifyViewCDT(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public boolean isStarted() {
            return isStarted;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (asmstvSignInGetVerifyCode != null) {
                isStarted = true;
                asmstvSignInGetVerifyCode.setClickable(false);
                asmstvSignInGetVerifyCode.setBackgroundResource(
                        com.velvorix.support.R.drawable.velvorix_support_shape_r12_666666);
                asmstvSignInGetVerifyCode.setText(getString(R.string.velvorix_agp_sys_tip_34)
                        + millisUntilFinished / 1000 + getString(R.string.velvorix_agp_sys_tip_35));
            }
        }

        @Override
        public void onFinish() {
            asmstvSignInGetVerifyCode.setClickable(true);
            asmstvSignInGetVerifyCode.setBackgroundResource(
                    com.velvorix.support.R.drawable.velvorix_support_selector_common_button_r12);
            asmstvSignInGetVerifyCode.setText(getString(R.string.velvorix_agp_newaccount_text_3));
            isStarted = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (GamePlatform.isEnableLineSignIn) {
            LINEHelper.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }
    }

}
