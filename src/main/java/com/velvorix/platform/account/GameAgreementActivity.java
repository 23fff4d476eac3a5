/*
 * A read-only rules screen. initData reads the transparency flag from the intent, initViews
 * inflates the layout and binds its views, and changeUI then uses both the flag and those views.
 * changeUI fills the title and text from two overridable hooks, which GamePolicyActivity replaces
 * to show another text. Closing ends the screen, and helper results are ignored.
 */
package com.velvorix.platform.account;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvorix.platform.R;
import com.velvorix.platform.components.GameBaseActivity;
import com.velvorix.support.base.GameSettings;

/**
 * Shows the user agreement. Sign-in and channel bind open it over their own screen with
 * isHideRootBG=true, which makes the root transparent; the float menu opens it with no extras.
 */
public class GameAgreementActivity extends GameBaseActivity implements View.OnClickListener {
    private boolean isHideRootBg = false;

    private LinearLayout llRulesTextRoot;
    private TextView tvRulesTextTitle;
    private TextView tvRulesTextContent;
    private ImageButton ibRulesTextClose;

    /**
     * Subclasses override this and getRulesText to reuse the whole screen with another title and
     * text.
     */
    protected int getTitleId() {
        return R.string.velvorix_agp_rules_title_agreement;
    }

    /**
     * Read each time changeUI runs, so the screen shows whatever GameSettings holds at that
     * moment.
     */
    protected String getRulesText() {
        return GameSettings.agreementText;
    }

    @Override
    protected void initData() {
        isHideRootBg = getIntent().getBooleanExtra("isHideRootBG", false);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.velvorix_agp_rulestext_layout);
        llRulesTextRoot = findViewById(R.id.ll_rulestext_root);
        tvRulesTextTitle = findViewById(R.id.tv_rulestext_title);
        tvRulesTextContent = findViewById(R.id.tv_rulestext_content);
        ibRulesTextClose = findViewById(R.id.ib_rulestext_close);
        ibRulesTextClose.setOnClickListener(this);
    }

    @Override
    protected void changeUI(View v) {
        // Only the root's background is cleared; without the extra, the layout's own background
        // stays.
        if (isHideRootBg) {
            llRulesTextRoot.setBackgroundColor(Color.TRANSPARENT);
        }
        tvRulesTextTitle.setText(getTitleId());
        tvRulesTextContent.setText(getRulesText());
    }

    @Override
    protected void handleResultFromHelper(int state, int request, int response, String message) {
    }

    @Override
    public void onClick(View v) {
        if (v.equals(ibRulesTextClose)) {
            onPressCross(false);
        }
    }

    /**
     * Both values of isSystemKey lead to the same result: the screen finishes.
     */
    @Override
    protected void onPressCross(boolean isSystemKey) {
        finish();
    }
}
