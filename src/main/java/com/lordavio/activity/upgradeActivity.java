/*
 * Shows an upgrade screen with two plan tiers and three billing periods, and fills in the price
 * labels from a product list fetched from the server. onCreate looks up the views, shows the
 * placeholder "0.00" prices for the basic tier, then starts the request. The response listener
 * moves its work onto the main looper, copies USD prices into six string fields and redraws the
 * labels for whichever tier is selected at that moment. The tier click handlers and the listener
 * share mSelectedPlan and the price fields, so a tier can be switched before or after the prices
 * arrive. The period tiles only change their own backgrounds.
 */
package com.lordavio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class upgradeActivity  extends AppCompatActivity {

    /**
     * Holds this activity; it is used for the connection check, the progress dialog and the error
     * toasts.
     */
    private Activity mContext;
    private LinearLayout ly_basic, ly_pro, ly_monthly_plan, ly_2_years_plan, ly_yearly_plan;
    private TextView txt_monthly_amount, txt_one_year_amount, txt_two_year_amount, txt_basic, txt_pro;
    /**
     * Created just before the request is sent; the listener dismisses it and sets it back to null.
     */
    private ProgressDialog mDialog;

    /**
     * Tier codes that setPlanAmount compares against; mSelectedPlan always holds one of the two.
     */
    private int PLAN_BASIC = 1;
    private int PLAN_PRO = 2;
    private int BASIC_MONTHLY = 1;
    private int BASIC_YEARLY = 2;
    private int BASIC_2_YEARLY = 3;
    private int PRO_MONTHLY = 4;
    private int PRO_YEARLY = 5;
    private int PRO_2_YEARLY = 6;
    /**
     * Written by the tier click handlers and read again after the response, so the refreshed
     * labels match the tier the user last chose.
     */
    private int mSelectedPlan = PLAN_BASIC;
    private int mSelectedAmount = 0;
    /**
     * Prices are kept as plain strings without a currency sign; setPlanAmount adds "$", so the
     * placeholder shows as "$0.00" until the server replies.
     */
    private String mBasicMonthlyAmount = "0.00";
    private String mBasicYearlyAmount = "0.00";
    private String mBasicTwoYearAmount = "0.00";
    private String mProMonthlyAmount = "0.00";
    private String mProYearlyAmount = "0.00";
    private String mProTwoYearAmount = "0.00";

    @Override    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        mContext = upgradeActivity.this;

        // Must run before setPlanAmount, because the text view fields stay null until findViewById
        // fills them here.
        initViews();

        // Shows the placeholder prices right away; the request below replaces them once its
        // response is handled.
        setPlanAmount(mSelectedPlan);
        getProductsThread();

    }

    /**
     * Looks up the tier and period tiles and the price labels, and attaches the click handlers
     * that drive the selection state.
     */
    private void initViews() {

        findViewById(R.id.ly_back).setOnClickListener(new View.OnClickListener() {
            @Override            public void onClick(View view) {
                finish();
            }
        });

        ly_basic = findViewById(R.id.ly_basic);
        ly_pro = findViewById(R.id.ly_pro);
        ly_monthly_plan = findViewById(R.id.ly_monthly_plan);
        ly_2_years_plan = findViewById(R.id.ly_2_years_plan);
        ly_yearly_plan = findViewById(R.id.ly_yearly_plan);

        txt_basic = findViewById(R.id.txt_basic);
        txt_pro = findViewById(R.id.txt_pro);

        txt_monthly_amount = findViewById(R.id.txt_monthly_amount);
        txt_one_year_amount = findViewById(R.id.txt_one_year_amount);
        txt_two_year_amount = findViewById(R.id.txt_two_year_amount);

        // Selecting basic gives it the selected background and white text, greys out pro, records
        // the tier and redraws the three prices.
        ly_basic.setOnClickListener(new View.OnClickListener() {
            @Override            public void onClick(View view) {
                ly_basic.setBackgroundResource(R.drawable.ly_selected_basic_bg);
                ly_pro.setBackgroundResource(R.drawable.ly_unselected_pro_bg);

                txt_basic.setTextColor(Color.parseColor("#ffffff"));
                txt_pro.setTextColor(Color.parseColor("#5c5c5d"));

                mSelectedPlan = PLAN_BASIC;

                setPlanAmount(PLAN_BASIC);
            }
        });

        // Mirror of the basic handler: pro becomes highlighted and its prices replace the basic
        // ones in the same three labels.
        ly_pro.setOnClickListener(new View.OnClickListener() {
            @Override            public void onClick(View view) {
                ly_basic.setBackgroundResource(R.drawable.ly_unselected_basic_bg);
                ly_pro.setBackgroundResource(R.drawable.ly_selected_pro_bg);

                txt_pro.setTextColor(Color.parseColor("#ffffff"));
                txt_basic.setTextColor(Color.parseColor("#5c5c5d"));

                mSelectedPlan = PLAN_PRO;
                setPlanAmount(PLAN_PRO);
            }
        });

        // The period tiles only toggle which of the three has the selected background; no field
        // records the chosen period, so neither the prices nor the tier change.
        ly_monthly_plan.setOnClickListener(new View.OnClickListener() {
            @Override            public void onClick(View view) {
                ly_monthly_plan.setBackgroundResource(R.drawable.ly_selected_bg);
                ly_2_years_plan.setBackgroundResource(R.drawable.ly_unselected_bg);
                ly_yearly_plan.setBackgroundResource(R.drawable.ly_unselected_bg);
            }
        });

        ly_2_years_plan.setOnClickListener(new View.OnClickListener() {
            @Override            public void onClick(View view) {
                ly_monthly_plan.setBackgroundResource(R.drawable.ly_unselected_bg);
                ly_2_years_plan.setBackgroundResource(R.drawable.ly_selected_bg);
                ly_yearly_plan.setBackgroundResource(R.drawable.ly_unselected_bg);
            }
        });

        ly_yearly_plan.setOnClickListener(new View.OnClickListener() {
            @Override            public void onClick(View view) {
                ly_yearly_plan.setBackgroundResource(R.drawable.ly_selected_bg);
                ly_2_years_plan.setBackgroundResource(R.drawable.ly_unselected_bg);
                ly_monthly_plan.setBackgroundResource(R.drawable.ly_unselected_bg);
            }
        });
    }

    /**
     * Writes the monthly, yearly and two-year price of the given tier into the three labels; any
     * other plan value leaves the labels as they are.
     */
    private void setPlanAmount(int plan) {
        if (plan == PLAN_BASIC){
            txt_monthly_amount.setText("$"+mBasicMonthlyAmount);
            txt_one_year_amount.setText("$"+mBasicYearlyAmount);
            txt_two_year_amount.setText("$"+mBasicTwoYearAmount);
        }else if (plan == PLAN_PRO){
            txt_monthly_amount.setText("$"+mProMonthlyAmount);
            txt_one_year_amount.setText("$"+mProYearlyAmount);
            txt_two_year_amount.setText("$"+mProTwoYearAmount);
        }
    }

    /**
     * Sends the getproducts request. When offline it shows a toast and returns before any dialog
     * is created, so the prices stay at their current values.
     */
    private void getProductsThread() {

        if (!ConnectionManager.checkInternetConnection(mContext)) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }

        String URL = serverApis.API_BASE_PATH;
        ArrayList<serverKeyValue> params = new ArrayList<serverKeyValue>();
        params.add(new serverKeyValue("method", "getproducts"));

        // Touching outside does not close the dialog, so it stays up until the listener dismisses
        // it.
        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("Please wait...");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        // The listener below receives the raw response string from this request.
        serverThread task = new serverThread(URL, params, true, mProductListener);
        task.execute();
    }


    /**
     * Callback for the product request. All of its work is posted to a Handler on the main looper,
     * because it touches views, the dialog and toasts, which must be used on the UI thread.
     */
    serverResultListener mProductListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    // The null check covers a dialog already dismissed; nulling it afterwards
                    // keeps a repeated callback from dismissing it twice.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    System.out.println("result+++++" + result);

                    // A quick check that the body looks like one JSON object before parsing; a
                    // null, empty or non-object body goes straight to the generic error toast.
                    if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {
                        try {
                            JSONObject mainObject = new JSONObject(result);
                            String resultStr = serverResponseParser.getkeyValue_Str(mainObject, "result");

                            if (resultStr.equalsIgnoreCase("success")) {

                                // A success reply without a products key leaves every stored price
                                // unchanged.
                                if (mainObject.has("products")) {

                                    JSONObject productObject = mainObject.getJSONObject("products");
                                    // If "product" is missing or is not an array, getJSONArray
                                    // throws and the catch below shows the generic error.
                                    JSONArray productArray = productObject.getJSONArray("product");

                                    // Products are matched by name, ignoring case. For example, a
                                    // product named "Pro" whose pricing.USD.monthly is "9.99" sets
                                    // mProMonthlyAmount to "9.99", shown as "$9.99". Products with
                                    // other names, or without pricing or USD data, are skipped,
                                    // and when a name appears twice the later entry wins.
                                    for (int i = 0; i<productArray.length(); i++){
                                        JSONObject productObj = productArray.getJSONObject(i);
                                        String productName = serverResponseParser.getkeyValue_Str(productObj, "name");

                                        //price
                                        if (productObj.has("pricing")) {
                                            JSONObject pricingObj = productObj.getJSONObject("pricing");
                                            if (pricingObj.has("USD")){
                                                JSONObject usdObj = pricingObj.getJSONObject("USD");
                                                if (productName.equalsIgnoreCase("basic")){
                                                    mBasicMonthlyAmount = serverResponseParser.getkeyValue_Str(usdObj, "monthly");
                                                    mBasicYearlyAmount = serverResponseParser.getkeyValue_Str(usdObj, "annually");
                                                    mBasicTwoYearAmount = serverResponseParser.getkeyValue_Str(usdObj, "biennially");
                                                }else if (productName.equalsIgnoreCase("pro")){
                                                    mProMonthlyAmount = serverResponseParser.getkeyValue_Str(usdObj, "monthly");
                                                    mProYearlyAmount = serverResponseParser.getkeyValue_Str(usdObj, "annually");
                                                    mProTwoYearAmount = serverResponseParser.getkeyValue_Str(usdObj, "biennially");
                                                }
                                            }
                                        }
                                    }
                                }

                            } else if (resultStr.equalsIgnoreCase("error")) {
                                // On an error result the server's own message is shown as the
                                // toast text.
                                String error = serverResponseParser.getkeyValue_Str(mainObject, "message");
                                Toast.makeText(mContext, "" + error, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(mContext, "" + getResources().getString(R.string.error_msg), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // Prices copied before the exception was thrown are kept and are still
                            // shown by the redraw below.
                            e.printStackTrace();
                            Toast.makeText(mContext, "" + getResources().getString(R.string.error_msg), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mContext, "" + getResources().getString(R.string.error_msg), Toast.LENGTH_LONG).show();
                    }

                    // Runs on every path, including the error paths, so the labels always show the
                    // prices currently stored for the selected tier.
                    setPlanAmount(mSelectedPlan);
                }
            };
            mainHandler.post(myRunnable);
        }
    };



}
