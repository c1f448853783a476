/*
 * Serves as both the login screen and the launch gate. onCreate reads the stored flags. If the
 * logged-in flag is set, it jumps straight to MainActivity and finishes. Otherwise it wires up the
 * form, logs an analytics event and asks for fine location permission if it is missing. Submit
 * validates the two fields and loginThread posts a "login" request through serverThread.
 * mResponseListener then runs on the main looper, stores the returned profile and the remember
 * choice in PrefHelper, and opens MainActivity. The other links open the reset screen or swap to
 * registration.
 */
package com.lordavio.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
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

public class loginActivity extends AppCompatActivity {
    /**
     * Static and assigned in onCreate, so it refers to the most recently created login screen.
     * Every listener here uses it as its context.
     */
    public static Activity mContext;
    private ProgressDialog mDialog;

    private EditText edt_username, edt_password;
    private TextView txt_forgot_password, txt_dont_have_account;
    private LinearLayout ly_remember_me;
    private ImageView img_remember;
    private Button btn_submit, btn_submit2;

    /**
     * Filled on each submit tap and read by loginThread when it builds the request.
     */
    private String sUserName = "", sPassword = "";
    /**
     * Starts false each time this screen is created, so remember me is off until the row is
     * tapped.
     */
    private boolean isRememberMe = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_login);

        mContext = this;

        // Only the logged-in flag is tested below. A successful login writes that flag from the
        // remember choice, so a user who logged in without ticking remember sees this form again
        // on the next launch.
        boolean isLoggedIn = PrefHelper.getBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN, false);
        boolean isRemember = PrefHelper.getBoolean(PrefHelper.PREF_KEY_IS_REMEMBER, false);

        // finish removes the login screen, so pressing Back in MainActivity does not return here.
        if(isLoggedIn){
            startActivity(new Intent(mContext, MainActivity.class));
            finish();
        } else {
            initViews();

            Bundle bundle = new Bundle();
            bundle.putString("image_name", "abc");
            bundle.putString("full_text", "hello");
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
            mFirebaseAnalytics.logEvent("share_image", bundle);

            // Asked only on the form path; a user who is already logged in skips this prompt here.
            if(!isLocationPermissionGranted()){
                checkPermission();
            }
        }
    }

    private void initViews() {
        edt_username = findViewById(R.id.edt_username);
        edt_password = findViewById(R.id.edt_password);
        txt_forgot_password = findViewById(R.id.txt_forgot_password);
        txt_dont_have_account = findViewById(R.id.txt_dont_have_account);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit2 = findViewById(R.id.btn_submit2);

        ly_remember_me = findViewById(R.id.ly_remember_me);
        img_remember = findViewById(R.id.img_remember);
        ly_remember_me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles only the icon and this field. A successful login stores this value as
                // the remember and logged-in flags.
                isRememberMe = !isRememberMe;
                if(isRememberMe){
                    img_remember.setImageResource(R.drawable.chk_remember_sel);
                } else {
                    img_remember.setImageResource(R.drawable.chk_remember);
                }
            }
        });

        // The reset screen is stacked on top without finishing this one, so Back returns to the
        // form.
        txt_forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, forgotPassActivity.class));
            }
        });

        // Unlike the reset link, this finishes the login screen, so Back from registration does
        // not come back here.
        txt_dont_have_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, registerActivity.class));
                finish();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sUserName = edt_username.getText().toString().trim();
                sPassword = edt_password.getText().toString().trim();

                // Both fields are trimmed before the check, so whitespace-only input counts as
                // empty. The username is checked before the password, and the first failing field
                // gets focus.
                if(sUserName.length() == 0){
                    Toast.makeText(mContext, "Please enter email address", Toast.LENGTH_SHORT).show();
                    edt_username.requestFocus();
                } else if(sPassword.length() == 0){
                    Toast.makeText(mContext, "Please enter password", Toast.LENGTH_SHORT).show();
                    edt_password.requestFocus();
                } else {
                    loginThread();
                }
            }
        });
    }

    private void loginThread() {
        // Returns before the dialog is shown, so a tap while offline leaves no spinner behind.
        if (!ConnectionManager.checkInternetConnection(mContext)) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }

        String url = serverApis.API_BASE_PATH;
        ArrayList<serverKeyValue> nameValuePairs = new ArrayList<>();
        // This uses the same endpoint as the reset request; the "method" pair selects the login
        // action on the server.
        nameValuePairs.add(new serverKeyValue("method", "login"));
        nameValuePairs.add(new serverKeyValue("username", "" + sUserName));
        nameValuePairs.add(new serverKeyValue("password", "" + sPassword));

        // Kept in mDialog so the response handler, which runs later, can dismiss it.
        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("Please wait...");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        serverThread mThreadObject = new serverThread(url, nameValuePairs, true, mResponseListener);
        mThreadObject.execute();
    }

    serverResultListener mResponseListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            // UI work and starting MainActivity must happen on the main thread, so the callback
            // re-posts itself to the main looper.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {

                public void run() {
                    // Dismissed before anything else so the spinner closes on every path,
                    // including the error toasts.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    System.out.println("result+++++" + result);
                    // Rejects null, empty or non-brace-wrapped text before JSON parsing and shows
                    // the generic error string instead.
                    if (result == null || result.length() <= 0 || !result.startsWith("{") || !result.endsWith("}")) {
                        Toast.makeText(mContext, "" + getResources().getString(R.string.error_msg), Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            JSONObject mJSON = new JSONObject(result);

                            String response_result = serverResponseParser.getkeyValue_Str(mJSON, "result");
                            // The comparison ignores case. Only this branch stores the profile
                            // values read from serverResponseParser and leaves the screen.
                            if (response_result.equalsIgnoreCase("success")) {
                                int userid = serverResponseParser.getkeyValue_Int(mJSON, "userid");
                                String firstname = serverResponseParser.getkeyValue_Str(mJSON, "firstname");
                                String lastname = serverResponseParser.getkeyValue_Str(mJSON, "lastname");
                                String email = serverResponseParser.getkeyValue_Str(mJSON, "email");
                                String status = serverResponseParser.getkeyValue_Str(mJSON, "status");

                                // Written before MainActivity starts, so with remember me ticked
                                // the next launch takes the logged-in branch in onCreate.
                                PrefHelper.setBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN, isRememberMe);
                                PrefHelper.setBoolean(PrefHelper.PREF_KEY_IS_REMEMBER, isRememberMe);
                                // The user id, names and email are stored even when remember me is
                                // off; only the two flags depend on that choice.
                                PrefHelper.setInt(PrefHelper.PREF_KEY_USER_ID, userid);
                                PrefHelper.setString(PrefHelper.PREF_KEY_FIRSTNAME, firstname);
                                PrefHelper.setString(PrefHelper.PREF_KEY_LASTNAME, lastname);
                                PrefHelper.setString(PrefHelper.PREF_KEY_EMAIL, email);

                                startActivity(new Intent(mContext, MainActivity.class));
                                finish();
                            } else if (response_result.equalsIgnoreCase("error")) {
                                String response_message = serverResponseParser.getkeyValue_Str(mJSON, "message");

                                Toast.makeText(mContext, "" + response_message, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(mContext, "" + getResources().getString(R.string.error_msg), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A body that passed the brace check but is not valid JSON lands here
                            // and gets the same generic error.
                            e.printStackTrace();
                            Toast.makeText(mContext, "" + getResources().getString(R.string.error_msg), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    };

    /**
     * A plain runtime check of fine location, used by onCreate to decide whether to ask at all.
     */
    private boolean isLocationPermissionGranted() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * On API 23 and above, a missing permission triggers the system request dialog with request
     * code 100 and returns false at once. The user's answer arrives later through the activity's
     * permission-result callback, not through this return value.
     */
    public  boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
                return false;
            }
        }else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }
}
