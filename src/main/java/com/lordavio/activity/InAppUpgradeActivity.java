/*
 * Connects a billing client when the screen is created and ends that connection in onDestroy. The
 * subscribe button starts the monthly subscription flow only while the client reports ready;
 * before setup finishes or after destroy, a tap does nothing. Purchase results arrive in
 * onPurchasesUpdated, which closes the screen when SubscriptionHelper finds a purchase in the
 * list, whatever the response code.
 */
package com.lordavio.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.lordavio.R;
import com.lordavio.adapter.InAppPagerAdapter;
import com.lordavio.util.SubscriptionHelper;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * In-app upgrade: the feature pages and a subscription through the billing client. A completed
 * purchase closes the screen.
 */
public class InAppUpgradeActivity extends AppCompatActivity implements PurchasesUpdatedListener, BillingClientStateListener {

    private BillingClient mBillingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_upgrade);

        findViewById(R.id.ly_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new InAppPagerAdapter(this));
        CircleIndicator circleIndicator = findViewById(R.id.dots_indicator);
        circleIndicator.setViewPager(viewPager);

        // The activity is both the purchase listener set here and the connection listener passed
        // to startConnection.
        mBillingClient = BillingClient.newBuilder(this).setListener(this).build();
        mBillingClient.startConnection(this);

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check covers taps that arrive after onDestroy cleared the client.
                if (mBillingClient != null && mBillingClient.isReady()) {
                    BillingFlowParams params = BillingFlowParams.newBuilder()
                            .setSku(SubscriptionHelper.SUB_MONTHLY)
                            .setType(BillingClient.SkuType.SUBS)
                            .build();
                    mBillingClient.launchBillingFlow(InAppUpgradeActivity.this, params);
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        if (SubscriptionHelper.hasPurchase(purchases)) {
            finish();
        }
    }

    /**
     * Setup results are not acted on; isReady in the button handler is the only readiness gate.
     */
    @Override
    public void onBillingSetupFinished(int responseCode) {
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBillingClient != null) {
            mBillingClient.endConnection();
            // Clearing the field makes later taps fall through the null check instead of using an
            // ended client.
            mBillingClient = null;
        }
    }
}
