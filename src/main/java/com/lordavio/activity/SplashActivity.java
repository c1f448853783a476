package com.lordavio.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lordavio.util.PrefHelper;

/**
 * Launcher. A first run opens the welcome intro; once the intro has been left, sign-in opens,
 * which forwards a signed-in user to the main screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean showWelcome = PrefHelper.getBoolean(PrefHelper.PREF_KEY_IS_WELCOME_SCREEN_SHOW, true);
        startActivity(new Intent(this, showWelcome ? welcomeActivity.class : loginActivity.class));
        finish();
    }
}
