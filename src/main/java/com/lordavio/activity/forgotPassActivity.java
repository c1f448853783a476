/*
 * Requests a password reset for the entered email address. A submit tap trims the input and
 * rejects an empty value. resetThread then checks connectivity, shows a progress dialog and starts
 * a serverThread carrying a "resetpassword" method pair. serverThread reports back through
 * mResponseListener, which moves the work onto the main looper, closes the dialog and reads the
 * JSON "result" field. A "success" result shows a toast and finishes, "error" shows the server's
 * message, and anything else shows the generic error string.
 */
package com.lordavio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lordavio.R;
import com.lordavio.manager.ConnectionManager;
import com.lordavio.server.serverApis;
import com.lordavio.server.serverKeyValue;
import com.lordavio.server.serverResponseParser;
import com.lordavio.server.serverResultListener;
import com.lordavio.server.serverThread;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class forgotPassActivity extends AppCompatActivity {
    /**
     * Set in onCreate before initViews, so the click listener and the response callback can use it
     * as the context for toasts and the dialog.
     */
    public Activity mContext = null;
    /**
     * Non-null only while a request is pending; the response handler dismisses it and clears it.
     */
    private ProgressDialog mDialog;

    private EditText edt_username;
    private Button btn_submit;

    private String sUserName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_reset_password);

        mContext = this;
        initViews();
    }

    private void initViews() {
        edt_username = findViewById(R.id.edt_username);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sUserName = edt_username.getText().toString().trim();

                // The check runs after trimming, so whitespace-only input is also rejected and no
                // request is sent.
                if(sUserName.length() == 0){
                    Toast.makeText(mContext, "Please enter email address", Toast.LENGTH_SHORT).show();
                    edt_username.requestFocus();
                } else {
                    resetThread();
                }
            }
        });
    }

    private void resetThread() {
        // Returns before the dialog is created, so with no connection no spinner is left showing.
        if (!ConnectionManager.checkInternetConnection(mContext)) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }

        String url = serverApis.API_BASE_PATH;
        ArrayList<serverKeyValue> nameValuePairs = new ArrayList<>();
        // All requests go to API_BASE_PATH, so this "method" pair is what marks the call as a
        // reset rather than a login.
        nameValuePairs.add(new serverKeyValue("method", "resetpassword"));
        nameValuePairs.add(new serverKeyValue("email", "" + sUserName));

        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("Please wait...");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        // The listener posts its work to the main looper, so it behaves the same whichever thread
        // serverThread calls onComplete on.
        serverThread mThreadObject = new serverThread(url, nameValuePairs, true, mResponseListener);
        mThreadObject.execute();
    }

    serverResultListener mResponseListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            // Toasts, dismissing the dialog and finish must run on the UI thread, hence the post
            // to the main looper.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {

                public void run() {
                    // The dialog is dismissed first so the spinner closes on every outcome,
                    // including the parse failures below.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    System.out.println("Response------------------------" + result);
                    // A cheap shape check before parsing. Null, empty text, or text not wrapped in
                    // braces goes straight to the generic error without reaching the JSON parser.
                    if (result == null || result.length() <= 0 || !result.startsWith("{") || !result.endsWith("}")) {
                        Toast.makeText(mContext, "" + getResources().getString(R.string.error_msg), Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            JSONObject mJSON = new JSONObject(result);

                            String response_result = serverResponseParser.getkeyValue_Str(mJSON, "result");
                            // The comparison ignores case, so "SUCCESS" also counts.
                            if (response_result.equalsIgnoreCase("success")) {
                                String response_message = serverResponseParser.getkeyValue_Str(mJSON, "message");
                                // An empty server message falls back to a fixed hint. The screen
                                // closes in either case.
                                if(response_message.length() == 0){
                                    Toast.makeText(mContext, "Please check your email for password recovery", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(mContext, "" + response_message, Toast.LENGTH_LONG).show();
                                }
                                finish();
                            } else if (response_result.equalsIgnoreCase("error")) {
                                String response_message = serverResponseParser.getkeyValue_Str(mJSON, "message");
                                Toast.makeText(mContext, "" + response_message, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(mContext, "" + getResources().getString(R.string.error_msg), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "" + getResources().getString(R.string.error_msg), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    };
}
