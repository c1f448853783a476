/*
 * Checks which screen the launcher opens next as two preferences change, each time building a
 * fresh SplashActivity or loginActivity and reading the class of the activity it starts.
 */
package com.lordavio.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.lordavio.util.PrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * Runs the screen through its setup lifecycle and returns the short class name of the activity
     * it started next; if it starts none, getComponent runs on null and the test fails.
     */
    private static String nextScreen(Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getShortClassName();
    }

    @Test
    public void firstRunShowsWelcomeThenSignInThenMainScreenOnceSignedIn() {
        assertEquals(".activity.welcomeActivity", nextScreen(SplashActivity.class));

        PrefHelper.setBoolean(PrefHelper.PREF_KEY_IS_WELCOME_SCREEN_SHOW, false);
        assertEquals(".activity.loginActivity", nextScreen(SplashActivity.class));

        // Being signed in still routes the splash screen to loginActivity, and only loginActivity
        // forwards to MainActivity.
        PrefHelper.setBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN, true);
        assertEquals(".activity.loginActivity", nextScreen(SplashActivity.class));
        assertEquals(".activity.MainActivity", nextScreen(loginActivity.class));
    }
}
