/*
 * Drives account flows end to end through GamePlatform.Account and the platform's own screens:
 * mobile and mail registration, login, guest binding, password reset and password change. A
 * GameStart harness, built fresh for each test and stopped afterwards, supplies the game activity.
 * start.next(name) yields the arguments of the next game callback of that name, and
 * GameStart.inbox(address) supplies the code to send back. The helpers put a start.waitCooldown()
 * after each finished request, before the next one is made. Results are read by index, such as
 * login[1] for the result code, login[3] for the account id compared across logins and login[4]
 * for the account type.
 */
package com.velvorix.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvorix.platform.account.GameChannelBindActivity;
import com.velvorix.platform.account.GameRetrieveActivity;
import com.velvorix.platform.account.GameSignInActivity;
import com.velvorix.platform.components.GamePlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Written with the same 00 international prefix as the Hong Kong number used later.
     */
    private static final String MOBILE = "00886912345678";
    private static final String MAIL = "player@example.com";
    /**
     * Result codes of verification-code requests; awaitCodeSent expects exactly one 0 in it.
     */
    private final List<Integer> codeSent = new ArrayList<>();
    private GameStart start;

    @Before
    public void setUp() throws Exception {
        start = new GameStart();
    }

    @After
    public void tearDown() {
        start.stop();
    }

    private void awaitCodeSent() throws InterruptedException {
        // Polls until the code request answers, then requires a single success before the cooldown
        // lets the next request through.
        start.until(() -> !codeSent.isEmpty());
        assertEquals(List.of(0), codeSent);
        start.waitCooldown();
    }

    private void assertLogin(int code) throws InterruptedException {
        // login[1] is the result code; every successful login in this file reports account type
        // "1" in login[4].
        Object[] login = start.next("onHandleLogin");
        assertEquals(code, login[1]);
        if (code == 0) assertEquals("1", login[4]);
        start.waitCooldown();
    }

    @Test
    public void mobileRegistersWithTheIssuedCodeThenLogsInByPasswordOnly() throws Exception {
        GamePlatform.Account.mobileRegisterVerifyLightly(MOBILE, (code, message) -> codeSent.add(code));
        awaitCodeSent();
        // Registering with the issued code and a password logs the player in at once, checked by
        // assertLogin(0).
        GamePlatform.Account.mobileRegisterRequestLightly(MOBILE, "secret1", GameStart.inbox(MOBILE));
        assertLogin(0);

        // A later login needs no code: a wrong password yields 2 and the registered one yields 0.
        GamePlatform.Account.mobileLoginLightly(start.game, MOBILE, "secret2");
        assertLogin(2);
        GamePlatform.Account.mobileLoginLightly(start.game, MOBILE, "secret1");
        assertLogin(0);
    }

    @Test
    public void mobileSignInRetriesAfterAWrongPasswordWithThePickedAreaCode() throws Exception {
        // The flag is set before restart, so the restarted platform starts with mobile sign-in on.
        GamePlatform.Config.setEnableMobileSignIn(true);
        start.restart();
        // In the form, this number is entered as the "+852" code picked from the list plus the
        // local part 61234567.
        String hongKong = "0085261234567";
        GamePlatform.Account.mobileRegisterVerifyLightly(hongKong, (code, message) -> codeSent.add(code));
        awaitCodeSent();
        GamePlatform.Account.mobileRegisterRequestLightly(hongKong, "secret1", GameStart.inbox(hongKong));
        assertLogin(0);

        GamePlatform.Account.gameLogin(start.game, 0);
        GameSignInActivity signIn = start.open(GameSignInActivity.class);
        signIn.findViewById(R.id.btn_signin_add).performClick();
        signIn.findViewById(R.id.tv_signin_area_code).performClick();
        // Item 1 of the area-code popup is the one shown as "+852" after the failed attempt.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_popselector_list)).performItemClick(1);
        EditText number = signIn.findViewById(R.id.et_signin_input1);
        EditText password = signIn.findViewById(R.id.et_signin_input3);
        number.setText("61234567");
        password.setText("secret2");
        signIn.findViewById(R.id.iv_signin_confirm).performClick();
        // The page is laid out again for the retry: the picked code, and the number as typed.
        assertLogin(2);
        // After the wrong password, the same page keeps the picked code and the number as typed,
        // so only the password must be retyped.
        assertEquals("+852", ((TextView) signIn.findViewById(R.id.tv_signin_area_code)).getText().toString());
        assertEquals("61234567", number.getText().toString());
        password.setText("secret1");
        signIn.findViewById(R.id.iv_signin_confirm).performClick();
        assertLogin(0);
    }

    @Test
    public void mailRegistersOnlyWithTheIssuedCodeThenLogsIn() throws Exception {
        GamePlatform.Account.mailRegisterVerifyLightly(MAIL, (code, message) -> codeSent.add(code));
        awaitCodeSent();
        // Appending "0" makes the code wrong: registration is refused with 2, and then succeeds
        // with the code as issued.
        GamePlatform.Account.mailRegisterRequestLightly(MAIL, "secret1", GameStart.inbox(MAIL) + "0");
        assertLogin(2);
        GamePlatform.Account.mailRegisterRequestLightly(MAIL, "secret1", GameStart.inbox(MAIL));
        assertLogin(0);

        GamePlatform.Account.mailLoginLightly(start.game, MAIL, "secret1");
        assertLogin(0);
    }

    @Test
    public void guestBindsAMailFromTheBindScreenThenLogsInWithIt() throws Exception {
        // Channel "0" logs in a guest; guest[3] is later compared with the id of the mail login.
        GamePlatform.Account.channelLoginLightly(start.game, "0");
        Object[] guest = start.next("onHandleLogin");
        GamePlatform.Account.gameBind(start.game, 0);
        GameChannelBindActivity bind = start.open(GameChannelBindActivity.class);
        // Opens the mail branch of the bind screen, whose inputs are the address, the code and the
        // password.
        bind.findViewById(R.id.ib_guestbind_egls).performClick();
        ((EditText) bind.findViewById(R.id.et_guestbind_input1)).setText(MAIL);
        bind.findViewById(R.id.asmstv_guestbind_getverifycode).performClick();
        // Idling lets the code request finish before inbox is read for the code.
        start.idle();
        ((EditText) bind.findViewById(R.id.et_guestbind_input2)).setText(GameStart.inbox(MAIL));
        ((EditText) bind.findViewById(R.id.et_guestbind_input3)).setText("secret1");
        bind.findViewById(R.id.btn_guestbind_confirm).performClick();

        // bound[1] is the result, bound[2] the bound account type and bound[3] the bound address.
        Object[] bound = start.next("onHandleChannelBind");
        assertEquals(0, bound[1]);
        assertEquals("1", bound[2]);
        assertEquals(MAIL, bound[3]);
        start.waitCooldown();
        GamePlatform.Account.mailLoginLightly(start.game, MAIL, "secret1");
        Object[] login = start.next("onHandleLogin");
        assertEquals(0, login[1]);
        // The mail login returns the guest's own account id, so binding attaches the mail to the
        // guest account and creates no new one.
        assertEquals(guest[3], login[3]);
    }

    @Test
    public void guestBindsAMobileThroughTheGameCallsThenLogsInWithIt() throws Exception {
        GamePlatform.Account.channelLoginLightly(start.game, "0");
        Object[] guest = start.next("onHandleLogin");
        start.waitCooldown();
        GamePlatform.Account.mobileBindVerifyLightly(MOBILE, (code, message) -> codeSent.add(code));
        awaitCodeSent();
        GamePlatform.Account.mobileBindRequestLightly(MOBILE, "secret1", GameStart.inbox(MOBILE));
        // The bind request reports through onHandleChannelBind, not onHandleLogin; only its result
        // code is checked here.
        assertEquals(0, start.next("onHandleChannelBind")[1]);
        start.waitCooldown();
        GamePlatform.Account.mobileLoginLightly(start.game, MOBILE, "secret1");
        Object[] login = start.next("onHandleLogin");
        assertEquals(0, login[1]);
        // As with mail, the mobile number now logs in to the guest's account.
        assertEquals(guest[3], login[3]);
    }

    /** From the sign-in screen, asks for MAIL's reset code and sends it back with the given suffix. */
    private GameRetrieveActivity sendResetCode(GameSignInActivity signIn, String suffix) throws Exception {
        // The add button reaches the form that has the forgot-password link.
        signIn.findViewById(R.id.btn_signin_add).performClick();
        signIn.findViewById(R.id.btn_signin_forget).performClick();
        GameRetrieveActivity retrieve = start.open(GameRetrieveActivity.class);
        retrieve.findViewById(R.id.btn_retrieve_email).performClick();
        ((EditText) retrieve.findViewById(R.id.et_retrieve_account)).setText(MAIL);
        retrieve.findViewById(R.id.asmstv_retrieve_verify).performClick();
        // The code request has to finish before inbox holds the code to type.
        start.idle();
        ((EditText) retrieve.findViewById(R.id.et_retrieve_verify)).setText(GameStart.inbox(MAIL) + suffix);
        retrieve.findViewById(R.id.btn_retrieve_confirm).performClick();
        // Idling lets the reset request answer before the caller checks the screen.
        start.idle();
        return retrieve;
    }

    @Test
    public void forgottenPasswordIsResetFromTheSignInScreen() throws Exception {
        // Leaves MAIL registered with password secret1 before the flow starts.
        start.registerMail(MAIL, "secret1");
        GamePlatform.Account.gameLogin(start.game, 0);
        GameSignInActivity signIn = start.open(GameSignInActivity.class);
        GameRetrieveActivity retrieve = sendResetCode(signIn, "");
        // A correct reset code finishes the retrieve screen.
        assertTrue(retrieve.isFinishing());

        // The saved account now asks for its password; closing the screen leaves the game's query answered.
        while (!signIn.isFinishing()) signIn.findViewById(R.id.ib_signin_close).performClick();
        // Waits out the cooldown before starting the second login, as after every request.
        start.waitCooldown();
        GamePlatform.Account.gameLogin(start.game, 0);
        GameSignInActivity again = start.open(GameSignInActivity.class);
        // The account icon shows the saved accounts, and item 0 is the reset one.
        again.findViewById(R.id.ib_signin_egls).performClick();
        shadowOf((ListView) again.findViewById(R.id.lv_signin_list)).performItemClick(0);
        while (!again.isFinishing()) again.findViewById(R.id.ib_signin_close).performClick();
        // Both gameLogin calls whose screens were closed report result 1, one callback each.
        assertEquals(1, start.next("onHandleLogin")[1]);
        assertEquals(1, start.next("onHandleLogin")[1]);
        List<Integer> answers = new ArrayList<>();
        // The query still answers 0 after the screens were closed.
        GamePlatform.Support.accountQuery((code, message) -> answers.add(code));
        start.until(() -> !answers.isEmpty());
        assertEquals(List.of(0), answers);

        start.waitCooldown();
        GamePlatform.Account.mailLoginLightly(start.game, MAIL, "secret1");
        // Once reset, the old password is refused with 2.
        assertLogin(2);
        // The server mailed a new password.
        GamePlatform.Account.mailLoginLightly(start.game, MAIL, GameStart.inbox(MAIL));
        assertLogin(0);
    }

    @Test
    public void aWrongResetCodeLeavesTheRetrieveScreenUsable() throws Exception {
        start.registerMail(MAIL, "secret1");
        GamePlatform.Account.gameLogin(start.game, 0);
        GameSignInActivity signIn = start.open(GameSignInActivity.class);
        // The "0" suffix sends a wrong code, so the reset fails and the screen stays open.
        GameRetrieveActivity retrieve = sendResetCode(signIn, "0");
        // Back is ignored while the progress shows; once the failure is in, it leaves the form.
        retrieve.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The email button shows again, so back returned to the form instead of closing the
        // screen.
        assertTrue(retrieve.findViewById(R.id.btn_retrieve_email).isShown());
    }

    @Test
    public void loggedInPlayerChangesThePasswordFromTheGame() throws Exception {
        // The mail account registered here is the player whose password is changed.
        start.registerMail(MAIL, "secret1");
        List<Integer> results = new ArrayList<>();
        // Changes the password without asking for the old one, reporting one result code.
        GamePlatform.Account.pwdModifyLightly("newpass1", (code, message) -> results.add(code));
        start.until(() -> !results.isEmpty());
        assertEquals(List.of(0), results);
        start.waitCooldown();
        GamePlatform.Account.mailLoginLightly(start.game, MAIL, "secret1");
        // The old password is refused afterwards, and the new one alone logs in.
        assertLogin(2);
        GamePlatform.Account.mailLoginLightly(start.game, MAIL, "newpass1");
        assertLogin(0);
    }

    @Test
    public void passwordResetCallsTakeOnlyTheMailedCode() throws Exception {
        start.registerMail(MAIL, "secret1");
        List<Integer> results = new ArrayList<>();
        // Requests a reset code for MAIL; its result is the first entry of results.
        GamePlatform.Account.pwdResetCaptchaLightly(MAIL, (code, message) -> results.add(code));
        start.until(() -> results.size() == 1);
        start.waitCooldown();
        String code = GameStart.inbox(MAIL);
        // A wrong code ("0" appended) is refused with 2 and leaves the issued code usable.
        GamePlatform.Account.pwdResetRequestLightly(MAIL, code + "0", (c, message) -> results.add(c));
        start.until(() -> results.size() == 2);
        start.waitCooldown();
        GamePlatform.Account.pwdResetRequestLightly(MAIL, code, (c, message) -> results.add(c));
        start.until(() -> results.size() == 3);
        // Codes in request order: captcha 0, wrong code 2, right code 0.
        assertEquals(List.of(0, 2, 0), results);
        // Something new was sent to the address after the reset, so inbox no longer returns the
        // code.
        assertNotEquals(code, GameStart.inbox(MAIL));
    }
}
