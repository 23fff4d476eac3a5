/*
 * Runs a password-reset screen with three states, held as an ordinal in the int field action: a
 * chooser between mobile and email, and one entry form for each channel. Clicks on the chooser
 * buttons set action and then call changeUI, which hides the other two groups of views before
 * showing the one for the current state; the close button and onPressCross step back from a form
 * to the chooser, or finish the activity from the chooser. In a form, the verify button starts a
 * countdown that locks it and asks SdkSessionManager to send a captcha, and the confirm button
 * asks it to reset the password. Replies arrive in handleResultFromHelper, which on a successful
 * reset blanks the stored password of the matching local account row and closes the screen.
 */
package com.velvorix.platform.account;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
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
import com.velvorix.platform.database.AccountDatabase;
import com.velvorix.platform.components.GameBaseActivity;
import com.velvorix.platform.components.SignInConfig;
import com.velvorix.platform.components.SdkSessionManager;
import com.velvorix.support.base.Action;
import com.velvorix.support.base.GameSettings;
import com.velvorix.support.components.GameSupport;
import com.velvorix.support.utils.DESUtil;
import com.velvorix.support.utils.FormatUtil;
import com.velvorix.support.utils.LogUtil;
import com.velvorix.support.views.AutoScaleMinSizeTextView;

public class GameRetrieveActivity
    extends GameBaseActivity
    implements View.OnClickListener
{

    private AutoScaleMinSizeTextView asmstvRetrieveEmail;
    private AutoScaleMinSizeTextView asmstvRetrieveMobile;
    private AutoScaleMinSizeTextView asmstvRetrieveVerify;
    private Button btnRetrieveConfirm;
    private ImageView btnRetrieveEmail;
    private ImageView btnRetrieveMobile;
    private ConstraintLayout clRetrieveFrame;
    private EditText etRetrieveAccount;
    private EditText etRetrieveVerify;
    private ImageButton ibRetrieveClose;
    private ImageView ivRetrieveAccount;
    private ImageView ivRetrieveEmail;
    private ImageView ivRetrieveMobile;
    private ImageView ivRetrieveVerify;
    /**
     * Countdown that locks the verify button between captcha requests. It is built once in
     * initData and cancelled in onDestroy, so both must run for it to be non-null when clicked or
     * destroyed.
     */
    private VerifyViewCDT mVerifyViewCDT;
    private TextView tvRetrieveAreaCode;
    private TextView tvRetrieveTip;
    private TextView tvRetrieveTitle;

    /**
     * Ordinal of an Action.UI value; this class only assigns RETRIEVE_BASE, RETRIEVE_VERIFY_MOBILE
     * and RETRIEVE_VERIFY_EMAIL. changeUI, onPressCross, onClick and the text watcher all branch
     * on it, so set it before calling changeUI.
     */
    private int action = 0;
    /**
     * Account text read from the input by the last confirm or verify click; in mobile mode it is
     * the formatted number without the area code. handleResultFromHelper encodes its value at the
     * time the reset reply arrives to find the local row.
     */
    private String userAccount = "";

    private void closeSelf()
    {
       finish();
    }

    /**
     * Shows or hides the chooser group. The mobile button stays GONE whenever mobile sign-in is
     * disabled, even when asked to show, while its icon and label still follow visibility.
     */
    private void setRetrieveUI4Base(int visibility)
    {
        tvRetrieveTitle.setVisibility(visibility);
        tvRetrieveTip.setVisibility(visibility);
        if (SignInConfig.isEnableMobileSignIn)
        {
            btnRetrieveMobile.setVisibility(visibility);
        }
        else
        {
            btnRetrieveMobile.setVisibility(View.GONE);
        }
        ivRetrieveMobile.setVisibility(visibility);
        asmstvRetrieveMobile.setVisibility(visibility);
        btnRetrieveEmail.setVisibility(visibility);
        ivRetrieveEmail.setVisibility(visibility);
        asmstvRetrieveEmail.setVisibility(visibility);
    }

    /**
     * Shows or hides the email form and switches the shared icons to the email set. It clears the
     * account field on every call, including the GONE call made when leaving, so typed text never
     * carries between modes.
     */
    private void setRetrieveUI4Email(int visibility)
    {
        tvRetrieveTitle.setVisibility(visibility);
        ivRetrieveAccount.setVisibility(visibility);
        ivRetrieveAccount.setImageResource(R.drawable.kr_114_1);
        etRetrieveAccount.setVisibility(visibility);
        etRetrieveAccount.setText("");
        ivRetrieveVerify.setVisibility(visibility);
        ivRetrieveVerify.setImageResource(R.drawable.kr_118_1);
        etRetrieveVerify.setVisibility(visibility);
        asmstvRetrieveVerify.setVisibility(visibility);
        asmstvRetrieveVerify.setVisibility(visibility);
        btnRetrieveConfirm.setVisibility(visibility);
        btnRetrieveConfirm.setVisibility(visibility);
    }

    /**
     * Mobile variant of the form. The area-code view is touched only outside the CN publishment,
     * with mobile sign-in on and area-code data loaded; otherwise it keeps whatever visibility it
     * had. Like the email variant, it clears the account field on every call.
     */
    private void setRetrieveUI4Mobile(int visibility)
    {
        tvRetrieveTitle.setVisibility(visibility);
        if (!GameSupport.getInstance().isCNPublishment() && SignInConfig.isEnableMobileSignIn && GameSettings.areaCodeInfos != null)
        {
            tvRetrieveAreaCode.setVisibility(visibility);
            // The area code is shown underlined as the tap target for the picker opened in
            // onClick.
            tvRetrieveAreaCode.setText(FormatUtil.getUnderLineSpanned(SdkSessionManager.getInstance().getAreaCodeForUI()));
        }
        ivRetrieveAccount.setVisibility(visibility);
        ivRetrieveAccount.setImageResource(R.drawable.kr_117_1);
        etRetrieveAccount.setVisibility(visibility);
        etRetrieveAccount.setText("");
        ivRetrieveVerify.setVisibility(visibility);
        ivRetrieveVerify.setImageResource(R.drawable.kr_112_1);
        etRetrieveVerify.setVisibility(visibility);
        asmstvRetrieveVerify.setVisibility(visibility);
        asmstvRetrieveVerify.setVisibility(visibility);
        btnRetrieveConfirm.setVisibility(visibility);
        btnRetrieveConfirm.setVisibility(visibility);
    }


    /**
     * Each branch hides the other two groups before showing the current one, because the title and
     * the form views are shared between groups: showing first would let a later GONE call hide the
     * title again. An action value outside the three handled leaves the views unchanged.
     */
    @Override
    protected void changeUI(View view)
    {
        if (action == Action.UI.RETRIEVE_BASE.ordinal())
        {
            setRetrieveUI4Email(View.GONE);
            setRetrieveUI4Mobile(View.GONE);
            setRetrieveUI4Base(View.VISIBLE);
            return;
        } else
        {
            if (action == Action.UI.RETRIEVE_VERIFY_MOBILE.ordinal())
            {
                setRetrieveUI4Email(View.GONE);
                setRetrieveUI4Base(View.GONE);
                setRetrieveUI4Mobile(View.VISIBLE);
                return;
            }
            if (action == Action.UI.RETRIEVE_VERIFY_EMAIL.ordinal())
            {
                setRetrieveUI4Mobile(View.GONE);
                setRetrieveUI4Base(View.GONE);
                setRetrieveUI4Email(View.VISIBLE);
                return;
            }
        }
    }

    @Override
    protected void handleResultFromHelper(int source, int requestType, int responseType, String responseMessage)
    {
        // A captcha reply only shows its message; the countdown was already started at click time
        // whatever the outcome.
        if (requestType == Action.Request.CAPTCHA_SEND_FOR_PASSWORD_RESET.ordinal())
        {
            LogUtil.toast(this, responseMessage);
        } else
        {
            if (requestType == Action.Request.RESET_PASSWORD.ordinal())
            {
                // On success, looks for the column holding the encoded account, trying
                // user_account, then extra_1, then extra_2, and keeping the first that returns a
                // row. The account is encoded with DESUtil.enCode, so it matches values stored in
                // that same form.
                if (responseType == Action.Response.SUCCESS.ordinal())
                {
                    String accountColumn = null;
                    AccountDatabase db = new AccountDatabase(this);
                    Cursor cursor = db.queryPlayer("user_account", DESUtil.enCode(userAccount));
                    if (cursor != null && cursor.moveToFirst())
                    {
                        accountColumn = "user_account";

                    }
                    if (null == accountColumn)
                    {
                        // Each retry closes the previous cursor before the variable is reused for
                        // the next query.
                        cursor.close();
                        cursor = db.queryPlayer("extra_1", DESUtil.enCode(userAccount));
                        if (cursor != null && cursor.moveToFirst())
                        {
                            accountColumn = "extra_1";

                        }
                    }
                    if (null == accountColumn)
                    {
                        cursor.close();
                        cursor = db.queryPlayer("extra_2", DESUtil.enCode(userAccount));
                        if (cursor != null && cursor.moveToFirst())
                        {
                            accountColumn = "extra_2";
                        }
                    }
                    cursor.close();
                    //将password字段置空，重新登录时需要重新输入密码
                    ContentValues cv = new ContentValues();
                    cv.put("user_password", "");
                    // Updates the rows where the found column equals the encoded account, using
                    // the same encoding as the lookups above.
                    db.updatePlayer(cv, accountColumn, new String[]{DESUtil.enCode(userAccount)});
                    db.close();
                    // Progress was shown by the confirm click, so it is hidden on both the success
                    // and failure paths.
                    hideProgress();
                    LogUtil.toast(this, responseMessage);
                    closeSelf();
                    return;
                }
                // On failure the screen stays open with the typed values, so the user can correct
                // them and confirm again.
                hideProgress();
                LogUtil.toast(this, responseMessage);
            }
        }
    }

    @Override
    protected void initData()
    {
        // Every launch starts on the chooser.
        action = Action.UI.RETRIEVE_BASE.ordinal();
        // verifyIntervalTime is taken as seconds: with 60 the timer runs 60000 ms and ticks every
        // 1000 ms.
        mVerifyViewCDT = new VerifyViewCDT(SignInConfig.verifyIntervalTime * 1000, 1000L);
    }

    @Override
    protected void initViews()
    {
        // The layout must be set before any findViewById call below, or the lookups return null.
        setContentView(R.layout.velvorix_agp_retrieve_layout);

        clRetrieveFrame = findViewById(R.id.cl_retrieve_frame);
        ibRetrieveClose = findViewById(R.id.ib_retrieve_close);
        ibRetrieveClose.setOnClickListener(this);
        tvRetrieveTitle = findViewById(R.id.tv_retrieve_title);
        tvRetrieveTip = findViewById(R.id.tv_retrieve_tip);
        btnRetrieveMobile = findViewById(R.id.btn_retrieve_mobile);
        btnRetrieveMobile.setOnClickListener(this);
        ivRetrieveMobile = findViewById(R.id.iv_retrieve_mobile);
        asmstvRetrieveMobile = findViewById(R.id.asmstv_retrieve_mobile);
        btnRetrieveEmail = findViewById(R.id.btn_retrieve_email);
        btnRetrieveEmail.setOnClickListener(this);
        ivRetrieveEmail = findViewById(R.id.iv_retrieve_email);
        asmstvRetrieveEmail = findViewById(R.id.asmstv_retrieve_email);
        ivRetrieveAccount = findViewById(R.id.iv_retrieve_account);
        tvRetrieveAreaCode = findViewById(R.id.tv_retrieve_area_code);
        tvRetrieveAreaCode.setOnClickListener(this);
        etRetrieveAccount = findViewById(R.id.et_retrieve_account);
        // Only in mobile mode does typing change the layout: text that passes the phone-number
        // check shows the area code and narrows the field to the 150 dp dimension, other text
        // hides it and widens the field to the 180 dp dimension. The CN publishment, or mobile
        // sign-in being off, returns before any change.
        etRetrieveAccount.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable editable)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (action == Action.UI.RETRIEVE_VERIFY_MOBILE.ordinal())
                {
                    if (FormatUtil.isPhoneNumber(s.toString()))
                    {
                        if (GameSupport.getInstance().isCNPublishment() || !SignInConfig.isEnableMobileSignIn)
                            return;
                        tvRetrieveAreaCode.setVisibility(View.VISIBLE);
                        // Cloning the frame's current constraints and applying them back changes
                        // only the account field's width and keeps every other constraint.
                        ConstraintSet constraintSet = new ConstraintSet();
                        constraintSet.clone(clRetrieveFrame);
                        constraintSet.constrainWidth(etRetrieveAccount.getId(), getResources().getDimensionPixelSize(R.dimen.egls_support_dp_150));
                        constraintSet.applyTo(clRetrieveFrame);
                    }
                    else
                    {
                        if (GameSupport.getInstance().isCNPublishment() || !SignInConfig.isEnableMobileSignIn)
                            return;
                        tvRetrieveAreaCode.setVisibility(View.GONE);
                        ConstraintSet constraintSet = new ConstraintSet();
                        constraintSet.clone(clRetrieveFrame);
                        constraintSet.constrainWidth(etRetrieveAccount.getId(), getResources().getDimensionPixelSize(R.dimen.egls_support_dp_180));
                        constraintSet.applyTo(clRetrieveFrame);
                    }
                }
            }
        });
        ivRetrieveVerify = findViewById(R.id.iv_retrieve_verify);
        etRetrieveVerify = findViewById(R.id.et_retrieve_verify);
        asmstvRetrieveVerify = findViewById(R.id.asmstv_retrieve_verify);
        asmstvRetrieveVerify.setOnClickListener(this);

        btnRetrieveConfirm = findViewById(R.id.btn_retrieve_confirm);
        btnRetrieveConfirm.setOnClickListener(this);

    }

    @Override
    public void onClick(View view)
    {
        // Both fields are required and checked in order, so an empty account is reported before an
        // empty code.
        if (view.equals(btnRetrieveConfirm))
        {
            userAccount = etRetrieveAccount.getText().toString();
            String verifyCode = etRetrieveVerify.getText().toString();
            if (TextUtils.isEmpty(userAccount))
            {
                LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_10));
                return;
            }
            if(TextUtils.isEmpty(verifyCode))
            {
                LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_11));
                return;
            }
            // A bad email returns early; a valid one sends the reset and then falls through to the
            // mobile check, which does not match in email mode.
            if(action == Action.UI.RETRIEVE_VERIFY_EMAIL.ordinal())
            {
                if(FormatUtil.isEmail(userAccount))
                {
                    SdkSessionManager.getInstance().resetPassword(userAccount, verifyCode, null);
                    showProgress();
                }
                else
                {
                    LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_22));
                    return;
                }
            }
            if (action == Action.UI.RETRIEVE_VERIFY_MOBILE.ordinal())
            {
                if (FormatUtil.isPhoneNumber(userAccount))
                {
                    // The number is normalized and written back into the field so the user sees
                    // what is sent; that setText fires the text watcher again. The request
                    // prepends the selected area code, while userAccount keeps the number without
                    // it for the later local lookup.
                    userAccount = SdkSessionManager.getInstance().formatPhoneNumber(userAccount);
                    etRetrieveAccount.setText(userAccount);
                    SdkSessionManager.getInstance().resetPassword(SdkSessionManager.getInstance().getAreaCode() + userAccount, verifyCode, null);
                    showProgress();
                }
                else
                {
                    LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_21));
                    return;
                }
            }
            return;
        }
        // Requests a captcha for the typed account; the countdown starts only after the format
        // check passes, and before the request is sent.
        if(view.equals(asmstvRetrieveVerify))
        {
            userAccount = etRetrieveAccount.getText().toString();
            if (TextUtils.isEmpty(userAccount))
            {
                LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_10));
                return;
            }
            if(action == Action.UI.RETRIEVE_VERIFY_EMAIL.ordinal())
            {
                if(FormatUtil.isEmail(userAccount))
                {
                    mVerifyViewCDT.start();
                    // Email accounts are sent as typed, with no normalization.
                    SdkSessionManager.getInstance().sendPasswordResetCaptcha(userAccount, null);
                }
                else
                {
                    LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_22));
                    return;
                }
            }
            if (action == Action.UI.RETRIEVE_VERIFY_MOBILE.ordinal())
            {
                if (FormatUtil.isPhoneNumber(userAccount))
                {
                    mVerifyViewCDT.start();
                    // Same normalization as confirm, so the number sent for the captcha matches
                    // the one later sent with the reset.
                    userAccount = SdkSessionManager.getInstance().formatPhoneNumber(userAccount);
                    etRetrieveAccount.setText(userAccount);
                    SdkSessionManager.getInstance().sendPasswordResetCaptcha(SdkSessionManager.getInstance().getAreaCode() + userAccount, null);
                }
                else
                {
                    LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_21));
                    return;
                }
            }
            return;
        }
        if (view.equals(btnRetrieveEmail))
        {
            // The choice buttons must set action before changeUI, which reads it to pick the group
            // to show.
            action = Action.UI.RETRIEVE_VERIFY_EMAIL.ordinal();
            changeUI(view);
            return;
        } else
        {
            if (view.equals(btnRetrieveMobile))
            {
                action = Action.UI.RETRIEVE_VERIFY_MOBILE.ordinal();
                changeUI(view);
                return;
            }
            if (view.equals(ibRetrieveClose))
            {
                // The close icon behaves like a back press: onPressCross steps back a state or
                // finishes.
                onPressCross(false);
                return;
            }
            if (view.equals(tvRetrieveAreaCode))
            {
                // Opens the area-code picker; the chosen index is stored in SdkSessionManager,
                // which getAreaCode and getAreaCodeForUI read for later requests and labels.
                showPopSelectorDialog(new GameBaseActivity.PopSelectorCallback()
                {

                    @Override
                    public void onCancel(Dialog dialog)
                    {
                        dialog.dismiss();
                    }

                    @Override
                    public void onItemClicked(Dialog dialog, int position)
                    {
                        // Without area-code data the index is not stored and the label is not
                        // changed; the dialog is dismissed either way.
                        if (GameSettings.areaCodeInfos != null)
                        {
                            SdkSessionManager.getInstance().setAreaCodeIndex(position);
                            // Unlike setRetrieveUI4Mobile, this label is set without the underline
                            // span.
                            tvRetrieveAreaCode.setText(SdkSessionManager.getInstance().getAreaCodeForUI());
                        }
                        dialog.dismiss();
                    }
                });
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
    }

    @Override
    protected void onDestroy()
    {
        // Cancelling stops pending ticks that would otherwise keep updating views of a destroyed
        // activity.
        mVerifyViewCDT.cancel();
        super.onDestroy();
    }

    @Override
    protected void onPressCross(boolean isSystemKey)
    {
        // From the chooser the activity finishes; from either form it returns to the chooser and
        // rebuilds the views through changeUI. Other action values do nothing.
        if (action == Action.UI.RETRIEVE_BASE.ordinal())
        {
            closeSelf();
        } else
        if (action == Action.UI.RETRIEVE_VERIFY_MOBILE.ordinal() || action == Action.UI.RETRIEVE_VERIFY_EMAIL.ordinal())
        {
            action = Action.UI.RETRIEVE_BASE.ordinal();
            changeUI(ibRetrieveClose);
        }
    }


    /**
     * Non-static inner class, so its callbacks can reach the activity's verify view and getString.
     */
    private class VerifyViewCDT extends CountDownTimer
    {

        public boolean isStarted()
        {
            return isStarted;
        }

        @Override
        public void onFinish()
        {
            // When the count ends, the verify button becomes clickable again with its normal
            // background and label.
            asmstvRetrieveVerify.setClickable(true);
            asmstvRetrieveVerify.setBackgroundResource(com.velvorix.support.R.drawable.velvorix_support_selector_common_button_r12);
            asmstvRetrieveVerify.setText(getString(R.string.velvorix_agp_newaccount_text_3));
            isStarted = false;
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            // Every tick disables the button again and shows prefix + whole seconds left + suffix;
            // with 59400 ms left, integer division gives 59.
            if (asmstvRetrieveVerify != null)
            {
                isStarted = true;
                asmstvRetrieveVerify.setClickable(false);
                asmstvRetrieveVerify.setBackgroundResource(com.velvorix.support.R.drawable.velvorix_support_shape_r12_666666);
                asmstvRetrieveVerify.setText(getString(R.string.velvorix_agp_sys_tip_34) + millisUntilFinished / 1000L + getString(R.string.velvorix_agp_sys_tip_35));
            }
        }


        /**
         * Set to true on each tick and back to false at finish; the constructor starts it as
         * false.
         */
        private boolean isStarted;

        public VerifyViewCDT(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
            isStarted = false;
        }
    }
}
