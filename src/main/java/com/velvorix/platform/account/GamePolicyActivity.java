package com.velvorix.platform.account;

import com.velvorix.platform.R;
import com.velvorix.support.base.GameSettings;

/**
 * Shows the operation policy; the float menu opens it. Same screen as the agreement, other text.
 */
public class GamePolicyActivity extends GameAgreementActivity {
    /**
     * Only the title and text differ. isHideRootBG and closing work as in GameAgreementActivity.
     */
    @Override
    protected int getTitleId() {
        return R.string.velvorix_agp_rules_title_policy;
    }

    @Override
    protected String getRulesText() {
        return GameSettings.policyText;
    }
}
