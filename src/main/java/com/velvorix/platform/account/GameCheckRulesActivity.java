/*
 * Gathers consent before sign-in. It shows the agreement, plus the operation policy when the
 * publishment is KR, and reports the user's choice to the game through onHandleAgreement. Accept
 * sets the SignInConfig flags, reports true, reopens GameSignInActivity and finishes. Decline or
 * the cross reports false and finishes. refreshAgreement and refreshOperationPolicy write to views
 * bound in initViews, so they can only run after it.
 */
package com.velvorix.platform.account;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvorix.platform.R;
import com.velvorix.platform.components.GameBaseActivity;
import com.velvorix.platform.components.SignInConfig;
import com.velvorix.support.base.GameSettings;
import com.velvorix.support.components.GameSupport;

/**
 * Rules screen that sign-in opens while the agreement (and, for KR, the operation policy) is not
 * accepted. SdkSessionManager refreshes the texts when they finish loading. Accepting marks them
 * checked and returns to sign-in; declining closes the screen.
 */
public class GameCheckRulesActivity extends GameBaseActivity implements View.OnClickListener {
    /**
     * Read once in initData; changeUI and onClick both branch on it, so the policy is shown and
     * marked checked only for KR.
     */
    private boolean isKR = false;

    private TextView tvCheckRulesAgreement;
    private TextView tvCheckRulesPolicy;
    private View svCheckRulesPolicy;
    private Button btnCheckRulesAccept;
    private Button btnCheckRulesDecline;

    public void refreshAgreement() {
        tvCheckRulesAgreement.setText(GameSettings.agreementText);
    }

    public void refreshOperationPolicy() {
        tvCheckRulesPolicy.setText(GameSettings.policyText);
    }

    @Override
    protected void initData() {
        isKR = GameSupport.getInstance().isKRPublishment();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.velvorix_agp_checkrules_layout);
        tvCheckRulesAgreement = findViewById(R.id.tv_checkrules_agreement);
        tvCheckRulesPolicy = findViewById(R.id.tv_checkrules_policy);
        svCheckRulesPolicy = findViewById(R.id.sv_checkrules_policy);
        btnCheckRulesAccept = findViewById(R.id.btn_checkrules_accept);
        btnCheckRulesAccept.setOnClickListener(this);
        btnCheckRulesDecline = findViewById(R.id.btn_checkrules_decline);
        btnCheckRulesDecline.setOnClickListener(this);
    }

    @Override
    protected void changeUI(View v) {
        refreshAgreement();
        // Only KR asks for the operation policy as well.
        if (isKR) {
            // Outside KR the policy container keeps whatever visibility the layout gives it.
            svCheckRulesPolicy.setVisibility(View.VISIBLE);
            refreshOperationPolicy();
        }
    }

    @Override
    protected void handleResultFromHelper(int state, int request, int response, String message) {
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnCheckRulesAccept)) {
            // Outside KR, isCheckedPolicy is left as it was, since the policy was never shown.
            SignInConfig.isCheckedAgreement = true;
            if (isKR) {
                SignInConfig.isCheckedPolicy = true;
            }
            // The game hears of the accept before sign-in is reopened.
            GameSupport.getInstance().getSDKActionHandler().onHandleAgreement(true);
            startActivity(new Intent(this, GameSignInActivity.class));
            // Finishing after starting sign-in leaves sign-in, not this screen, on the back stack.
            finish();
        } else if (v.equals(btnCheckRulesDecline)) {
            onPressCross(false);
        }
    }

    @Override
    protected void onPressCross(boolean isSystemKey) {
        // The decline button and the cross both come here, so each reports false before the screen
        // closes.
        GameSupport.getInstance().getSDKActionHandler().onHandleAgreement(false);
        finish();
    }
}
