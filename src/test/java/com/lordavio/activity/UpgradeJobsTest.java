/*
 * Tests the two upgrade screens for a basic user. The plan screen shows prices for the selected
 * tab and marks the chosen tab and term by background, and an unreadable price answer leaves every
 * price at $0.00. The in-app screen and the interstitial ad depend on the billing stub, which
 * reports a purchase only after recordPurchaseForTest, so each test checks the unpaid case and
 * then the case after a purchase is recorded.
 */
package com.lordavio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.lordavio.AppTest;
import com.lordavio.R;
import com.lordavio.server.serverApis;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

public class UpgradeJobsTest extends AppTest {

    /**
     * Returns the drawable resource a view's background was created from, which is how selected
     * and unselected tabs are told apart.
     */
    private static int background(Activity screen, int id) {
        return Shadows.shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * Monthly, one-year and two-year amounts joined by spaces, e.g. "$4.99 $39.99 $59.99" for the
     * basic tab.
     */
    private static String prices(upgradeActivity upgrade) {
        return text(upgrade, R.id.txt_monthly_amount) + " " + text(upgrade, R.id.txt_one_year_amount) + " " + text(upgrade, R.id.txt_two_year_amount);
    }

    @Test
    public void upgradePlansShowEachTabsPrices() throws Exception {
        MainActivity main = signIn("basic@vpnapp.example", "basic-secret");
        click(main, R.id.btnAccUpgrade);
        upgradeActivity upgrade = openStarted(upgradeActivity.class);
        // Prices arrive after the screen opens, so the test waits for the first basic amount
        // before reading all three.
        waitFor(() -> text(upgrade, R.id.txt_monthly_amount).equals("$4.99"));
        assertEquals("$4.99 $39.99 $59.99", prices(upgrade));
        click(upgrade, R.id.ly_pro);
        assertEquals("$9.99 $79.99 $119.99", prices(upgrade));
        assertEquals(R.drawable.ly_selected_pro_bg, background(upgrade, R.id.ly_pro));
        assertEquals(R.drawable.ly_unselected_basic_bg, background(upgrade, R.id.ly_basic));
        // Switching back restores the basic prices, so the shown amounts follow the selected tab.
        click(upgrade, R.id.ly_basic);
        assertEquals("$4.99 $39.99 $59.99", prices(upgrade));

        click(upgrade, R.id.ly_2_years_plan);
        assertEquals(R.drawable.ly_selected_bg, background(upgrade, R.id.ly_2_years_plan));
        assertEquals(R.drawable.ly_unselected_bg, background(upgrade, R.id.ly_monthly_plan));
        click(upgrade, R.id.ly_back);
        assertTrue(upgrade.isFinishing());
    }

    @Test
    public void anAnswerThatIsNotJsonLeavesThePricesAtZero() throws Exception {
        MainActivity main = signIn("basic@vpnapp.example", "basic-secret");
        // Set after signIn, so only the price request reads its answer from configPath.
        serverApis.API_BASE_PATH = "https:" + configPath("de-fra.vpnapp.example");
        click(main, R.id.btnAccUpgrade);
        upgradeActivity upgrade = openStarted(upgradeActivity.class);
        waitForToast(upgrade.getString(R.string.error_msg));
        assertEquals("$0.00 $0.00 $0.00", prices(upgrade));
    }

    @Test
    public void inAppUpgradeStaysOpenUnpaidAndClosesOncePurchased() throws Exception {
        MainActivity main = signIn("basic@vpnapp.example", "basic-secret");
        click(main, R.id.ly_menu_upgrade);
        InAppUpgradeActivity upgrade = openStarted(InAppUpgradeActivity.class);
        assertEquals(4, ((ViewPager) upgrade.findViewById(R.id.viewpager)).getAdapter().getCount());
        click(upgrade, R.id.btn_submit);
        // The stub answers through a post to the main looper, so the test calls waitFor before
        // checking whether the screen closed.
        waitFor(() -> true);
        assertFalse(upgrade.isFinishing());

        // The purchase must be recorded before the tap, because the stub collects matching
        // purchases at the moment the billing flow is launched.
        BillingClient.recordPurchaseForTest(new Purchase("sub1"));
        click(upgrade, R.id.btn_submit);
        waitFor(() -> true);
        assertTrue(upgrade.isFinishing());
    }

    @Test
    public void theInterstitialShowsToAnUnpaidUserOnly() throws Exception {
        signIn("basic@vpnapp.example", "basic-secret");
        waitFor(() -> true);
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());

        // Resetting the log makes the next count cover only the second sign-in.
        ShadowLog.reset();
        BillingClient.recordPurchaseForTest(new Purchase("sub1"));
        signIn("basic@vpnapp.example", "basic-secret");
        waitFor(() -> true);
        assertEquals(0, ShadowLog.getLogsForTag("InterstitialAd").size());
    }
}
