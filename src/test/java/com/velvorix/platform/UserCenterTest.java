/*
 * Drives the user center for a mail account: the shown account, recharge records, password change,
 * mobile binding and the real-name check. Each test builds its own GameStart and registers the
 * mail account through registerMail, and tearDown stops it. startCnGame uses publishment area 1 on
 * a server that reports "GOVERNMENT", and the binding and real-name tests start from it. Captchas
 * and codes are read with GameStart.inbox, the last message recorded for that mail or number.
 */
package com.velvorix.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvorix.platform.components.GamePlatform;
import com.velvorix.platform.payment.GamePurchaseActivity;
import com.velvorix.platform.usercenter.GameAuthenticationActivity;
import com.velvorix.platform.usercenter.GameInfoBindActivity;
import com.velvorix.platform.usercenter.GameUserCenterActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    /**
     * The binding flow sends its first captcha to this bound mail.
     */
    private static final String MAIL = "player@example.com";
    private GameStart start;

    @After
    public void tearDown() {
        start.stop();
    }

    /** A mainland-China game whose server asks for the real-name check. */
    private void startCnGame() throws Exception {
        Bundle meta = new Bundle();
        meta.putInt("VELVORIX_PUBLISHMENT_AREA", 1);
        start = new GameStart(meta, "GOVERNMENT");
        start.registerMail(MAIL, "secret1");
    }

    private GameUserCenterActivity openUserCenter() throws InterruptedException {
        GamePlatform.Account.gameUserCenter(start.game);
        GameUserCenterActivity center = start.open(GameUserCenterActivity.class);
        // The center fills in the account after a server reply, so the helper runs the looper
        // until the mail row is shown.
        start.until(() -> center.findViewById(R.id.asmstv_security_infobind_mail_content).isShown());
        return center;
    }

    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void closesWhileNoAccountIsShown() throws Exception {
        start = new GameStart();
        start.registerMail(MAIL, "secret1");
        // The game starts again with the saved account, but nobody has signed in yet.
        start.restart();
        GamePlatform.Account.gameUserCenter(start.game);
        GameUserCenterActivity center = start.open(GameUserCenterActivity.class);
        center.findViewById(R.id.ib_usercenter_close).performClick();
        assertTrue(center.isFinishing());
    }

    @Test
    public void showsTheAccountAndItsRechargesAndChangesThePassword() throws Exception {
        start = new GameStart(GameStart.googlePlayGame(), "RELEASE");
        start.registerMail(MAIL, "secret1");
        GamePlatform.Payment.gamePurchase(start.game, "0.99", "gem_1", "Gems", "cp-1", 0);
        // This purchase is started but never completed, and it is the one record the recharge list
        // must show.
        start.open(GamePurchaseActivity.class);
        start.idle();

        GameUserCenterActivity center = openUserCenter();
        String shown = ((TextView) center.findViewById(R.id.asmstv_security_infobind_mail_content)).getText().toString();
        assertTrue(shown, shown.endsWith("@example.com"));
        center.findViewById(R.id.asmstv_usercenter_rechargerecord).performClick();
        ListView records = center.findViewById(R.id.lv_rechargerecord_list);
        start.until(() -> records.getAdapter() != null);
        assertEquals(1, records.getAdapter().getCount());

        center.findViewById(R.id.ib_usercenter_bottommodify).performClick();
        type(center.getWindow().getDecorView(), R.id.et_modify_old_password, "secret1");
        type(center.getWindow().getDecorView(), R.id.et_modify_new_password, "secret2");
        type(center.getWindow().getDecorView(), R.id.et_modify_recheck_password, "secret2");
        center.findViewById(R.id.btn_modify_submit).performClick();
        // After the change the game gets onHandleTokenFailure. A login with the old password then
        // reports 2 and one with the new password reports 0, with a cooldown between the two
        // logins.
        start.next("onHandleTokenFailure");
        GamePlatform.Account.mailLoginLightly(start.game, MAIL, "secret1");
        assertEquals(2, start.next("onHandleLogin")[1]);
        start.waitCooldown();
        GamePlatform.Account.mailLoginLightly(start.game, MAIL, "secret2");
        assertEquals(0, start.next("onHandleLogin")[1]);
    }

    /** Passes the captcha sent to the bound mail, then binds `mobile` with the code sent to it. */
    private void bindThroughCaptcha(GameInfoBindActivity bind, String mobile) throws InterruptedException {
        View screen = bind.getWindow().getDecorView();
        // First round: the captcha goes to the bound mail and is typed into the second field.
        // Second round: the new number goes into the first field and its code into the second. The
        // looper is idled after each click so the server replies can run.
        bind.findViewById(R.id.asmstv_infobind_get_verifycode).performClick();
        start.idle();
        type(screen, R.id.et_infobind_input_second, GameStart.inbox(MAIL));
        bind.findViewById(R.id.btn_infobind_submit).performClick();
        start.idle();
        type(screen, R.id.et_infobind_input_first, mobile);
        bind.findViewById(R.id.asmstv_infobind_get_verifycode).performClick();
        start.idle();
        type(screen, R.id.et_infobind_input_second, GameStart.inbox(mobile));
        bind.findViewById(R.id.btn_infobind_submit).performClick();
        start.idle();
    }

    private String boundMobile() throws Exception {
        List<String> answer = new ArrayList<>();
        GamePlatform.Support.accountQuery((code, json) -> answer.add(code + json));
        start.until(() -> !answer.isEmpty());
        assertTrue(answer.get(0), answer.get(0).startsWith("0"));
        // The answer is the code digit followed directly by the JSON, so substring(1) skips "0".
        return new JSONObject(answer.get(0).substring(1)).getString("bindMobile");
    }

    @Test
    public void bindsAndRebindsAMobileThroughTheCaptcha() throws Exception {
        startCnGame();
        openUserCenter().findViewById(R.id.ib_security_infobind_mobile).performClick();
        bindThroughCaptcha(start.open(GameInfoBindActivity.class), "13800138000");
        // Only the first binding reports onHandleChannelBind. The rebinding is checked by its
        // screen finishing and by the number the query returns.
        assertEquals(0, start.next("onHandleChannelBind")[1]);
        assertEquals("13800138000", boundMobile());

        openUserCenter().findViewById(R.id.ib_security_infobind_mobile).performClick();
        GameInfoBindActivity rebind = start.open(GameInfoBindActivity.class);
        bindThroughCaptcha(rebind, "13900139000");
        assertTrue(rebind.isFinishing());
        assertEquals("13900139000", boundMobile());
    }

    @Test
    public void realNameCheckTakesOnlyAValidIdNumber() throws Exception {
        startCnGame();
        GameUserCenterActivity center = openUserCenter();
        assertEquals(View.VISIBLE, center.findViewById(R.id.ib_security_identity).getVisibility());
        center.findViewById(R.id.ib_security_identity).performClick();
        GameAuthenticationActivity check = start.open(GameAuthenticationActivity.class);
        type(check.getWindow().getDecorView(), R.id.et_authentication_realname, "Wang Wei");
        // A four-digit number must be refused, leaving the identity entry visible in a newly
        // opened center.
        type(check.getWindow().getDecorView(), R.id.et_authentication_number, "1234");
        check.findViewById(R.id.btn_authentication_submit).performClick();
        start.idle();
        assertNotEquals(View.GONE, openUserCenter().findViewById(R.id.ib_security_identity).getVisibility());

        // The same check screen is used again with an 18-character number; this time it finishes
        // and the identity entry is gone.
        type(check.getWindow().getDecorView(), R.id.et_authentication_number, "11010519491231002X");
        check.findViewById(R.id.btn_authentication_submit).performClick();
        start.idle();
        assertTrue(check.isFinishing());
        assertEquals(View.GONE, openUserCenter().findViewById(R.id.ib_security_identity).getVisibility());
    }
}
