/*
 * Runs a two-screen flow for binding a sign-in channel to an existing account. The base screen
 * shows quick-bind buttons picked by publishment region, sign-in flags and, under multi-bind,
 * whether GameNative already reports that channel bound. The form screen takes an identifier, a
 * verification code and a password. The action field records which screen is showing, and changeUI
 * swaps the visibility of the two groups. Channel buttons show progress and hand off to
 * SdkSessionManager, and handleResultFromHelper turns each reply into a toast, a countdown reset,
 * a result code or closing. VerifyViewCDT, created in initData, locks the get-code button between
 * code requests.
 */
package com.velvorix.platform.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.velvorix.nat.GameNative;
import com.velvorix.platform.R;
import com.velvorix.platform.components.GameBaseActivity;
import com.velvorix.platform.components.GamePlatform;
import com.velvorix.platform.components.SignInConfig;
import com.velvorix.platform.components.SdkSessionManager;
import com.velvorix.support.base.Action;
import com.velvorix.support.base.Action.Request;
import com.velvorix.support.base.Action.Response;
import com.velvorix.support.base.Action.Step;
import com.velvorix.support.base.Action.UI;
import com.velvorix.support.base.GameSettings;
import com.velvorix.support.components.GameSupport;
import com.velvorix.support.line.LINEHelper;
import com.velvorix.support.utils.FormatUtil;
import com.velvorix.support.utils.LogUtil;
import com.velvorix.support.views.AutoScaleMinSizeTextView;

/**
 * Form fields are looked up in initViews, and every click on them goes through the single onClick
 * below.
 */
public class GameChannelBindActivity extends GameBaseActivity implements View.OnClickListener {
    private LinearLayout llChannelBindRoot;
    private ConstraintLayout clGuestBindFrame;
    private TextView tvGuestBindTitle, tvGuestBindTip;
    private ImageButton ibGuestBindClose, // 标题栏
            ibGuestBindEgls, ibGuestBindWeChat, ibGuestBindQQ, ibGuestBindGoogle, ibGuestBindFacebook, ibGuestBindCR, ibGuestBindLINE; // 快速绑定
    private ImageView ivGuestBindInput1, ivGuestBindInput2, ivGuestBindInput3;
    private TextView tvGuestBindAreaCode;
    private EditText etGuestBindInput1, etGuestBindInput2, etGuestBindInput3;
    private AutoScaleMinSizeTextView asmstvGuestBindGetVerifyCode;
    private Button btnGuestBindConfirm;
    private LinearLayout llGuestBindAgreement;
    private ImageButton ibGuestBindCheck;
    private TextView tvGuestBindAgreement2;

    /**
     * Holds the ordinal of a UI value and is -1 until initData sets it to GUEST_BIND_BASE.
     * changeUI and onPressCross act only on GUEST_BIND_BASE and GUEST_BIND_EGLS; any other value
     * leaves the screen unchanged and makes the close button do nothing.
     */
    private int action = -1;
    /**
     * Agreement consent that confirm requires. setGuestBindUI4Egls sets it back to true, with the
     * ticked image, on every show or hide of the form, and the check button toggles it.
     */
    private boolean isAgreementChecked = true;

    /**
     * Countdown for the get-code button. It is built in initData and is used by the get-code
     * click, by handleResultFromHelper and by onDestroy.
     */
    private VerifyViewCDT mVerifyViewCDT;

    /**
     * Goes up by one for each quick-bind button that setGuestBindUI4Base sets to its visibility
     * argument. This happens on hide calls as well as show calls, because the argument is not
     * checked.
     */
    private int count = 0;

    /**
     * Single exit point for the flow. Result codes set with setResult before this call are the
     * ones the caller receives.
     */
    private void closeSelf() {
        finish();
    }

    /**
     * Shows or hides the title, the tip and the quick-bind buttons for the current region. CN
     * offers Egls, WeChat and QQ, KR offers Google and Facebook, and any other region offers Egls,
     * Google, Facebook, CR and LINE. A button whose sign-in flag is off is left as the layout set
     * it. Under multi-bind, a channel that GameNative reports as bound is forced to GONE whatever
     * the argument. For example, in CN with multi-bind on and WeChat already bound, a VISIBLE call
     * hides WeChat and does not count it.
     */
    private void setGuestBindUI4Base(int visibility) {
        tvGuestBindTitle.setVisibility(visibility);
        tvGuestBindTip.setVisibility(visibility);
        /**
         * 判断国内渠道/国外渠道
         */
        if (GameSupport.getInstance().isCNPublishment()) {
            // The Egls button covers both mail and mobile. Under multi-bind it is hidden once
            // either of the two is bound.
            if (SignInConfig.isEnableEglsSignIn) {
                if (SignInConfig.isMultiBind()) {
                    if (!(GameNative.isMultiBindMail() || GameNative.isMultiBindMobile())) {
                        ibGuestBindEgls.setVisibility(visibility);
                        count++;
                    } else {
                        ibGuestBindEgls.setVisibility(View.GONE);
                    }
                } else {
                    ibGuestBindEgls.setVisibility(visibility);
                    count++;
                }
            }

            if (SignInConfig.isEnableWeChatSignIn) {
                if (SignInConfig.isMultiBind()) {
                    if (!GameNative.isMultiBindWechat()) {
                        ibGuestBindWeChat.setVisibility(visibility);
                        count++;
                    } else {
                        ibGuestBindWeChat.setVisibility(View.GONE);
                    }
                } else {
                    ibGuestBindWeChat.setVisibility(visibility);
                    count++;
                }
            }

            if (SignInConfig.isEnableQQSignIn) {
                if (SignInConfig.isMultiBind()) {
                    if (!GameNative.isMultiBindQQ()) {
                        ibGuestBindQQ.setVisibility(visibility);
                        count++;
                    } else {
                        ibGuestBindQQ.setVisibility(View.GONE);
                    }
                } else {
                    ibGuestBindQQ.setVisibility(visibility);
                    count++;
                }
            }
        } else if (GameSupport.getInstance().isKRPublishment()) {
            if (SignInConfig.isEnableGoogleSignIn) {
                if (SignInConfig.isMultiBind()) {
                    if (!GameNative.isMultiBindGoogle()) {
                        ibGuestBindGoogle.setVisibility(visibility);
                        count++;
                    } else {
                        ibGuestBindGoogle.setVisibility(View.GONE);
                    }
                } else {
                    ibGuestBindGoogle.setVisibility(visibility);
                    count++;
                }
            }

            if (SignInConfig.isEnableFacebookSignIn) {
                if (SignInConfig.isMultiBind()) {
                    if (!GameNative.isMultiBindFacebook()) {
                        ibGuestBindFacebook.setVisibility(visibility);
                        count++;
                    } else {
                        ibGuestBindFacebook.setVisibility(View.GONE);
                    }
                } else {
                    ibGuestBindFacebook.setVisibility(visibility);
                    count++;
                }
            }
        } else {
            // This branch applies to every region other than CN and KR. It is the only place where
            // the CR and LINE buttons can be shown.
            if (SignInConfig.isEnableEglsSignIn) {
                if (SignInConfig.isMultiBind()) {
                    if (!(GameNative.isMultiBindMail() || GameNative.isMultiBindMobile())) {
                        ibGuestBindEgls.setVisibility(visibility);
                        count++;
                    } else {
                        ibGuestBindEgls.setVisibility(View.GONE);
                    }
                } else {
                    ibGuestBindEgls.setVisibility(visibility);
                    count++;
                }
            }

            if (SignInConfig.isEnableGoogleSignIn) {
                if (SignInConfig.isMultiBind()) {
                    if (!GameNative.isMultiBindGoogle()) {
                        ibGuestBindGoogle.setVisibility(visibility);
                        count++;
                    } else {
                        ibGuestBindGoogle.setVisibility(View.GONE);
                    }
                } else {
                    ibGuestBindGoogle.setVisibility(visibility);
                    count++;
                }
            }

            if (SignInConfig.isEnableFacebookSignIn) {
                if (SignInConfig.isMultiBind()) {
                    if (!GameNative.isMultiBindFacebook()) {
                        ibGuestBindFacebook.setVisibility(visibility);
                        count++;
                    } else {
                        ibGuestBindFacebook.setVisibility(View.GONE);
                    }
                } else {
                    ibGuestBindFacebook.setVisibility(visibility);
                    count++;
                }
            }

            // CR follows the same rule as the other channels. It is shown when enabled, unless
            // multi-bind is on and GameNative reports CR already bound.
            if (SignInConfig.isEnableCRSignIn) {
                if (SignInConfig.isMultiBind()) {
                    if (!GameNative.isMultiBindCR()) {
                        ibGuestBindCR.setVisibility(visibility);
                        count++;
                    } else {
                        ibGuestBindCR.setVisibility(View.GONE);
                    }
                } else {
                    ibGuestBindCR.setVisibility(visibility);
                    count++;
                }
            }

            if (SignInConfig.isEnableLineSignIn) {
                if (SignInConfig.isMultiBind()) {
                    if (!GameNative.isMultiBindLINE()) {
                        ibGuestBindLINE.setVisibility(visibility);
                        count++;
                    } else {
                        ibGuestBindLINE.setVisibility(View.GONE);
                    }
                } else {
                    ibGuestBindLINE.setVisibility(visibility);
                    count++;
                }
            }
        }
    }

    /**
     * Shows or hides every row of the account form. Outside CN with mobile sign-in, it also
     * refreshes the underlined area-code label from the session's current selection. It then picks
     * the agreement text by publisher and resets consent to ticked, so reopening the form never
     * keeps an earlier untick.
     */
    private void setGuestBindUI4Egls(int visibility) {
        ivGuestBindInput1.setVisibility(visibility);
        /**
         *
         * 判断国内渠道/国外渠道
         */
        if (!GameSupport.getInstance().isCNPublishment()) {
            if (SignInConfig.isEnableMobileSignIn) {
                // The selected area code is the label. Nothing is set when the list is null.
                if (GameSettings.areaCodeInfos != null) {
                    tvGuestBindAreaCode.setText(FormatUtil.getUnderLineSpanned(SdkSessionManager.getInstance().getAreaCodeForUI()));
                }
            }
        }
        etGuestBindInput1.setVisibility(visibility);
        ivGuestBindInput2.setVisibility(visibility);
        etGuestBindInput2.setVisibility(visibility);
        asmstvGuestBindGetVerifyCode.setVisibility(visibility);
        ivGuestBindInput3.setVisibility(visibility);
        etGuestBindInput3.setVisibility(visibility);
        btnGuestBindConfirm.setVisibility(visibility);
        llGuestBindAgreement.setVisibility(visibility);
        // When neither publisher check matches, the agreement label keeps whatever text the layout
        // gave it.
        if (SignInConfig.isEglsPublisher()) {
            tvGuestBindAgreement2.setText(getString(R.string.velvorix_agp_newaccount_text_5));
        } else if (SignInConfig.isELivePublisher()) {
            tvGuestBindAgreement2.setText(getString(R.string.velvorix_agp_newaccount_text_11));
        }
        isAgreementChecked = true;
        ibGuestBindCheck.setImageResource(R.drawable.kr_40);
    }

    /**
     * Hides the outgoing group before showing the incoming one, so the two groups are never
     * visible together. The view argument has no effect on which screen is chosen.
     */
    @Override
    protected void changeUI(View view) {
        if (action == UI.GUEST_BIND_BASE.ordinal()) {
            this.setGuestBindUI4Egls(View.GONE);
            this.setGuestBindUI4Base(View.VISIBLE);
        } else if (action == UI.GUEST_BIND_EGLS.ordinal()) {
            this.setGuestBindUI4Base(View.GONE);
            this.setGuestBindUI4Egls(View.VISIBLE);
        }
    }

    /**
     * Handles replies from SdkSessionManager requests and always hides progress first. A failed
     * code request resets the countdown. A failed mobile or mail bind either keeps the form open
     * with a toast and a failure report, or closes when the identifier or channel is already
     * bound. A successful bind sets a result code and closes. Other requests close on success or
     * already-bound, and otherwise reach the final toast and stay open.
     */
    @Override
    protected void handleResultFromHelper(int state, int request, int response, String msg) {
        this.hideProgress();
        // For both code-sending requests, success and failure alike fall through to the toast at
        // the end of this method.
        if (request == Action.Request.SEND_MOBILE_AUTH_CODE.ordinal()) {
            if (response != Response.SUCCESS.ordinal()) {
                // onFinish is called by hand because CountDownTimer.cancel only stops the ticks
                // and does not run onFinish. Together the two calls make the button clickable
                // again at once, so the user can retry.
                mVerifyViewCDT.onFinish();
                mVerifyViewCDT.cancel();
            }
        } else if (request == Action.Request.SEND_MAIL_AUTH_CODE.ordinal()) {
            if (response != Response.SUCCESS.ordinal()) {
                mVerifyViewCDT.onFinish();
                mVerifyViewCDT.cancel();
            }
        } else if (request == Request.BIND_MOBILE.ordinal() || request == Request.BIND_MAIL.ordinal()) {
            if (response != Response.SUCCESS.ordinal()) {
                // A wrong code clears only the code field and moves focus back to it. The
                // identifier and password stay, so the user can retype just the code.
                if (response == Response.AUTH_CODE_WRONG.ordinal()) {
                    hideProgress();
                    etGuestBindInput2.setFocusable(true);
                    etGuestBindInput2.requestFocus();
                    etGuestBindInput2.setText("");
                    etGuestBindInput2.setSelection(0);
                    LogUtil.toast(this, msg);
                    if (GameSupport.getInstance().isHaveSDKActionHandler()) {
                        // Every bind failure that keeps the screen open sends code 2 with the
                        // server message. onPressCross sends 1 with "cancel".
                        GameSupport.getInstance().getSDKActionHandler().onHandleChannelBind(2, null, null, msg);
                    }
                    return;
                }
                // A repeated account gets the same toast and report as a wrong code, but the
                // fields are left as they are.
                if (response == Response.ACCOUNT_REPEAT.ordinal()) {
                    hideProgress();
                    LogUtil.toast(this, msg);
                    if (GameSupport.getInstance().isHaveSDKActionHandler()) {
                        GameSupport.getInstance().getSDKActionHandler().onHandleChannelBind(2, null, null, msg);
                    }
                    return;
                } else if (response == Response.MAIL_BOUND.ordinal() || response == Response.MOBILE_BOUND.ordinal()) {
                    hideProgress();
                } else if (response == Response.BIND_CHANNEL_PRESENT.ordinal()) {
                    hideProgress();
                } else {
                    hideProgress();
                    LogUtil.toast(this, msg);
                    if (GameSupport.getInstance().isHaveSDKActionHandler()) {
                        GameSupport.getInstance().getSDKActionHandler().onHandleChannelBind(2, null, null, msg);
                    }
                    return;
                }
            } else {
                // On success the caller gets BIND_MOBILE_SUCCESS or BIND_EMAIL_SUCCESS as the
                // result code. It is set before closeSelf so that it is delivered.
                if (request == Request.BIND_MOBILE.ordinal()) {
                    setResult(Step.BIND_MOBILE_SUCCESS.ordinal());
                } else if (request == Request.BIND_MAIL.ordinal()) {
                    setResult(Step.BIND_EMAIL_SUCCESS.ordinal());
                }
                LogUtil.toast(this, msg);
            }
            // Only success and the already-bound outcomes reach this line. Every other failure
            // above has already returned.
            closeSelf();
            return;
        } else {
            if (response == Response.SUCCESS.ordinal()) {
                LogUtil.toast(this, msg);
                closeSelf();
                return;
            } else if (response == Response.MAIL_BOUND.ordinal() || response == Response.MOBILE_BOUND.ordinal() || response == Response.BIND_CHANNEL_PRESENT.ordinal()) {
                hideProgress();
                closeSelf();
                return;
            }
        }
        // Reached by code-sending requests of any outcome and by quick-channel failures that are
        // not already-bound. In these cases the activity stays open after the toast.
        LogUtil.toast(this, msg);
    }

    /**
     * Starts on the base screen. The countdown length is verifyIntervalTime in seconds, converted
     * to milliseconds, with a one-second tick. For example, 60 gives a 60000 ms timer that ticks
     * about 60 times.
     */
    @Override
    protected void initData() {
        action = UI.GUEST_BIND_BASE.ordinal();
        mVerifyViewCDT = new VerifyViewCDT(SignInConfig.verifyIntervalTime * 1000, 1000);
    }

    /**
     * Inflates the layout, looks up every view and routes their clicks to onClick. With mobile
     * sign-in enabled, the first input also gets a watcher that restyles the form as the user
     * types.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.velvorix_agp_channelbind_layout);

        llChannelBindRoot = this.findViewById(R.id.ll_channelbind_root);
        clGuestBindFrame = this.findViewById(R.id.cl_guestbind_frame);
        tvGuestBindTitle = this.findViewById(R.id.tv_guestbind_title);
        tvGuestBindTip = this.findViewById(R.id.tv_guestbind_tip);
        ibGuestBindClose = this.findViewById(R.id.ib_guestbind_close);
        ibGuestBindClose.setOnClickListener(this);
        ibGuestBindEgls = this.findViewById(R.id.ib_guestbind_egls);
        ibGuestBindEgls.setOnClickListener(this);
        ibGuestBindWeChat = this.findViewById(R.id.ib_guestbind_wechat);
        ibGuestBindWeChat.setOnClickListener(this);
        ibGuestBindQQ = this.findViewById(R.id.ib_guestbind_qq);
        ibGuestBindQQ.setOnClickListener(this);
        ibGuestBindGoogle = this.findViewById(R.id.ib_guestbind_google);
        ibGuestBindGoogle.setOnClickListener(this);
        ibGuestBindFacebook = this.findViewById(R.id.ib_guestbind_facebook);
        ibGuestBindFacebook.setOnClickListener(this);
        ibGuestBindCR = this.findViewById(R.id.ib_guestbind_cr);
        ibGuestBindCR.setOnClickListener(this);
        ibGuestBindLINE = this.findViewById(R.id.ib_guestbind_line);
        ibGuestBindLINE.setOnClickListener(this);
        ivGuestBindInput1 = this.findViewById(R.id.iv_guestbind_input1);
        tvGuestBindAreaCode = this.findViewById(R.id.tv_guestbind_area_code);
        tvGuestBindAreaCode.setOnClickListener(this);
        etGuestBindInput1 = this.findViewById(R.id.et_guestbind_input1);
        // With mobile sign-in the identifier can be a phone number or a mail address, so a watcher
        // switches the icons and the area-code label. Without mobile sign-in, only a different
        // hint is set and nothing is watched.
        if (SignInConfig.isEnableMobileSignIn) {
            etGuestBindInput1.setHint(this.getString(R.string.easygame_agp_accountLogin_hint_1));
            etGuestBindInput1.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s != null) {
                        // ivGuestBindInput2 is assigned only after this watcher is attached, so a
                        // change that fires before then returns early instead of touching a null
                        // view.
                        if (ivGuestBindInput2 == null)
                            return;
                        // A phone number switches both icons. Outside CN it also shows the
                        // area-code label and narrows the input to the dp_150 dimension to make
                        // room for the label.
                        if (FormatUtil.isPhoneNumber(s.toString())) {
                            ivGuestBindInput1.setImageResource(R.drawable.kr_117_1);
                            ivGuestBindInput2.setImageResource(R.drawable.kr_112_1);
                            /**
                             * 判断国内渠道/国外渠道
                             */
                            if (!GameSupport.getInstance().isCNPublishment()) {
                                if (SignInConfig.isEnableMobileSignIn) {
                                    tvGuestBindAreaCode.setVisibility(View.VISIBLE);
                                    // Cloning the current constraints and changing only the input
                                    // width keeps every other constraint in the frame as it was.
                                    ConstraintSet constraintSet = new ConstraintSet();
                                    constraintSet.clone(clGuestBindFrame);
                                    constraintSet.constrainWidth(etGuestBindInput1.getId(), getResources().getDimensionPixelSize(R.dimen.egls_support_dp_150));
                                    constraintSet.applyTo(clGuestBindFrame);
                                }
                            }
                            return;
                        } else if (FormatUtil.isEmail(s.toString())) {
                            ivGuestBindInput1.setImageResource(R.drawable.kr_114_1);
                            ivGuestBindInput2.setImageResource(R.drawable.kr_118_1);
                            /**
                             * 判断国内渠道/国外渠道
                             */
                            if (!GameSupport.getInstance().isCNPublishment()) {
                                if (SignInConfig.isEnableMobileSignIn) {
                                    tvGuestBindAreaCode.setVisibility(View.GONE);
                                    ConstraintSet constraintSet = new ConstraintSet();
                                    constraintSet.clone(clGuestBindFrame);
                                    constraintSet.constrainWidth(etGuestBindInput1.getId(), getResources().getDimensionPixelSize(R.dimen.egls_support_dp_180));
                                    constraintSet.applyTo(clGuestBindFrame);
                                }
                            }
                            return;
                        } else {
                            // Text that is neither a phone number nor a mail address changes only
                            // the first icon. The second icon keeps whatever the last match set.
                            ivGuestBindInput1.setImageResource(R.drawable.kr_115_1);
                            /**
                             * 判断国内渠道/国外渠道
                             */
                            if (!GameSupport.getInstance().isCNPublishment()) {
                                if (SignInConfig.isEnableMobileSignIn) {
                                    tvGuestBindAreaCode.setVisibility(View.GONE);
                                    ConstraintSet constraintSet = new ConstraintSet();
                                    constraintSet.clone(clGuestBindFrame);
                                    constraintSet.constrainWidth(etGuestBindInput1.getId(), getResources().getDimensionPixelSize(R.dimen.egls_support_dp_180));
                                    constraintSet.applyTo(clGuestBindFrame);
                                }
                            }
                            return;
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else {
            etGuestBindInput1.setHint(this.getString(R.string.velvorix_agp_accountLogin_hint_3));
        }
        ivGuestBindInput2 = this.findViewById(R.id.iv_guestbind_input2);
        etGuestBindInput2 = this.findViewById(R.id.et_guestbind_input2);
        asmstvGuestBindGetVerifyCode = this.findViewById(R.id.asmstv_guestbind_getverifycode);
        asmstvGuestBindGetVerifyCode.setOnClickListener(this);
        ivGuestBindInput3 = this.findViewById(R.id.iv_guestbind_input3);
        etGuestBindInput3 = this.findViewById(R.id.et_guestbind_input3);
        btnGuestBindConfirm = this.findViewById(R.id.btn_guestbind_confirm);
        btnGuestBindConfirm.setOnClickListener(this);
        llGuestBindAgreement = this.findViewById(R.id.ll_guestbind_agreement);
        this.ibGuestBindCheck = this.findViewById(R.id.ib_guestbind_check);
        this.ibGuestBindCheck.setOnClickListener(this);
        this.tvGuestBindAgreement2 = this.findViewById(R.id.tv_guestbind_agreement2);
        this.tvGuestBindAgreement2.setOnClickListener(this);
    }

    /**
     * Forwards results to LINEHelper so the LINE bind can finish. The forwarding is gated on
     * GamePlatform's LINE flag, not on the SignInConfig flag that shows the button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (GamePlatform.isEnableLineSignIn) {
            LINEHelper.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Dispatches on the identity of the clicked view. Each quick-channel button shows progress and
     * starts its bind, and the reply comes back through handleResultFromHelper.
     */
    @Override
    public void onClick(View view) {
        if (view.equals(ibGuestBindClose)) {
            // The close button takes the same path as the back key: onPressCross with false.
            this.onPressCross(false);
        } else if (view.equals(ibGuestBindEgls)) {
            // Switches to the account form. changeUI reads the new action value to decide what to
            // show.
            action = UI.GUEST_BIND_EGLS.ordinal();
            this.changeUI(view);
        } else if (view.equals(ibGuestBindWeChat)) {
            // Progress stays visible until handleResultFromHelper hides it when the bind reply
            // arrives.
            this.showProgress();
            SdkSessionManager.getInstance().bindWeChat(this);
        } else if (view.equals(ibGuestBindQQ)) {
            this.showProgress();
            SdkSessionManager.getInstance().bindQQ(this);
        } else if (view.equals(ibGuestBindGoogle)) {
            this.showProgress();
            SdkSessionManager.getInstance().bindGoogle(this);
        } else if (view.equals(ibGuestBindFacebook)) {
            this.showProgress();
            SdkSessionManager.getInstance().bindFacebook(this);
        } else if (view.equals(ibGuestBindCR)) {
            this.showProgress();
            SdkSessionManager.getInstance().bindCR(this);
        } else if (view.equals(ibGuestBindLINE)) {
            this.showProgress();
            SdkSessionManager.getInstance().bindLine(this);
        } else if (view.equals(this.ibGuestBindCheck)) {
            // Toggles consent and its image together, so the tick shown always matches
            // isAgreementChecked.
            if (isAgreementChecked) {
                //切换为未打勾图片
                isAgreementChecked = false;
                this.ibGuestBindCheck.setImageResource(R.drawable.kr_39);
            } else {
                isAgreementChecked = true;
                //切换为已打勾图片
                this.ibGuestBindCheck.setImageResource(R.drawable.kr_40);
            }
        } else if (view.equals(this.tvGuestBindAgreement2)) {
            // Opens the agreement page with isHideRootBG set to true.
            Intent intent = new Intent(this, GameAgreementActivity.class);
            intent.putExtra("isHideRootBG", true);
            this.startActivity(intent);
        } else if (view.equals(asmstvGuestBindGetVerifyCode)) {
            // Asks for a verification code for the typed identifier. The checks and the request
            // differ by region.
            String number = etGuestBindInput1.getText().toString();
            // Taps are ignored while a countdown is running. isStarted becomes true on the first
            // tick and false again in onFinish.
            if (mVerifyViewCDT.isStarted())
                return;
            if (!TextUtils.isEmpty(number)) {
                boolean isPhone = FormatUtil.isPhoneNumber(number);
                boolean isMail = FormatUtil.isEmail(number);
                /**
                 * 判断国内渠道/国外渠道
                 */
                if (GameSupport.getInstance().isCNPublishment()) {
                    if (isPhone || isMail) {
                        mVerifyViewCDT.start();
                    } else {
                        LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_74));
                        return;
                    }
                    if (isPhone) {
                        // The phone number is normalised, written back into the field so the
                        // confirm step sends the same text, and prefixed with the selected area
                        // code.
                        number = SdkSessionManager.getInstance().formatPhoneNumber(number);
                        etGuestBindInput1.setText(number);
                        SdkSessionManager.getInstance().verifyMobileForBind(SdkSessionManager.getInstance().getAreaCode() + number, null);
                        return;
                    } else if (isMail) {
                        SdkSessionManager.getInstance().verifyMailForBind(number, null);
                        return;
                    } else {
                        return;
                    }
                } else {
                    // Outside CN only a mail address can receive a code. A phone number or any
                    // other text gets a toast and starts no countdown.
                    if (isMail) {
                        mVerifyViewCDT.start();
                        SdkSessionManager.getInstance().verifyMailForBind(number, null);
                        return;
                    } else {
                        LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_22));
                        return;
                    }
                }

            } else {
                /**
                 * 判断国内渠道/国外渠道
                 */
                if (!GameSupport.getInstance().isCNPublishment()) {
                    LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_20));
                    return;
                } else {
                    LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_75));
                    return;
                }
            }
        } else if (view.equals(btnGuestBindConfirm)) {
            // Checks run in this order before anything is sent: identifier not empty, identifier
            // format for the region, code not empty, password not empty, agreement ticked.
            // Progress is shown only after every check passes, so an early return never leaves a
            // spinner up.
            String number = etGuestBindInput1.getText().toString();
            String verify = etGuestBindInput2.getText().toString();
            String password = etGuestBindInput3.getText().toString();
            if (!TextUtils.isEmpty(number)) {
                boolean isPhone = FormatUtil.isPhoneNumber(number);
                boolean isMail = FormatUtil.isEmail(number);
                /**
                 * 判断国内渠道/国外渠道
                 */
                if (GameSupport.getInstance().isCNPublishment()) {
                    if (!isPhone && !isMail) {
                        LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_74));
                        return;
                    }
                } else {
                    if (!isMail) {
                        LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_22));
                        return;
                    }
                }
                if (TextUtils.isEmpty(verify)) {
                    LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_11));
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_2));
                    return;
                } else {
                    if (isAgreementChecked) {
                        this.showProgress();
                    } else {
                        LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_27));
                        return;
                    }
                    // The phone number gets the same formatting and area-code prefix as the
                    // get-code path, so the bind request names the same number the code was sent
                    // to.
                    if (isPhone) {
                        number = SdkSessionManager.getInstance().formatPhoneNumber(number);
                        etGuestBindInput1.setText(number);
                        SdkSessionManager.getInstance().bindMobileWithAccount(SdkSessionManager.getInstance().getAreaCode() + number, verify, password);
                        return;
                    } else if (isMail) {
                        SdkSessionManager.getInstance().bindMailWithAccount(number, verify, password);
                        return;
                    } else {
                        return;
                    }
                }
            } else {
                /**
                 * 判断国内渠道/国外渠道
                 */
                if (!GameSupport.getInstance().isCNPublishment()) {
                    LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_20));
                    return;
                } else {
                    LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_75));
                    return;
                }
            }
        } else if (view.equals(this.tvGuestBindAreaCode)) {
            // Opens the area-code picker. Choosing an entry stores its index in the session and
            // refreshes the label, and the dialog is dismissed whether the user picks or cancels.
            showPopSelectorDialog(new PopSelectorCallback() {
                @Override
                public void onItemClicked(Dialog dialog, int position) {
                    // If the area-code list is null the selection is ignored, but the dialog still
                    // closes.
                    if (GameSettings.areaCodeInfos != null) {
                        SdkSessionManager.getInstance().setAreaCodeIndex(position);
                        tvGuestBindAreaCode.setText(SdkSessionManager.getInstance().getAreaCodeForUI());
                    }
                    dialog.dismiss();
                }

                @Override
                public void onCancel(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Binding needs an existing user record. Without one the activity is finished right after the
     * base class's onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!GameNative.isHaveUserRecord()) {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The countdown is cancelled before teardown so that later ticks do not update the button
        // of a destroyed activity.
        mVerifyViewCDT.cancel();
        super.onDestroy();
    }

    /**
     * Back works in two levels. From the form it returns to the base screen, and from the base
     * screen it reports code 1 with "cancel" and closes.
     */
    @Override
    protected void onPressCross(boolean isSystemKey) {
        if (action == UI.GUEST_BIND_EGLS.ordinal()) {
            action = UI.GUEST_BIND_BASE.ordinal();
            this.changeUI(ibGuestBindClose);
        } else if (action == UI.GUEST_BIND_BASE.ordinal()) {
            if (GameSupport.getInstance().isHaveSDKActionHandler()) {
                GameSupport.getInstance().getSDKActionHandler().onHandleChannelBind(1, null, null, "cancel");
            }
            this.closeSelf();
        }
    }

    /**
     * 倒计时
     */
    private class VerifyViewCDT extends CountDownTimer {
        /**
         * Reports whether the countdown is running, for the get-code click. It is set on each tick
         * rather than in start, and cleared in onFinish.
         */
        private boolean isStarted = false;

        public boolean isStarted() {
            return isStarted;
        }

        /**
         * Both durations are in milliseconds. initData passes the configured interval times 1000,
         * with a tick of 1000.
         */
        public VerifyViewCDT(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            asmstvGuestBindGetVerifyCode.setClickable(true);
            asmstvGuestBindGetVerifyCode.setBackgroundResource(com.velvorix.support.R.drawable.velvorix_support_selector_common_button_r12);
            asmstvGuestBindGetVerifyCode.setText(getString(R.string.velvorix_agp_newaccount_text_3));
            isStarted = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // A tick disables the button and shows the grey background before writing the seconds
            // left, so repeated taps cannot start a second request.
            if (asmstvGuestBindGetVerifyCode != null) {
                isStarted = true;
                asmstvGuestBindGetVerifyCode.setClickable(false);
                asmstvGuestBindGetVerifyCode.setBackgroundResource(com.velvorix.support.R.drawable.velvorix_support_shape_r12_666666);
                // The label shows whole seconds left, with the division rounding down. For
                // example, millisUntilFinished = 59400 shows 59.
                asmstvGuestBindGetVerifyCode.setText(getString(R.string.velvorix_agp_sys_tip_34) + (millisUntilFinished / 1000) + getString(R.string.velvorix_agp_sys_tip_35));
            }
        }
    }
}
