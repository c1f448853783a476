/*
 * Gathers user feedback from five fixed checkboxes, a free-text field and an email field, then
 * hands it to a mail app. The submit listener rebuilds sBodyText from scratch on each tap. It then
 * checks that some problem and an email were given, prefixes the email, and only then calls
 * sendFeedback, which reads that field. The back view just finishes the activity.
 */
package com.lordavio.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lordavio.R;

public class feedbackActivity extends AppCompatActivity {
    private Activity mContext;
    private CheckBox cb_advertising, cb_speed, cb_connecting, cb_disconnected, cb_server;
    private EditText edt_problems, edt_email;
    private Button btn_submit;

    /**
     * These fields hold the values from the latest submit tap; sendFeedback relies on sBodyText
     * having been fully built and prefixed just before it is called.
     */
    private String sOtherProblems = "", sEmail = "", sBodyText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_feedback);

        mContext = this;
        initViews();
    }

    private void initViews() {
        findViewById(R.id.ly_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        cb_advertising = findViewById(R.id.cb_advertising);
        cb_speed = findViewById(R.id.cb_speed);
        cb_connecting = findViewById(R.id.cb_connecting);
        cb_disconnected = findViewById(R.id.cb_disconnected);
        cb_server = findViewById(R.id.cb_server);
        edt_problems = findViewById(R.id.edt_problems);
        edt_email = findViewById(R.id.edt_email);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sOtherProblems = edt_problems.getText().toString().trim();
                sEmail = edt_email.getText().toString().trim();
                // Reset so a second tap does not append to the text from the first one.
                sBodyText = "";

                // Each ticked box appends one line, always in this fixed order. Example: with
                // speed and server ticked the text is "Speed too slow\nServer is full/sleepy\n".
                if(cb_advertising.isChecked()) {
                    sBodyText = sBodyText + "Too much advertising\n";
                }
                if(cb_speed.isChecked()) {
                    sBodyText = sBodyText + "Speed too slow\n";
                }
                if(cb_connecting.isChecked()) {
                    sBodyText = sBodyText + "Always connecting\n";
                }
                if(cb_disconnected.isChecked()) {
                    sBodyText = sBodyText + "Auto-disconnected\n";
                }
                if(cb_server.isChecked()) {
                    sBodyText = sBodyText + "Server is full/sleepy\n";
                }

                // Free text follows the checkbox lines after a blank line; with no boxes ticked it
                // stands alone. Continuing the example with "Crashes" typed, the text becomes
                // "...sleepy\n\nCrashes\n".
                if(sOtherProblems.length() > 0) {
                    if(sBodyText.length() == 0) {
                        sBodyText = sOtherProblems + "\n";
                    } else {
                        sBodyText = sBodyText + "\n" + sOtherProblems + "\n";
                    }
                }

                // Non-empty free text always makes sBodyText non-empty, so this branch fires only
                // when nothing was ticked and nothing typed. The email is checked only after that.
                if(sOtherProblems.length() == 0 && sBodyText.equalsIgnoreCase("")) {
                    Toast.makeText(mContext, "Write your problems", Toast.LENGTH_SHORT).show();
                } else if(sEmail.length() == 0){
                    Toast.makeText(mContext, "Enter your Email", Toast.LENGTH_SHORT).show();
                    edt_email.requestFocus();
                } else {
                    sBodyText = "Email:"+sEmail+"\n\n"+sBodyText;
                    sendFeedback();
                }
            }
        });
    }

    private void sendFeedback() {
        // ACTION_SENDTO with a mailto URI limits handlers to apps that send mail to that address.
        // setPackage then narrows the chooser to activities in that one package.
        Intent feedbackIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto","feedback@vpnapp.example", null));
        feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback - VpnApp");
        feedbackIntent.putExtra(Intent.EXTRA_TEXT, "" + sBodyText);
        feedbackIntent.setPackage("com.google.android.gm");
        startActivity(Intent.createChooser(feedbackIntent, "SEND FEEDBACK"));
    }
}
