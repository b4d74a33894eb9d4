/*
 * Drives the passport screens the example game opens at start: the sign-in choice, email login,
 * sign-up, quick play as a guest and the delayed auto-login with a saved account. Each test types
 * into fields, clicks, settles the requests against the SDK server and then checks the game's
 * recorded events, the latest toast, the saved preferences and whether the passport activity
 * finishes. Login events read "login", the uid, a token and the login type, where 1 is an email
 * account and 4 a guest. Auto-login waits three seconds on the main looper, so those tests advance
 * its clock with idleFor.
 */
package com.evvodor.inland.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.evvodor.inland.gamesdk.example.ExampleGameActivity;
import com.evvodor.inland.gamesdk.passport.login.LoginFragment;
import com.evvodor.inland.gamesdk.passport.login.SignChoiceFragment;
import com.evvodor.inland.gamesdk.passport.login.SignUpFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

public class SignInTest extends SdkTestBase {

    /**
     * Reads the app's string resources, so toast checks follow whatever text the resources hold.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static Object shownInContainer(PassportBaseActivity passport) {
        // The choice and sign-up screens are children of the fragment tagged "sign", placed in
        // R.id.container.
        return passport.getSupportFragmentManager().findFragmentByTag("sign").getChildFragmentManager()
                .findFragmentById(R.id.container);
    }

    private PassportBaseActivity openSignIn(ExampleGameActivity game) {
        PassportBaseActivity passport = follow(game, PassportBaseActivity.class);
        // Runs any background work and main-thread posts queued while the screen opened, before a
        // test types into it.
        settle();
        return passport;
    }

    private void saveAccount(int type, String name, String password) {
        // Writes the account as an earlier login would, so the next game start auto-logs in with
        // it.
        SDKPreference preference = SDKPreference.getInstance(RuntimeEnvironment.getApplication());
        preference.setLoginType(type);
        preference.setQuickUname(name);
        preference.setQuickPwd(password);
    }

    @Test
    public void loginOpensTheSignInChoice() {
        PassportBaseActivity passport = openSignIn(startGame());

        assertTrue(shownInContainer(passport) instanceof SignChoiceFragment);
        EditText email = (EditText) passport.findViewById(R.id.username);
        EditText password = (EditText) passport.findViewById(R.id.pwd);
        // Only prints the hints and button labels; the fragment check above is the one assertion.
        System.out.println("Sign-in screen: fields [" + email.getHint() + "] [" + password.getHint() + "], buttons ["
                + ((Button) passport.findViewById(R.id.gump_login)).getText() + "] ["
                + ((Button) passport.findViewById(R.id.gump_reg)).getText() + "] ["
                + ((Button) passport.findViewById(R.id.play)).getText() + "]");
    }

    @Test
    public void aRecreatedSignInShowsTheChoiceOnce() {
        ActivityController<PassportBaseActivity> controller = Robolectric.buildActivity(PassportBaseActivity.class,
                shadowOf(startGame()).getNextStartedActivity()).setup();
        settle();
        // After recreation the restored fragment must not be joined by a second choice; exactly
        // one child in the container shows that.
        controller.recreate();
        settle();

        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.container)).getChildCount());
    }

    @Test
    public void emailLoginGivesTheServersUserAndSavesTheAccount() throws Exception {
        String uid = register("ann@example.com", "secret1");
        ExampleGameActivity game = startGame();
        PassportBaseActivity passport = openSignIn(game);

        type(passport, R.id.username, "ann@example.com");
        type(passport, R.id.pwd, "secret1");
        click(passport, R.id.gump_login);

        assertEquals(1, game.events.size());
        // The token is 36 characters of hex digits and dashes, the shape of a UUID string.
        assertTrue(game.events.get(0).matches("login " + uid + " [-0-9a-f]{36} 1"));
        assertTrue(passport.isFinishing());
        SDKPreference saved = SDKPreference.getInstance(game);
        assertEquals(1, saved.getLoginType());
        assertEquals("ann@example.com", saved.getQuickUname());
        assertEquals("secret1", saved.getQuickPwd());
    }

    @Test
    public void badInputIsRefusedBeforeAnyRequest() {
        ExampleGameActivity game = startGame();
        PassportBaseActivity passport = openSignIn(game);
        // Each row gives a user name, a password and the toast expected; the 5- and 21-character
        // passwords are refused while the 7-character secret1 is accepted in other tests.
        String[][] cases = {
                {"ann", "secret1", text(R.string.illegal_uname_tip)},
                {"annexample.com", "secret1", text(R.string.invalid_email)},
                {"ann@example.com", "12345", text(R.string.illegal_pwd_tip)},
                {"ann@example.com", "123456789012345678901", text(R.string.illegal_pwd_tip)},
        };
        for (String[] c : cases) {
            type(passport, R.id.username, c[0]);
            type(passport, R.id.pwd, c[1]);
            click(passport, R.id.gump_login);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // No event and an open screen show none of these inputs led to a login.
        assertTrue(game.events.isEmpty());
        assertFalse(passport.isFinishing());
    }

    @Test
    public void theServersRefusalsAnswerWithTheirToasts() throws Exception {
        register("ann@example.com", "secret1");
        ExampleGameActivity game = startGame();
        PassportBaseActivity passport = openSignIn(game);

        type(passport, R.id.username, "ann@example.com");
        type(passport, R.id.pwd, "wrong12");
        click(passport, R.id.gump_login);
        assertEquals(text(R.string.illegal_pwd_invalid), ShadowToast.getTextOfLatestToast());

        // Only the name changes; the wrong password stays in its field.
        type(passport, R.id.username, "bob@example.com");
        click(passport, R.id.gump_login);
        assertEquals(text(R.string.illegal_user_not_exist), ShadowToast.getTextOfLatestToast());

        click(passport, R.id.gump_reg);
        type(passport, R.id.username, "ann@example.com");
        type(passport, R.id.pwd, "secret1");
        // Signing up with the email registered above is refused with the user-exists toast.
        click(passport, R.id.signup);
        assertEquals(text(R.string.illegal_user_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(game.events.isEmpty());
        assertFalse(passport.isFinishing());
    }

    @Test
    public void signUpMakesTheAccountAndLogsIn() {
        ExampleGameActivity game = startGame();
        PassportBaseActivity passport = openSignIn(game);

        click(passport, R.id.gump_reg);
        assertTrue(shownInContainer(passport) instanceof SignUpFragment);
        type(passport, R.id.username, "cat@example.com");
        type(passport, R.id.pwd, "meow123");
        click(passport, R.id.signup);

        assertEquals(1, game.events.size());
        // The new account's uid is all digits, and type 1 marks it as an email login.
        assertTrue(game.events.get(0).matches("login \\d+ \\S+ 1"));
        assertTrue(passport.isFinishing());
        assertEquals("cat@example.com", SDKPreference.getInstance(game).getQuickUname());
    }

    @Test
    public void signUpFillsTheEmailFromTheDevicesAccounts() {
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        // With one device account the sign-up field is filled directly.
        shadowOf(accounts).addAccount(new Account("dan@example.com", "com.example"));
        PassportBaseActivity passport = openSignIn(startGame());
        click(passport, R.id.gump_reg);
        assertEquals("dan@example.com", ((EditText) passport.findViewById(R.id.username)).getText().toString());

        // The earlier account stays, so two are now present and a chooser appears; item 1 is the
        // second account.
        shadowOf(accounts).addAccount(new Account("eve@example.com", "com.example"));
        passport = openSignIn(startGame());
        click(passport, R.id.gump_reg);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(1);
        assertEquals("eve@example.com", ((EditText) passport.findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void quickPlaySavesAGuestAndLogsItIn() {
        ExampleGameActivity game = startGame();
        PassportBaseActivity passport = openSignIn(game);
        // The phone-state permission is refused, and quick play must still log in without it.
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);

        click(passport, R.id.play);

        assertEquals(1, game.events.size());
        assertTrue(game.events.get(0).matches("login \\d+ \\S+ 4"));
        assertTrue(passport.isFinishing());
        SDKPreference saved = SDKPreference.getInstance(game);
        assertEquals(4, saved.getLoginType());
        // The guest's saved name is "guest" followed by the uid the server gave.
        assertEquals("guest" + game.user.getUid(), saved.getQuickUname());
        assertNotNull(Settings.System.getString(game.getContentResolver(), "SDKdId"));
    }

    @Test
    public void autoLoginWithASavedAccountReportsAfterThreeSeconds() throws Exception {
        String uid = register("ann@example.com", "secret1");
        saveAccount(1, "ann@example.com", "secret1");
        ExampleGameActivity game = startGame();
        PassportBaseActivity passport = follow(game, PassportBaseActivity.class);
        // With a saved account the passport starts with the auto_login fragment instead of the
        // choice.
        assertTrue(passport.getSupportFragmentManager().findFragmentByTag("auto_login") instanceof LoginFragment);
        settle();
        // Settling alone gives no event; the login reports only after the three-second delay.
        assertTrue(game.events.isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, game.events.size());
        assertTrue(game.events.get(0).startsWith("login " + uid + " "));
        assertTrue(game.events.get(0).endsWith(" 1"));
        assertTrue(passport.isFinishing());
    }

    @Test
    public void autoLoginOfAGuestUsesQuickLogin() {
        // The first game's quick play saves a guest account in preferences, which the second start
        // then finds and logs in with.
        ExampleGameActivity first = startGame();
        click(openSignIn(first), R.id.play);
        String guest = first.user.getUid();

        ExampleGameActivity game = startGame();
        openSignIn(game);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, game.events.size());
        assertTrue(game.events.get(0).startsWith("login " + guest + " "));
        assertTrue(game.events.get(0).endsWith(" 4"));
    }

    @Test
    public void autoLoginWithAWrongSavedPasswordShowsItsToast() throws Exception {
        register("ann@example.com", "secret1");
        // Each row is a saved login type, a name and the toast expected once the changed password
        // is refused; type 4 goes through quick login.
        Object[][] cases = {{1, "ann@example.com", R.string.illegal_pwd_invalid}, {4, "guest1", R.string.quick_login_err}};
        for (Object[] c : cases) {
            saveAccount((Integer) c[0], (String) c[1], "changed1");
            ExampleGameActivity game = startGame();
            PassportBaseActivity passport = openSignIn(game);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

            assertEquals(text((Integer) c[2]), ShadowToast.getTextOfLatestToast());
            assertTrue(game.events.isEmpty());
            assertFalse(passport.isFinishing());
        }
    }

    @Test
    public void switchUserCancelsTheDelayedLoginAndShowsTheChoice() throws Exception {
        register("ann@example.com", "secret1");
        saveAccount(1, "ann@example.com", "secret1");
        ExampleGameActivity game = startGame();
        PassportBaseActivity passport = follow(game, PassportBaseActivity.class);

        // Switching user during the delay cancels the pending login, so nothing reports even after
        // three seconds and the email login button shows.
        click(passport, R.id.switch_user);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertTrue(game.events.isEmpty());
        assertFalse(passport.isFinishing());
        assertTrue(passport.findViewById(R.id.gump_login).isShown());
    }

    @Test
    public void backReturnsFromSignUpAndTheBackKeyCancels() {
        ExampleGameActivity game = startGame();
        PassportBaseActivity passport = openSignIn(game);

        click(passport, R.id.gump_reg);
        // The back button appears only past the choice screen.
        assertEquals(View.VISIBLE, passport.findViewById(R.id.btn_back).getVisibility());
        click(passport, R.id.btn_back);
        assertTrue(shownInContainer(passport) instanceof SignChoiceFragment);

        // Keys other than back are ignored; the back key reports the login as cancelled to the
        // game.
        passport.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(game.events.isEmpty());
        passport.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Collections.singletonList("login cancelled"), game.events);
    }
}
