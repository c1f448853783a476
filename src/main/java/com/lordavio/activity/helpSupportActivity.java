/*
 * Help screen with three tappable rows. Two open fixed web pages in whatever app handles
 * ACTION_VIEW for the URL, and the third opens the bug-reporting flow of the Instabug SDK. The
 * back view finishes the activity.
 */
package com.lordavio.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.instabug.bug.BugReporting;
import com.lordavio.R;

public class helpSupportActivity extends AppCompatActivity {
    private TextView txt_pro, txt_basic;
    private RelativeLayout ly_knowledgebase, ly_server, ly_bug;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_help_support);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.ly_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ly_knowledgebase = findViewById(R.id.ly_knowledgebase);
        ly_server = findViewById(R.id.ly_server);
        ly_bug = findViewById(R.id.ly_bug);

        ly_knowledgebase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wrapped because startActivity throws ActivityNotFoundException when no installed
                // app can view the URL. The exception is only logged, so the tap then does nothing
                // visible.
                try {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.vpnapp.example"));
                    startActivity(myIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ly_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the row above: if no app handles the URL, the failure is logged
                // and the tap has no visible effect.
                try {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://status.vpnapp.example"));
                    startActivity(myIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ly_bug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands control to the bug-reporting SDK's own UI; nothing here waits for or reads
                // its outcome.
                BugReporting.invoke();
            }
        });
    }
}
