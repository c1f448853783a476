/*
 * Lets a registered user pick among three plan labels and start a trial. Tapping a plan only
 * restyles the labels and rewrites two message lines; the choice is not stored and is not sent.
 * The trial button posts a "starttrial" request through Volley, using the client id read from
 * preferences in onCreate. A progress dialog stays up until the response or error callback
 * dismisses it, and on a "success" result MainActivity is started.
 */
package com.lordavio.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lordavio.R;
import com.lordavio.manager.ConnectionManager;
import com.lordavio.server.serverApis;
import com.lordavio.server.serverResponseParser;
import com.lordavio.util.PrefHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class trialActivity extends AppCompatActivity {

    /**
     * Initialised to this when the instance is constructed.
     */
    private Context mContext = this;
    private TextView txt_monthly, txt_yearly, txt_2_years, txt_msg_1, txt_msg_4;
    private Button btn_trial;
    private LinearLayout ly_monthly, ly_yearly, ly_2_years;
    private ProgressDialog mDialog;
    /**
     * Holds the string form of the stored user id, used as the "clientid" parameter.
     */
    private String mClientId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trial);
        // Read once; with no saved id the default 0 gives "0", and an id of 42 gives "42".
        mClientId = "" + PrefHelper.getInt(PrefHelper.PREF_KEY_USER_ID, 0);
        initViews();
    }

    private void initViews() {

        ly_monthly = findViewById(R.id.ly_monthly);
        ly_yearly = findViewById(R.id.ly_yearly);
        ly_2_years = findViewById(R.id.ly_2_years);
        txt_monthly = findViewById(R.id.txt_monthly);
        txt_yearly = findViewById(R.id.txt_yearly);
        txt_2_years = findViewById(R.id.txt_2_years);
        txt_msg_1 = findViewById(R.id.txt_msg_1);
        txt_msg_4 = findViewById(R.id.txt_msg_4);
        btn_trial = findViewById(R.id.btn_trial);

        btn_trial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTrialThread();
            }
        });

        // Each plan handler gives its own label the first color and the other two the second
        // color, so exactly one label looks selected; no variable records which one.
        ly_monthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_monthly.setTextColor(Color.parseColor("#484d5d"));
                txt_yearly.setTextColor(Color.parseColor("#c6c7ce"));
                txt_2_years.setTextColor(Color.parseColor("#c6c7ce"));
                txt_msg_1.setText("A monthly plan for top security");
                // The price line is fixed text per plan and has no effect on the request sent by
                // the trial button.
                txt_msg_4.setText("$2.49/month after trial ends");
            }
        });

        ly_yearly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_yearly.setTextColor(Color.parseColor("#484d5d"));
                txt_monthly.setTextColor(Color.parseColor("#c6c7ce"));
                txt_2_years.setTextColor(Color.parseColor("#c6c7ce"));
                txt_msg_1.setText("A Yearly plan for top security");
                txt_msg_4.setText("$17.88/Year after trial ends");
            }
        });

        ly_2_years.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_2_years.setTextColor(Color.parseColor("#484d5d"));
                txt_yearly.setTextColor(Color.parseColor("#c6c7ce"));
                txt_monthly.setTextColor(Color.parseColor("#c6c7ce"));
                txt_msg_1.setText("A 2 Year plan for top security");
                txt_msg_4.setText("$24.00/2 years after trial ends");
            }
        });

    }

    private void startTrialThread() {

        // Without a connection only a toast is shown; no dialog or request is created.
        if (ConnectionManager.checkInternetConnection(mContext) == true) {
            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage("Please wait...");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();

            String url = serverApis.API_BASE_PATH;

            // Volley delivers both listeners below on the main thread, so they can touch the
            // dialog and show toasts directly.
            StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // Dismissing and clearing the dialog first means every path below runs
                            // with it closed.
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                                mDialog = null;
                            }

                            System.out.println("Response------------------------" + response);
                            // Only brace-wrapped text is parsed as JSON; anything else, including
                            // an empty reply, gets the generic error toast.
                            if (response != null && response.length() > 0 && response.startsWith("{") && response.endsWith("}")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String result = serverResponseParser.getkeyValue_Str(jsonObject, "result");
                                    if (result.equalsIgnoreCase("success")) {
                                        // This activity is not finished, so Back from MainActivity
                                        // returns to the plan screen.
                                        startActivity(new Intent(mContext, MainActivity.class));

                                    } else if (result.equalsIgnoreCase("error")) {
                                        // The server's "message" value is shown as given.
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
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                                mDialog = null;
                            }
                            Toast.makeText(mContext, "" + getResources().getString(R.string.error_msg), Toast.LENGTH_LONG).show();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("clientid", mClientId);
                    params.put("method", "starttrial");
                    return params;
                }
            };

            // The timeout is 60,000 ms with 0 retries, so a request with no reply fails once after
            // a minute and the backoff multiplier never applies.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    60 * 1000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // The queue is created from the application context.
            RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
            queue.add(postRequest);
        } else {
            Toast.makeText(mContext, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }
}
