package com.lordavio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.lordavio.activity.MainActivity;
import com.lordavio.activity.SplashActivity;
import com.lordavio.activity.loginActivity;
import com.lordavio.server.serverApis;
import com.lordavio.util.PrefHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Runs the app as a user does, against a fresh server stand-in on loopback; the helpers play
 * Android's part (starting the screen that was started) and wait for the app's background calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(new File("stubs/server"), 0);
        serverApis.API_BASE_PATH = server.apiUrl();
        BillingClient.clearPurchasesForTest();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Where the server stand-in serves a host's .ovpn config, as countrylist names it ("//host:port/..."). */
    protected String configPath(String host) {
        return server.apiUrl().replace("https:", "").replace("api.php", "ovpn/" + host + ".ovpn");
    }

    /** Runs the main thread until the condition holds, while background calls go on. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The screen the app asks Android to start next, or null; permission prompts are passed by. */
    protected static Intent peekStarted() {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        while (app.peekNextStartedActivity() != null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(app.peekNextStartedActivity().getAction())) {
            app.getNextStartedActivity();
        }
        return app.peekNextStartedActivity();
    }

    /** Waits until the app asks Android to start a screen, page or app, and takes that request. */
    protected static Intent takeStarted() {
        waitFor(() -> peekStarted() != null);
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until the app starts a screen and opens it as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T openStarted(Class<T> expected) throws Exception {
        Intent intent = takeStarted();
        Class<?> screen = Class.forName(intent.getComponent().getClassName());
        if (screen != expected) fail("started " + screen.getSimpleName() + ", not " + expected.getSimpleName());
        ActivityController<T> controller = Robolectric.buildActivity((Class<T>) screen, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /** Brings a screen back to the front after the screens above it closed, as Android does. */
    protected static void backTo(Activity screen) {
        controllers.get(screen).pause().stop().restart().start().resume();
    }

    /** Signs in through the launcher's sign-in screen and opens the main screen. */
    protected static MainActivity signIn(String email, String password) throws Exception {
        PrefHelper.setBoolean(PrefHelper.PREF_KEY_IS_WELCOME_SCREEN_SHOW, false);
        return signInOn(launch(loginActivity.class), email, password);
    }

    /** Signs in on an open sign-in screen and opens the main screen. */
    protected static MainActivity signInOn(loginActivity login, String email, String password) throws Exception {
        type(login, R.id.edt_username, email);
        type(login, R.id.edt_password, password);
        click(login, R.id.btn_submit);
        return openStarted(MainActivity.class);
    }

    /** Opens the launcher and follows the screens it hands on to, as Android would. */
    protected static <T extends Activity> T launch(Class<T> expected) throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return openStarted(expected);
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        assertNotNull(screen.findViewById(id));
        screen.findViewById(id).performClick();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
