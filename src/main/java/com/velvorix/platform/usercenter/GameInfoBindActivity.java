/*
 * Runs the screen where the player binds a mobile number or email to the stored account, or
 * replaces one already bound. initData reads the intent and decides whether the player must first
 * confirm a code sent to a contact already bound. changeUI builds either that confirmation view or
 * the entry view for a new contact. onClick sends code requests and submits, and
 * handleResultFromHelper receives each asynchronous reply. A confirmed code flips isPassCaptcha
 * and rebuilds the view; a bind success writes the new values to the local account database, sets
 * the activity result and finishes. The state passed between these steps is bindInfo,
 * isPassCaptcha and the captcha code, which is kept for the later bind call.
 */
package com.velvorix.platform.usercenter;

import android.app.Dialog;
import android.content.ContentValues;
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
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.velvorix.platform.R;
import com.velvorix.platform.components.GameBaseActivity;
import com.velvorix.platform.components.SignInConfig;
import com.velvorix.platform.components.SdkSessionManager;
import com.velvorix.platform.database.AccountDatabase;
import com.velvorix.support.base.Action;
import com.velvorix.support.base.GameSettings;
import com.velvorix.support.components.GameSupport;
import com.velvorix.support.utils.DESUtil;
import com.velvorix.support.utils.FormatUtil;
import com.velvorix.support.utils.LogUtil;
import com.velvorix.support.views.AutoScaleMinSizeTextView;

/*
 * 绑定界面
 */
public class GameInfoBindActivity extends GameBaseActivity implements View.OnClickListener{
    /**
     * Countdown that locks the get-code button after each code request. It is built once in
     * initData, restarted on every request and cancelled in onDestroy.
     */
    private BindInfoCDT mBindInfoCDT;

    private ConstraintLayout clInfoBindRoot;
    private ImageButton ibInfoBindClose;
    private TextView tvInfoBindTitle;
    /**
     * Area code selector, shown next to the first input only for mobile actions outside CN
     * publishment and only when mobile sign-in is enabled.
     */
    private TextView tvInfoBindAreaCode;
    /**
     * Holds either the masked, disabled contact already bound (confirmation step) or the editable
     * new mobile or email (entry step).
     */
    private EditText etInfoBindInputFirst;
    private ImageView ivInfoBindInputFirst;
    /**
     * Holds the code for the current step: the confirmation code before isPassCaptcha is true, the
     * bind auth code after.
     */
    private EditText etInfoBindInputSecond;
    private ImageView ivInfoBindInputSecond;
    /**
     * Get-code button; BindInfoCDT replaces its text with the remaining seconds while it is
     * locked.
     */
    private AutoScaleMinSizeTextView asmstvInfoBindGetVerifyCode;
    private Button btnInfoBindSubmit;
    /**
     * Toggle between the bound mobile and the bound email. changeUI shows it only when both are
     * bound, and only in the confirmation step.
     */
    private TextView tvInfoBindChange;

    /**
     * 调用方需要处理的操作类型
     */
    private int clientAction = 0;
    /**
     * 是否切换绑定模式
     */
    private boolean isChangeBindMode = false;
    /**
     * 是否通过图片验证码
     */
    private boolean isPassCaptcha = false;
    /**
     * 是否完成了绑定
     */
    private boolean isBindFinished = false;

    /**
     * 界面上显示的账号（可能是手机号或邮箱）
     */
    private String bindInfo;
    /**
     * 验证码
     */
    private String authCode = "";
    /**
     * 图片验证码Token
     */
    private String captcha = "";
    /**
     * 手机号（明文）
     */
    private String bindMobile = "";
    /**
     * 邮箱（明文）
     */
    private String bindEmail = "";

    /**
     * Reads the launch extras and sets the starting step. bindMobile and bindEmail stay as read
     * and may be null, so the code checks them with FormatUtil.isEmpty rather than equals.
     */
    @Override
    protected void initData() {
        clientAction = getIntent().getIntExtra("clientAction", 0);
        isChangeBindMode = getIntent().getBooleanExtra("isChangeBindMode", false);
        bindMobile = getIntent().getStringExtra("bind_mobile");
        bindEmail = getIntent().getStringExtra("bind_email");
        captcha = getIntent().getStringExtra("captcha");
        // A missing captcha extra is turned into "" so that the later bindAccount and
        // rebindAccount calls always receive a string.
        if (FormatUtil.isEmpty(captcha)) {
            captcha = "";
        }
        // The interval is in seconds and is scaled to milliseconds, ticking once per second. For
        // example, a verifyIntervalTime of 60 gives 60000 ms and about 60 ticks.
        mBindInfoCDT = new BindInfoCDT(SignInConfig.verifyIntervalTime * 1000, 1000);
        /*
         * 版本满足 "4.3" 且已有绑定的手机号或邮箱时，需要先通过图片验证，然后到第二级界面
         * 其余情况直接进入输入邮箱或手机的界面
         * */
        if (SdkSessionManager.getInstance().isVersionInRange("4.3") &&
                !(FormatUtil.isEmpty(bindEmail) && FormatUtil.isEmpty(bindMobile))) {
            // Confirmation step: the get-code button sends a code to the bound contact, and submit
            // validates that code instead of binding.
            isPassCaptcha = false;
        } else {
            // No bound contact, or the version check fails: the user goes straight to entering the
            // new mobile or email.
            isPassCaptcha = true;
        }
    }

    /**
     * Inflates the layout and routes the close, area code, get-code, submit and change views to
     * onClick. It also attaches the width-adjusting watcher to the first input.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.velvorix_agp_infobind_layout);

        clInfoBindRoot = findViewById(R.id.cl_infobind_root);
        ibInfoBindClose = findViewById(R.id.ib_infobind_close);
        ibInfoBindClose.setOnClickListener(this);

        tvInfoBindTitle = findViewById(R.id.tv_infobind_title);
        tvInfoBindAreaCode = findViewById(R.id.tv_infobind_area_code);
        tvInfoBindAreaCode.setOnClickListener(this);

        etInfoBindInputFirst = findViewById(R.id.et_infobind_input_first);
        etInfoBindInputFirst.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The layout only changes for mobile actions; email input never shows the area
                // code.
                if (clientAction == Action.Step.BIND_MOBILE.ordinal() ||
                        clientAction == Action.Step.REBIND_MOBILE.ordinal()) {
                    ConstraintSet constraintSet;
                    // A value that reads as a phone number shows the area code and narrows the
                    // input to dp_150 to make room for it. Any other value hides the area code and
                    // widens the input back to dp_180.
                    if (FormatUtil.isPhoneNumber(s.toString())) {
                        // In CN publishment, or with mobile sign-in disabled, the layout is left
                        // as it is, so the area code never appears from typing.
                        if (GameSupport.getInstance().isCNPublishment() || !SignInConfig.isEnableMobileSignIn) {
                            return;
                        }
                        tvInfoBindAreaCode.setVisibility(View.VISIBLE);
                        constraintSet = new ConstraintSet();
                        // The set is cloned from the current root so that applyTo changes only the
                        // input width and keeps every other constraint.
                        constraintSet.clone(clInfoBindRoot);
                        constraintSet.constrainWidth(etInfoBindInputFirst.getId(), getResources().getDimensionPixelSize(R.dimen.egls_support_dp_150));
                        constraintSet.applyTo(clInfoBindRoot);
                    } else {
                        if (GameSupport.getInstance().isCNPublishment() || !SignInConfig.isEnableMobileSignIn) {
                            return;
                        }
                        tvInfoBindAreaCode.setVisibility(View.GONE);
                        constraintSet = new ConstraintSet();
                        constraintSet.clone(clInfoBindRoot);
                        constraintSet.constrainWidth(etInfoBindInputFirst.getId(), getResources().getDimensionPixelSize(R.dimen.egls_support_dp_180));
                        constraintSet.applyTo(clInfoBindRoot);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ivInfoBindInputFirst = findViewById(R.id.iv_infobind_input_first);

        etInfoBindInputSecond = findViewById(R.id.et_infobind_input_second);
        ivInfoBindInputSecond = findViewById(R.id.iv_infobind_input_second);

        asmstvInfoBindGetVerifyCode = findViewById(R.id.asmstv_infobind_get_verifycode);
        asmstvInfoBindGetVerifyCode.setOnClickListener(this);

        btnInfoBindSubmit = findViewById(R.id.btn_infobind_submit);
        btnInfoBindSubmit.setOnClickListener(this);
        tvInfoBindChange = findViewById(R.id.tv_infobind_change);
        tvInfoBindChange.setOnClickListener(this);
    }

    /**
     * 倒计时类
     */
    private class BindInfoCDT extends CountDownTimer {

        /**
         * Both values are in milliseconds, as CountDownTimer expects.
         */
        public BindInfoCDT(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Unlocks the button and restores its label. handleResultFromHelper also calls this
         * directly after cancel, because CountDownTimer.cancel does not run onFinish and would
         * leave the last locked tick on screen.
         */
        @Override
        public void onFinish() {
            asmstvInfoBindGetVerifyCode.setClickable(true);
            asmstvInfoBindGetVerifyCode.setBackgroundResource(com.velvorix.support.R.drawable.velvorix_support_selector_common_button_r12);
            asmstvInfoBindGetVerifyCode.setText(getString(R.string.velvorix_agp_bindinfo_text_2));
        }

        /**
         * Locks the button and shows the whole seconds left. For example, 45500 ms gives 45500 /
         * 1000 = 45 by integer division.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            asmstvInfoBindGetVerifyCode.setClickable(false);
            asmstvInfoBindGetVerifyCode.setBackgroundResource(com.velvorix.support.R.drawable.velvorix_support_shape_r12_666666);
            asmstvInfoBindGetVerifyCode.setText(getString(R.string.velvorix_agp_sys_tip_34) + millisUntilFinished / 1000 + getString(R.string.velvorix_agp_sys_tip_35));
        }
    }

    /**
     * Dispatches by view identity. Each branch either changes local state and the view, or starts
     * a request whose reply comes back through handleResultFromHelper.
     */
    @Override
    public void onClick(View view) {
        if (view.equals(ibInfoBindClose)) {
            // onPressCross sets the result again from isBindFinished before finishing, so this
            // value can be replaced there.
            setResult(Action.Step.BIND_CANCEL.ordinal());
            onPressCross(false);
        } else if (view.equals(tvInfoBindChange)) {
            // 切换邮箱或电话的绑定界面
            if (FormatUtil.isPhoneNumber(bindInfo)) {
                bindInfo = bindEmail;
            } else if (FormatUtil.isEmail(bindInfo)) {
                bindInfo = bindMobile;
            }
            changeUI(tvInfoBindChange);
        } else if (view.equals(tvInfoBindAreaCode)) {
            showPopSelectorDialog(new PopSelectorCallback() {
                @Override
                public void onCancel(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onItemClicked(Dialog dialog, int position) {
                    // The chosen index is stored only once the area code list has been loaded.
                    // Either way the dialog is dismissed.
                    if (GameSettings.areaCodeInfos != null) {
                        SdkSessionManager.getInstance().setAreaCodeIndex(position);
                        tvInfoBindAreaCode.setText(SdkSessionManager.getInstance().getAreaCodeForUI());
                    }
                    dialog.dismiss();
                }
            });
        } else if (view.equals(asmstvInfoBindGetVerifyCode)) {
            // Confirmation step. bindInfo holds the plain bound contact set by changeUI, not the
            // masked text shown. The countdown starts before the request, so the button stays
            // locked even if sending fails.
            if (!isPassCaptcha) {
                mBindInfoCDT.start();
                if (isChangeBindMode) {
                    SdkSessionManager.getInstance().sendRebindCaptcha(bindInfo);
                } else {
                    SdkSessionManager.getInstance().sendBindCaptcha(bindInfo);
                }
            } else {
                // Entry step: the new contact is read from the editable field each time rather
                // than kept from earlier.
                bindInfo = etInfoBindInputFirst.getText().toString();

                if (!TextUtils.isEmpty(bindInfo)) {
                    if (clientAction == Action.Step.BIND_MOBILE.ordinal() ||
                            clientAction == Action.Step.REBIND_MOBILE.ordinal()) {
                        // 手机绑定
                        if (FormatUtil.isPhoneNumber(bindInfo)) {
                            mBindInfoCDT.start();
                            // The formatted number is written back into the field, so the submit
                            // step later reads the formatted value into bindInfo. The area code is
                            // prefixed only in the request itself.
                            bindInfo = SdkSessionManager.getInstance().formatPhoneNumber(bindInfo);
                            etInfoBindInputFirst.setText(bindInfo);
                            SdkSessionManager.getInstance().verifyMobileForBind(SdkSessionManager.getInstance().getAreaCode() + bindInfo, null);
                        } else {
                            LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_21));
                        }
                    } else if (clientAction == Action.Step.BIND_EMAIL.ordinal() ||
                            clientAction == Action.Step.REBIND_EMAIL.ordinal()) {
                        // 邮箱绑定
                        if (FormatUtil.isEmail(bindInfo)) {
                            // The countdown starts only after the format check passes, so an
                            // invalid entry does not lock the button.
                            mBindInfoCDT.start();
                            SdkSessionManager.getInstance().verifyMailForBind(bindInfo, null);
                        } else {
                            LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_22));
                        }
                    }
                } else {
                    // The hint depends on the action: a mobile prompt for mobile actions, an email
                    // prompt for email actions.
                    String tip = "";
                    if (clientAction == Action.Step.BIND_MOBILE.ordinal() ||
                            clientAction == Action.Step.REBIND_MOBILE.ordinal()) {
                        tip = getString(R.string.velvorix_agp_sys_tip_19);
                    } else if (clientAction == Action.Step.BIND_EMAIL.ordinal() ||
                            clientAction == Action.Step.REBIND_EMAIL.ordinal()) {
                        tip = getString(R.string.velvorix_agp_sys_tip_20);
                    }
                    LogUtil.toast(this, tip);
                }
            }
        } else if (view.equals(btnInfoBindSubmit)) {
            // Confirmation submit: the code is stored in captcha, so once it is accepted the same
            // value goes with the later bind or rebind call.
            if (!isPassCaptcha) {
                captcha = etInfoBindInputSecond.getText().toString();
                if (TextUtils.isEmpty(captcha)) {
                    LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_11));
                } else {
                    SdkSessionManager.getInstance().validateCaptcha(captcha);
                }
            } else {
                // The entry is checked again because the field stays editable after a code has
                // been requested. A value that fails the format check stops the submit before any
                // request is made.
                bindInfo = etInfoBindInputFirst.getText().toString();
                if (!TextUtils.isEmpty(bindInfo)) {
                    if (clientAction == Action.Step.BIND_MOBILE.ordinal() ||
                            clientAction == Action.Step.REBIND_MOBILE.ordinal()) {
                        // 手机绑定
                        if (!FormatUtil.isPhoneNumber(bindInfo)) {
                            LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_21));
                            return;
                        }
                    } else if (clientAction == Action.Step.BIND_EMAIL.ordinal() ||
                            clientAction == Action.Step.REBIND_EMAIL.ordinal()) {
                        // 邮箱绑定
                        if (!FormatUtil.isEmail(bindInfo)) {
                            LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_22));
                            return;
                        }
                    }
                } else {
                    String tip = "";
                    if (clientAction == Action.Step.BIND_MOBILE.ordinal() ||
                            clientAction == Action.Step.REBIND_MOBILE.ordinal()) {
                        tip = getString(R.string.velvorix_agp_sys_tip_19);
                    } else if (clientAction == Action.Step.BIND_EMAIL.ordinal() ||
                            clientAction == Action.Step.REBIND_EMAIL.ordinal()) {
                        tip = getString(R.string.velvorix_agp_sys_tip_20);
                    }
                    LogUtil.toast(this, tip);
                    return;
                }
                // The auth code comes from the second field, which changeUI cleared when it
                // switched to the entry step.
                authCode = etInfoBindInputSecond.getText().toString();
                if (TextUtils.isEmpty(authCode)) {
                    LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_11));
                } else {
                    // The boolean passed to bindAccount and rebindAccount selects mobile (true) or
                    // mail (false). isChangeBindMode decides which of the two methods is called.
                    // The progress shown here is hidden in handleResultFromHelper on both failure
                    // and success.
                    if (clientAction == Action.Step.BIND_MOBILE.ordinal() ||
                            clientAction == Action.Step.REBIND_MOBILE.ordinal()) {
                        // 手机绑定
                        showProgress();
                        // 区分操作类型
                        if (isChangeBindMode) {
                            SdkSessionManager.getInstance().rebindAccount(true, authCode, captcha);
                        } else {
                            SdkSessionManager.getInstance().bindAccount(true, "", authCode, captcha);
                        }
                    } else if (clientAction == Action.Step.BIND_EMAIL.ordinal() ||
                            clientAction == Action.Step.REBIND_EMAIL.ordinal()) {
                        // 邮箱绑定
                        showProgress();
                        // 区分操作类型
                        if (isChangeBindMode) {
                            SdkSessionManager.getInstance().rebindAccount(false, authCode, captcha);
                        } else {
                            SdkSessionManager.getInstance().bindAccount(false, "", authCode, captcha);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * A null view rebuilds the whole screen for the current action and step. The change toggle
     * only swaps the displayed contact. bindInfo is always set to the plain value, and the first
     * field shows a masked version of it.
     */
    @Override
    protected void changeUI(View v) {
        if (v == null) {
            // 初始化界面
            if (FormatUtil.isEmpty(bindMobile) || FormatUtil.isEmpty(bindEmail)) {
                tvInfoBindChange.setVisibility(View.GONE);
            } else {
                tvInfoBindChange.setVisibility(View.VISIBLE);
                tvInfoBindChange.setText(getString(R.string.velvorix_agp_bindinfo_text_3));
            }
            if (clientAction == Action.Step.BIND_MOBILE.ordinal() ||
                    clientAction == Action.Step.REBIND_MOBILE.ordinal()) {
                // 手机绑定
                if (!isPassCaptcha) {
                    // 尚未通过验证，显示已绑定的账号信息
                    tvInfoBindTitle.setText(getString(R.string.velvorix_agp_bindinfo_text_1));
                    // In the mobile action, a bound email is preferred as the confirmation target.
                    // For example, with both bound the code goes to the email first, and the
                    // toggle can switch to the mobile.
                    if (FormatUtil.isEmpty(bindEmail)) {
                        // 未绑定邮箱，显示手机号
                        bindInfo = bindMobile;
                        ivInfoBindInputFirst.setBackgroundResource(R.drawable.kr_117_1);
                        ivInfoBindInputSecond.setBackgroundResource(R.drawable.kr_112_1);
                        etInfoBindInputFirst.setText(FormatUtil.hidePhoneNumber(bindInfo));
                        // Disabled so the masked text cannot be edited; requests use bindInfo, not
                        // this field.
                        etInfoBindInputFirst.setEnabled(false);
                    } else {
                        // 已绑定邮箱，显示邮箱
                        bindInfo = bindEmail;
                        ivInfoBindInputFirst.setBackgroundResource(R.drawable.kr_114_1);
                        ivInfoBindInputSecond.setBackgroundResource(R.drawable.kr_118_1);
                        etInfoBindInputFirst.setText(FormatUtil.hideEmail(bindInfo));
                        etInfoBindInputFirst.setEnabled(false);
                    }
                    etInfoBindInputSecond.setText("");
                } else {
                    // 已通过验证，输入新的手机号
                    tvInfoBindChange.setVisibility(View.GONE);
                    // Entry step for a new mobile: the toggle is hidden, and the first field is
                    // re-enabled, emptied and focused for typing.
                    tvInfoBindTitle.setText(getString(R.string.velvorix_agp_bindinfo_text_4));
                    // The selected area code is shown, and only when the area code view can appear at all.
                    if (!GameSupport.getInstance().isCNPublishment() && SignInConfig.isEnableMobileSignIn && GameSettings.areaCodeInfos != null) {
                        tvInfoBindAreaCode.setText(FormatUtil.getUnderLineSpanned(SdkSessionManager.getInstance().getAreaCodeForUI()));
                    }
                    ivInfoBindInputFirst.setBackgroundResource(R.drawable.kr_117_1);
                    ivInfoBindInputSecond.setBackgroundResource(R.drawable.kr_112_1);
                    etInfoBindInputFirst.setEnabled(true);
                    // Setting the text also fires the watcher added in initViews, which resizes
                    // the field and sets the area code visibility for the empty value.
                    etInfoBindInputFirst.setText("");
                    etInfoBindInputFirst.setHint(getString(R.string.velvorix_agp_bindemobile_hint_1));

                    etInfoBindInputFirst.setFocusable(true);
                    etInfoBindInputFirst.requestFocus();
                    etInfoBindInputFirst.setSelection(0);
                    etInfoBindInputSecond.setText("");
                }
            } else if (clientAction == Action.Step.BIND_EMAIL.ordinal() ||
                    clientAction == Action.Step.REBIND_EMAIL.ordinal()) {
                // 邮箱绑定
                if (!isPassCaptcha) {
                    // 尚未通过验证，显示已绑定的账号信息
                    tvInfoBindTitle.setText(getString(R.string.velvorix_agp_bindinfo_text_1));
                    // In the email action, a bound mobile is preferred as the confirmation target,
                    // mirroring the mobile branch.
                    if (FormatUtil.isEmpty(bindMobile)) {
                        // 未绑定手机号，显示邮箱
                        bindInfo = bindEmail;
                        ivInfoBindInputFirst.setBackgroundResource(R.drawable.kr_114_1);
                        ivInfoBindInputSecond.setBackgroundResource(R.drawable.kr_118_1);
                        // The masked text here comes from the stored account's display method
                        // rather than FormatUtil.hideEmail. bindInfo still holds the plain
                        // bindEmail used for sending.
                        etInfoBindInputFirst.setText(SdkSessionManager.getInstance().getStoredAccount().getMailDisplay(true, ""));
                        etInfoBindInputFirst.setEnabled(false);
                    } else {
                        // 已绑定手机号，显示手机号
                        bindInfo = bindMobile;
                        ivInfoBindInputFirst.setBackgroundResource(R.drawable.kr_117_1);
                        ivInfoBindInputSecond.setBackgroundResource(R.drawable.kr_112_1);
                        etInfoBindInputFirst.setText(SdkSessionManager.getInstance().getStoredAccount().getMobileDisplay(true, ""));
                        etInfoBindInputFirst.setEnabled(false);
                    }
                    etInfoBindInputSecond.setText("");
                } else {
                    // 已通过验证，输入新的邮箱
                    tvInfoBindChange.setVisibility(View.GONE);
                    tvInfoBindTitle.setText(getString(R.string.velvorix_agp_bindinfo_text_5));
                    ivInfoBindInputFirst.setBackgroundResource(R.drawable.kr_114_1);
                    ivInfoBindInputSecond.setBackgroundResource(R.drawable.kr_118_1);
                    etInfoBindInputFirst.setEnabled(true);
                    etInfoBindInputFirst.setText("");
                    etInfoBindInputFirst.setHint(getString(R.string.velvorix_agp_bindemail_hint_1));

                    etInfoBindInputFirst.setFocusable(true);
                    etInfoBindInputFirst.requestFocus();
                    etInfoBindInputFirst.setSelection(0);
                    etInfoBindInputSecond.setText("");
                }
            }
        } else {
            // Toggle case: only the icons, the masked text and the cleared code field change. The
            // title and the step stay as they are.
            if (v.equals(tvInfoBindChange)) {
                if (FormatUtil.isEmail(bindInfo)) {
                    ivInfoBindInputFirst.setBackgroundResource(R.drawable.kr_114_1);
                    ivInfoBindInputSecond.setBackgroundResource(R.drawable.kr_118_1);
                    etInfoBindInputFirst.setText(FormatUtil.hideEmail(bindInfo));
                    etInfoBindInputSecond.setText("");
                } else if (FormatUtil.isPhoneNumber(bindInfo)) {
                    ivInfoBindInputFirst.setBackgroundResource(R.drawable.kr_117_1);
                    ivInfoBindInputSecond.setBackgroundResource(R.drawable.kr_112_1);
                    etInfoBindInputFirst.setText(FormatUtil.hidePhoneNumber(bindInfo));
                    etInfoBindInputSecond.setText("");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The countdown would otherwise keep ticking on the views of the closed screen.
        mBindInfoCDT.cancel();
        super.onDestroy();
    }

    /**
     * The finishing result comes from isBindFinished: a bind success code for the plain mobile and
     * email actions when it is set, otherwise BIND_CANCEL.
     */
    @Override
    protected void onPressCross(boolean isSystemKey) {
        if (isBindFinished) {
            if (clientAction == Action.Step.BIND_MOBILE.ordinal()) {
                setResult(Action.Step.BIND_MOBILE_SUCCESS.ordinal());
            } else if (clientAction == Action.Step.BIND_EMAIL.ordinal()) {
                setResult(Action.Step.BIND_EMAIL_SUCCESS.ordinal());
            }
        } else {
            setResult(Action.Step.BIND_CANCEL.ordinal());
        }
        finish();
    }

    /**
     * Receives replies to requests sent from this screen, dispatched by request id. Failures toast
     * the message and return early, so the screen stays open. Successful binds fall through to the
     * shared tail, which hides progress, toasts the message and finishes with the result set in
     * their branch.
     */
    @Override
    protected void handleResultFromHelper(int state, int request, int response, String msg) {
        if (request == Action.Request.CAPTCHA_VALIDATE.ordinal()) {
            // 图片验证调用返回
            if (response == Action.Response.SUCCESS.ordinal()) {
                /*
                 * 停止倒计时
                 * 验证通过 -> 将界面切换到手机或者邮箱绑定输入界面
                 * */
                isPassCaptcha = true;
                // Cancelling and then calling onFinish directly unlocks the get-code button
                // straight away. changeUI(null) then rebuilds the screen as the entry step,
                // because isPassCaptcha is now true.
                mBindInfoCDT.cancel();
                mBindInfoCDT.onFinish();
                changeUI(null);
                return;
            } else {
                // A rejected code keeps the confirmation step, so the user can request and enter a
                // new code.
                isPassCaptcha = false;
            }
            LogUtil.toast(this, msg);
            return;
        }

        // Replies to code-sending requests only show the server message; the countdown keeps
        // running whatever the response.
        if (request == Action.Request.CAPTCHA_SEND_FOR_MOBILE_BIND.ordinal() ||
                request == Action.Request.CAPTCHA_SEND_FOR_MOBILE_REBIND.ordinal() ||
                request == Action.Request.CAPTCHA_SEND_FOR_MAIL_BIND.ordinal() ||
                request == Action.Request.CAPTCHA_SEND_FOR_MAIL_REBIND.ordinal() ||
                request == Action.Request.SEND_MOBILE_AUTH_CODE.ordinal() ||
                request == Action.Request.SEND_MAIL_AUTH_CODE.ordinal()) {
            // 验证码的消息
            LogUtil.toast(this, msg);
            return;
        } else if (request == Action.Request.BIND_MOBILE.ordinal()){
            if (response == Action.Response.SUCCESS.ordinal()) {
                // The uid is captured before the account is changed and is used as the key for the
                // database row update.
                String originUid = SdkSessionManager.getInstance().getStoredAccount().getUid();
                // setMobile must run before getMobile is read below, because the stored account
                // supplies the value written to the "extra_1" column; reversing the two would
                // write the old mobile back to the database.
                SdkSessionManager.getInstance().getStoredAccount().setMobile(bindInfo, true);

                // 将绑定手机存储到本地数据库.
                ContentValues contentValues = new ContentValues();
                contentValues.put("extra_1", SdkSessionManager.getInstance().getStoredAccount().getMobile());
                // A new database helper is opened for the single update and closed right after it.
                AccountDatabase accountDatabase = new AccountDatabase(this);
                accountDatabase.updatePlayer(contentValues
                        , "egls_account"
                        , new String[]{originUid});
                accountDatabase.close();
                // The result is set here and delivered by finish in the shared tail.
                setResult(Action.Step.BIND_MOBILE_SUCCESS.ordinal());
            } else {
                // 失败
                hideProgress();
                LogUtil.toast(this, msg);
                return;
            }
        } else if (request == Action.Request.MOBILE_REBIND.ordinal()){
            if (response == Action.Response.SUCCESS.ordinal()) {
                ContentValues contentValues = new ContentValues();
                String originUid = SdkSessionManager.getInstance().getStoredAccount().getUid();

                // 如果原来账户名是手机号, 则更改账户名.
                String decodedAccount = DESUtil.deCode(SdkSessionManager.getInstance().getStoredAccount().getPhone());
                // The login name is renamed only when it was itself a phone number different from
                // the new one. For example, an account named by its old number gets user_account,
                // extra_3 and extra_1 updated, while an account with a non-phone name gets only
                // extra_1.
                if (FormatUtil.isPhoneNumber(decodedAccount) && !decodedAccount.equals(bindInfo)) {
                    SdkSessionManager.getInstance().getStoredAccount().setPhone(bindInfo, true);
                    // The user_account column is filled from the account before setAccount
                    // runs, while extra_3 is read after it. Keep this order so each column
                    // receives the value the code reads at that point.
                    contentValues.put("user_account", SdkSessionManager.getInstance().getStoredAccount().getPhone());
                    SdkSessionManager.getInstance().getStoredAccount().setAccount(bindInfo);
                    contentValues.put("extra_3", SdkSessionManager.getInstance().getStoredAccount().getAccount());
                }

                // 使用新的绑定手机号更新本地账号数据
                SdkSessionManager.getInstance().getStoredAccount().setMobile(bindInfo, true);


                contentValues.put("extra_1", SdkSessionManager.getInstance().getStoredAccount().getMobile());
                AccountDatabase accountDatabase = new AccountDatabase(this);
                accountDatabase.updatePlayer(contentValues
                        , "egls_account"
                        , new String[]{originUid});
                accountDatabase.close();
                // The rebind success code differs from the bind one, so the caller can tell the
                // two outcomes apart.
                setResult(Action.Step.REBIND_MOBILE_SUCCESS.ordinal());
            } else {
                hideProgress();
                LogUtil.toast(this, msg);
                return;
            }
        } else if (request == Action.Request.BIND_MAIL.ordinal()){
            if (response == Action.Response.SUCCESS.ordinal()) {
                // The uid key is taken before setEmail changes the stored account.
                String originUid = SdkSessionManager.getInstance().getStoredAccount().getUid();
                // setMail 要放在数据库操作之前
                SdkSessionManager.getInstance().getStoredAccount().setEmail(bindInfo, true);

                // 将绑定邮箱存储到本地数据库.
                ContentValues contentValues = new ContentValues();
                // The value is read back from the stored account after setEmail, so the column
                // gets the value the account now holds.
                contentValues.put("extra_2", SdkSessionManager.getInstance().getStoredAccount().getEmail());
                AccountDatabase accountDatabase = new AccountDatabase(this);
                accountDatabase.updatePlayer(contentValues
                        , "egls_account"
                        , new String[]{originUid});
                accountDatabase.close();
                setResult(Action.Step.BIND_EMAIL_SUCCESS.ordinal());
            } else {
                hideProgress();
                LogUtil.toast(this, msg);
                return;
            }
        } else if (request == Action.Request.MAIL_REBIND.ordinal()){
            if (response == Action.Response.SUCCESS.ordinal()) {
                ContentValues contentValues = new ContentValues();
                String originUid = SdkSessionManager.getInstance().getStoredAccount().getUid();

                // Same rename rule as the mobile rebind, but it tests the decoded login name for
                // email format. An account named by its old email is renamed to the new one.
                String decodedAccount = DESUtil.deCode(SdkSessionManager.getInstance().getStoredAccount().getPhone());
                if (FormatUtil.isEmail(decodedAccount) && !decodedAccount.equals(bindInfo)) {
                    // 如果原来账户名是邮箱, 则更改账户名.
                    SdkSessionManager.getInstance().getStoredAccount().setPhone(bindInfo, true);
                    contentValues.put("user_account", SdkSessionManager.getInstance().getStoredAccount().getPhone());
                    SdkSessionManager.getInstance().getStoredAccount().setAccount(bindInfo);
                    contentValues.put("extra_3", SdkSessionManager.getInstance().getStoredAccount().getAccount());
                }

                SdkSessionManager.getInstance().getStoredAccount().setEmail(bindInfo, true);

                // extra_2 always receives the new email, whether or not the login name was changed
                // above.
                contentValues.put("extra_2", SdkSessionManager.getInstance().getStoredAccount().getEmail());
                AccountDatabase accountDatabase = new AccountDatabase(this);
                accountDatabase.updatePlayer(contentValues
                        , "egls_account"
                        , new String[]{originUid});
                accountDatabase.close();
                setResult(Action.Step.REBIND_EMAIL_SUCCESS.ordinal());
            } else {
                hideProgress();
                LogUtil.toast(this, msg);
                return;
            }
        } else {
            // Any other request id is ignored, with no toast and no finish.
            return;
        }
        // Shared success tail: hides the progress started on submit, shows the server message and
        // closes the screen with the result set in the matching branch.
        hideProgress();
        LogUtil.toast(this, msg);
        finish();
    }
}
