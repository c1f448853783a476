/*
 * Shows a sign-up form or, when preferences already mark the user as logged in, forwards straight
 * to MainActivity and closes itself. On submit, the four trimmed fields are checked for emptiness
 * in a fixed order. If all are filled and a connection is available, they are sent as a "register"
 * request through serverThread while a progress dialog is shown. mResponseListener receives the
 * raw reply and moves its handling onto the main thread; on a "success" result it saves the login
 * flag, client id, names and email in PrefHelper, then moves on to trialActivity. The s* fields
 * carry the form values from the click handler to that callback.
 */
package com.lordavio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lordavio.R;
import com.lordavio.manager.ConnectionManager;
import com.lordavio.server.serverApis;
import com.lordavio.server.serverKeyValue;
import com.lordavio.server.serverResponseParser;
import com.lordavio.server.serverResultListener;
import com.lordavio.server.serverThread;
import com.lordavio.util.PrefHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class registerActivity extends AppCompatActivity {

    private EditText edt_username, edt_password, edt_firstname, edt_lastname;
    private TextView txt_existing_user, txt_terms_of_service;
    private Button btn_submit;
    /**
     * Start as empty strings and are overwritten on every submit tap, so the response callback
     * reads the values from the latest submission.
     */
    private String sUserName = "", sPassword = "", sFirstname = "", sLastName = "";
    /**
     * Created for each request in registerThread and set back to null once the response callback
     * dismisses it.
     */
    private ProgressDialog mDialog;
    /**
     * Static and public, so it refers to the most recently created instance; every toast, intent
     * and dialog in this class uses it as the Context.
     */
    public static Activity mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Assigned first because both the login redirect and the click handlers below use it.
        mContext = this;

        // When no flag is stored, the default false leads to the registration form; true skips the
        // form entirely.
        boolean isLogin = PrefHelper.getBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN, false);
        PrefHelper.getBoolean(PrefHelper.PREF_KEY_IS_REMEMBER, false);

        if (isLogin) {
            startActivity(new Intent(mContext, MainActivity.class));
            // finish removes this screen from the back stack, so Back from MainActivity does not
            // return here.
            finish();
        } else {
            // Views are looked up only on this branch, so the view fields stay null when the
            // activity redirects.
            initViews();
        }
    }

    private void initViews() {

        edt_username = findViewById(R.id.edt_username);
        edt_password = findViewById(R.id.edt_password);
        edt_firstname = findViewById(R.id.edt_firstname);
        edt_lastname = findViewById(R.id.edt_lastname);
        txt_existing_user = findViewById(R.id.txt_existing_user);
        txt_terms_of_service = findViewById(R.id.txt_terms_of_service);
        btn_submit = findViewById(R.id.btn_submit);

        txt_existing_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, loginActivity.class));
                // Closing this screen means the login screen replaces it rather than stacking on
                // top of it.
                finish();
            }
        });

        txt_terms_of_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL comes from a string resource; any exception, for example when no app
                // handles ACTION_VIEW, is printed and the tap does nothing else.
                try {
                    String urlString = getResources().getString(R.string.terms_of_use_url);
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                    startActivity(browserIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimming means a field holding only spaces counts as empty in the checks below.
                sUserName = edt_username.getText().toString().trim();
                sPassword = edt_password.getText().toString().trim();
                sFirstname = edt_firstname.getText().toString().trim();
                sLastName = edt_lastname.getText().toString().trim();

                // Checks run in the order first name, last name, email, password; the first empty
                // one shows a toast, focuses its field and returns, so one tap yields one message.
                // Example: last name and password both blank gives only "Please enter lastname".
                if (sFirstname.length() == 0) {
                    Toast.makeText(mContext, "Please enter firstname", Toast.LENGTH_SHORT).show();
                    edt_firstname.requestFocus();
                    return;
                }

                if (sLastName.length() == 0) {
                    Toast.makeText(mContext, "Please enter lastname", Toast.LENGTH_SHORT).show();
                    edt_lastname.requestFocus();
                    return;
                }

                if (sUserName.length() == 0) {
                    Toast.makeText(mContext, "Please enter email address", Toast.LENGTH_SHORT).show();
                    edt_username.requestFocus();
                    return;
                }
                if (sPassword.length() == 0) {
                    Toast.makeText(mContext, "Please enter password", Toast.LENGTH_SHORT).show();
                    edt_password.requestFocus();
                    return;
                }

                // Reached only when all four values are non-empty; the email's format is not
                // checked here.
                registerThread();


            }
        });
    }

    private void registerThread() {
        // Without a connection only a toast appears; no dialog is created and nothing is sent.
        if (ConnectionManager.checkInternetConnection(mContext) == true) {
            String url = serverApis.API_BASE_PATH;
            ArrayList<serverKeyValue> mApiParam = new ArrayList<serverKeyValue>();

            // The "method" pair selects the server operation at the shared API_BASE_PATH; the
            // remaining pairs carry the trimmed form values.
            mApiParam.add(new serverKeyValue("method", "register"));

            mApiParam.add(new serverKeyValue("firstname", "" + sFirstname));
            mApiParam.add(new serverKeyValue("lastname", "" + sLastName));
            mApiParam.add(new serverKeyValue("email", "" + sUserName));
            mApiParam.add(new serverKeyValue("password", "" + sPassword));

            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage("Please wait...");
            mDialog.setCanceledOnTouchOutside(false);
            // The dialog is shown before the request starts, so it is already up when the callback
            // tries to dismiss it; touching outside does not close it.
            mDialog.show();

            // The reply comes back through mResponseListener.onComplete.
            new serverThread(url, mApiParam, true, mResponseListener).execute();
        } else {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    /*To retrieve server response*/
    serverResultListener mResponseListener = new serverResultListener() {
        @Override
        public void onComplete(final String response) {
            // Posting to a Handler on the main looper runs the dialog, toast and activity work on
            // the UI thread, whichever thread calls onComplete.
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The null check stops a second dismissal; clearing the field lets a later
                    // request create a fresh dialog.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    System.out.println("Response------------------------" + response);
                    // Only text that starts with "{" and ends with "}" is parsed; null, empty or
                    // other text, such as an HTML error page, falls to the generic error toast.
                    if (response != null && response.length() > 0 && response.startsWith("{") && response.endsWith("}")) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String result = serverResponseParser.getkeyValue_Str(jsonObject, "result");
                            // The "result" value is compared case-insensitively: "success" stores
                            // the session, "error" shows the server's "message", and any other
                            // value shows the generic error.
                            if (result.equalsIgnoreCase("success")) {
                                int clientid = serverResponseParser.getkeyValue_Int(jsonObject, "clientid");
                                // Setting the logged-in flag makes the next launch of this
                                // activity forward straight to MainActivity.
                                PrefHelper.setBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN, true);
                                PrefHelper.setInt(PrefHelper.PREF_KEY_USER_ID, clientid);
                                PrefHelper.setString(PrefHelper.PREF_KEY_FIRSTNAME, sFirstname);
                                PrefHelper.setString(PrefHelper.PREF_KEY_LASTNAME, sLastName);
                                PrefHelper.setString(PrefHelper.PREF_KEY_EMAIL, sUserName);

                                // trialActivity reads the PREF_KEY_USER_ID stored just above.
                                startActivity(new Intent(mContext, trialActivity.class));
                                finish();

                            } else if (result.equalsIgnoreCase("error")) {
                                String errMsg = serverResponseParser.getkeyValue_Str(jsonObject, "message");
                                Toast.makeText(mContext, "" + errMsg, Toast.LENGTH_LONG).show();
                                return;
                            } else {
                                Toast.makeText(mContext, "" + getResources().getString(R.string.error_msg), Toast.LENGTH_LONG).show();
                                return;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "" + getResources().getString(R.string.error_msg), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mContext, "" + getResources().getString(R.string.error_msg), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    };
}
