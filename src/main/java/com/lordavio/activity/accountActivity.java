/*
 * Fills three labels from PrefHelper once, in onCreate, and offers a back control that closes the
 * screen; later changes to the prefs show only when the screen is opened again.
 */
package com.lordavio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lordavio.R;
import com.lordavio.util.PrefHelper;

/**
 * Shows the stored account: full name, email and plan.
 */
public class accountActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        findViewById(R.id.ly_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView txt_fullname = findViewById(R.id.txt_fullname);
        TextView txt_email = findViewById(R.id.txt_email);
        TextView txt_plan_value = findViewById(R.id.txt_plan_value);
        // First and last name are joined with a space, so with neither stored the label is a
        // single space.
        txt_fullname.setText(PrefHelper.getString(PrefHelper.PREF_KEY_FIRSTNAME, "") + " " + PrefHelper.getString(PrefHelper.PREF_KEY_LASTNAME, ""));
        txt_email.setText(PrefHelper.getString(PrefHelper.PREF_KEY_EMAIL, ""));
        // The prefix means a stored plan "Pro" shows as "Plan: Pro".
        txt_plan_value.setText("Plan: " + PrefHelper.getString(PrefHelper.PREF_KEY_PLAN_NAME, ""));
    }
}
