/*
 * Drives account flows through the real screens against the test server: sign-up with a trial,
 * sign-in with current and lapsed plans, field checks, sign-out, remembered sessions and password
 * reset. Each test starts from the launcher or builds a screen directly, types into fields and
 * clicks. It then waits on labels or toasts, because server answers reach the screens later, on
 * the main looper.
 */
package com.lordavio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.lordavio.AppTest;
import com.lordavio.R;
import com.lordavio.server.serverApis;
import com.lordavio.util.PrefHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

public class AccountJobsTest extends AppTest {

    @Test
    public void signUpStartTrialAndSeeThePlanOnTheMainScreen() throws Exception {
        // With the welcome flag unset, the launcher opens the welcome intro, as on a first run.
        welcomeActivity welcome = launch(welcomeActivity.class);
        click(welcome, R.id.txt_create_account);
        registerActivity register = openStarted(registerActivity.class);
        // Leaving the intro for sign-up clears the welcome flag, so later launches go to sign-in.
        assertFalse(PrefHelper.getBoolean(PrefHelper.PREF_KEY_IS_WELCOME_SCREEN_SHOW, true));
        type(register, R.id.edt_firstname, "Ada");
        type(register, R.id.edt_lastname, "Byron");
        type(register, R.id.edt_username, "ada@vpnapp.example");
        type(register, R.id.edt_password, "analytical");
        click(register, R.id.btn_submit);

        trialActivity trial = openStarted(trialActivity.class);
        // Choosing the yearly option changes the price line under the trial offer.
        click(trial, R.id.ly_yearly);
        assertEquals("$17.88/Year after trial ends", text(trial, R.id.txt_msg_4));
        click(trial, R.id.btn_trial);
        MainActivity main = openStarted(MainActivity.class);
        // The plan comes from the server after the main screen opens, so the test waits for the
        // label.
        waitFor(() -> text(main, R.id.txt_plan_value).equals("Trial"));

        // The trial expiry shown is six days after today, in day-month-year form.
        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.DATE, 6);
        String date = new SimpleDateFormat("dd-MM-yyyy").format(expiry.getTime());
        assertEquals(date, text(main, R.id.txt_expiry_date));
        assertEquals("Your account expiry date is " + date, text(main, R.id.txt_acc_expiry_msg));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnAccUpgrade).getVisibility());
        // The short name is made of the initials of the first and last name.
        assertEquals("AB", text(main, R.id.txt_shortname));
        assertEquals("Ada Byron", text(main, R.id.txt_fullname));
        assertEquals("ada@vpnapp.example", text(main, R.id.txt_email));
    }

    @Test
    public void signInWithAProPlanHidesUpgradeThenSignOutAndSignInAgain() throws Exception {
        MainActivity main = signIn("pro@vpnapp.example", "pro-secret");
        waitFor(() -> text(main, R.id.txt_plan_value).equals("Pro"));
        assertEquals("05-01-2099", text(main, R.id.txt_expiry_date));
        // A current Pro plan hides the upgrade button but keeps its space, and takes the menu
        // entry out of the layout.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btnAccUpgrade).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ly_menu_upgrade).getVisibility());

        click(main, R.id.ly_account_menu);
        accountActivity account = openStarted(accountActivity.class);
        assertEquals("Paula Prost", text(account, R.id.txt_fullname));
        assertEquals("pro@vpnapp.example", text(account, R.id.txt_email));
        assertEquals("Plan: Pro", text(account, R.id.txt_plan_value));
        click(account, R.id.ly_back);
        assertTrue(account.isFinishing());

        click(main, R.id.ly_signout_menu);
        assertTrue(main.isFinishing());
        // Sign-out clears the logged-in flag and stores an empty email; the default "x" would come
        // back if the key had been removed instead.
        assertFalse(PrefHelper.getBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN, true));
        assertEquals("", PrefHelper.getString(PrefHelper.PREF_KEY_EMAIL, "x"));
        // Sign-out itself starts the sign-in screen, which is opened here to sign in again.
        MainActivity again = signInOn(openStarted(loginActivity.class), "pro@vpnapp.example", "pro-secret");
        assertEquals("Paula Prost", text(again, R.id.txt_fullname));
    }

    @Test
    public void aLapsedProPlanShowsUpgrade() throws Exception {
        MainActivity main = signIn("lapsed@vpnapp.example", "lapsed-secret");
        waitFor(() -> text(main, R.id.txt_expiry_date).equals("01-03-2025"));
        // An expiry in the past shows the upgrade button and menu entry even on a Pro account.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnAccUpgrade).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ly_menu_upgrade).getVisibility());
    }

    @Test
    public void signInChecksFieldsShowsTheServerErrorAndKeepsTheSessionOnlyWhenRemembered() throws Exception {
        PrefHelper.setBoolean(PrefHelper.PREF_KEY_IS_WELCOME_SCREEN_SHOW, false);
        loginActivity login = launch(loginActivity.class);
        click(login, R.id.btn_submit);
        assertEquals("Please enter email address", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edt_username, "pro@vpnapp.example");
        // A password made only of spaces counts as empty.
        type(login, R.id.edt_password, "  ");
        click(login, R.id.btn_submit);
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());

        type(login, R.id.edt_password, "wrong");
        click(login, R.id.btn_submit);
        // A rejected sign-in shows the server's message and leaves the screen open.
        waitForToast("Email or Password Invalid");
        assertFalse(login.isFinishing());

        signInOn(login, "pro@vpnapp.example", "pro-secret");
        // Without remember-me, the next launch stays on sign-in instead of forwarding.
        loginActivity next = launch(loginActivity.class);
        assertFalse(next.isFinishing());

        click(next, R.id.ly_remember_me);
        assertEquals(R.drawable.chk_remember_sel, Shadows.shadowOf(((ImageView) next.findViewById(R.id.img_remember)).getDrawable()).getCreatedFromResId());
        signInOn(next, "pro@vpnapp.example", "pro-secret");
        // With remember-me on, the sign-in screen opened by the launcher forwards straight to the
        // main screen.
        launch(loginActivity.class);
        openStarted(MainActivity.class);
    }

    @Test
    public void anAnswerThatIsNotJsonShowsTheGenericError() throws Exception {
        // Points the API at a config file, so sign-in gets an answer that is not JSON; configPath
        // has no scheme, hence the prefix.
        serverApis.API_BASE_PATH = "https:" + configPath("de-fra.vpnapp.example");
        PrefHelper.setBoolean(PrefHelper.PREF_KEY_IS_WELCOME_SCREEN_SHOW, false);
        loginActivity login = launch(loginActivity.class);
        type(login, R.id.edt_username, "pro@vpnapp.example");
        type(login, R.id.edt_password, "pro-secret");
        click(login, R.id.btn_submit);
        waitForToast(login.getString(R.string.error_msg));
        assertFalse(login.isFinishing());
    }

    @Test
    public void signUpChecksFieldsInOrderAndRefusesATakenEmail() throws Exception {
        // Built directly, skipping the launcher, since only the form is under test.
        registerActivity register = Robolectric.buildActivity(registerActivity.class).setup().get();
        click(register, R.id.btn_submit);
        assertEquals("Please enter firstname", ShadowToast.getTextOfLatestToast());
        type(register, R.id.edt_firstname, "Paula");
        click(register, R.id.btn_submit);
        assertEquals("Please enter lastname", ShadowToast.getTextOfLatestToast());
        type(register, R.id.edt_lastname, "Prost");
        click(register, R.id.btn_submit);
        assertEquals("Please enter email address", ShadowToast.getTextOfLatestToast());
        type(register, R.id.edt_username, "pro@vpnapp.example");
        click(register, R.id.btn_submit);
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());
        type(register, R.id.edt_password, "another");
        click(register, R.id.btn_submit);
        // With every field filled, the server refuses the existing email and nothing is stored as
        // signed in.
        waitForToast("A user with this email address already exists");
        assertFalse(PrefHelper.getBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN, false));
    }

    @Test
    public void passwordResetForAKnownAndAnUnknownEmail() throws Exception {
        PrefHelper.setBoolean(PrefHelper.PREF_KEY_IS_WELCOME_SCREEN_SHOW, false);
        loginActivity login = launch(loginActivity.class);
        click(login, R.id.txt_forgot_password);
        forgotPassActivity reset = openStarted(forgotPassActivity.class);
        click(reset, R.id.btn_submit);
        assertEquals("Please enter email address", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.edt_username, "nobody@vpnapp.example");
        click(reset, R.id.btn_submit);
        // An unknown email shows the server's refusal and keeps the reset screen open; a known one
        // shows the sent message and closes it.
        waitForToast("Client Not Found");
        assertFalse(reset.isFinishing());
        type(reset, R.id.edt_username, "pro@vpnapp.example");
        click(reset, R.id.btn_submit);
        waitForToast("A password reset link has been sent to pro@vpnapp.example");
        assertTrue(reset.isFinishing());
    }
}
