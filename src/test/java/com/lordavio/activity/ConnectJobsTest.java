/*
 * Exercises connecting from the main screen. A signed-in Pro account picks a server through the
 * same prefs the location screen writes and taps the status button. The test then plays Android's
 * part by opening LaunchVPN and starting OpenVPNService with its intent. Labels, toasts, the
 * ripple and which screen gets started are checked, including the path where a paid country
 * without a purchase opens the upgrade screen. Engine states and byte counts are fed straight into
 * VpnStatus.
 */
package com.lordavio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.lordavio.AppTest;
import com.lordavio.R;
import com.lordavio.model.CountryModel;
import com.lordavio.util.PrefHelper;
import com.skyfishjy.library.RippleBackground;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

public class ConnectJobsTest extends AppTest {

    /** Android binds the VPN service that the main screen asks for. */
    @Before
    public void bindsTheVpnService() {
        // Registers the service's binder so that the main screen's bind request is answered with
        // it.
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class),
                Robolectric.setupService(OpenVPNService.class).onBind(null));
    }

    /** Stores a server as a pick on the location screen stores it. */
    private static void select(String country, String city, String ovpnPath) {
        PrefHelper.setString(PrefHelper.PREF_KEY_VPN_SELECTED_COUNTRY, country);
        PrefHelper.setString(PrefHelper.PREF_KEY_VPN_SELECTED_CITY, city);
        PrefHelper.setString(PrefHelper.PREF_KEY_VPN_SELECTED_OVPN, ovpnPath);
        PrefHelper.setBoolean(PrefHelper.PREF_KEY_VPN_SELECTED_IS_CONNECT, true);
    }

    private MainActivity mainWithPlan(String email, String password) throws Exception {
        MainActivity main = signIn(email, password);
        // Waits until the server's plan has replaced an empty or Free label, so the account data
        // is in before any tap.
        waitFor(() -> text(main, R.id.txt_plan_value).length() > 0 && !text(main, R.id.txt_plan_value).equals("Free"));
        return main;
    }

    /** Plays Android's part: the screen that was started runs, then the service it starts. */
    private static void runLaunchedVpn() throws Exception {
        openStarted(LaunchVPN.class);
        Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Other services may be started first; they are skipped until the one carrying LaunchVPN's
        // extra key.
        while (!service.hasExtra(LaunchVPN.EXTRA_KEY)) {
            service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // create followed by startCommand with flags 0 and start id 1 runs the service as Android
        // would after a start request.
        Robolectric.buildService(OpenVPNService.class, service).create().startCommand(0, 1);
        waitFor(() -> true);
    }

    @Test
    public void connectShowsTheServerAndRatesThenASecondTapDisconnects() throws Exception {
        MainActivity main = mainWithPlan("pro@vpnapp.example", "pro-secret");
        select("Germany", "Frankfurt", configPath("de-fra.vpnapp.example"));
        click(main, R.id.img_vpn_status);
        runLaunchedVpn();
        // The label joins the stored country and city.
        assertEquals("Connected to Germany - Frankfurt", text(main, R.id.txt_connection_status));
        assertEquals(R.drawable.vpn_connected, Shadows.shadowOf(((ImageView) main.findViewById(R.id.img_vpn_status)).getDrawable()).getCreatedFromResId());

        // Byte totals of 2500 in and 1000 out show as 10.0 kbit/s down and 4.0 kbit/s up.
        VpnStatus.updateByteCount(2500, 1000);
        waitFor(() -> true);
        assertEquals("↓: 10.0 kbit/s", text(main, R.id.textDownload));
        assertEquals("↑: 4.0 kbit/s", text(main, R.id.textUpload));

        click(main, R.id.img_vpn_status);
        waitFor(() -> true);
        assertEquals("Not Connected", text(main, R.id.txt_connection_status));
    }

    @Test
    public void withoutAServerTheUserIsAskedToSelectOne() throws Exception {
        MainActivity main = mainWithPlan("pro@vpnapp.example", "pro-secret");
        click(main, R.id.img_vpn_status);
        assertEquals("Please select server", ShadowToast.getTextOfLatestToast());
        // With no server selected there is no attempt, so the ripple never starts.
        assertFalse(((RippleBackground) main.findViewById(R.id.content)).isRippleAnimationRunning());
    }

    @Test
    public void aConfigThatCannotBeFetchedIsReportedAndTheButtonWorksAgain() throws Exception {
        MainActivity main = mainWithPlan("pro@vpnapp.example", "pro-secret");
        select("Germany", "Nowhere", configPath("nowhere"));
        click(main, R.id.img_vpn_status);
        // The reason after the init_fail text comes from ProfileAsync's branch for a status other
        // than 200, here the missing config.
        waitForToast(main.getString(R.string.init_fail) + "server answered 404");
        assertFalse(((RippleBackground) main.findViewById(R.id.content)).isRippleAnimationRunning());

        // Connecting right after the failure shows the button was left usable.
        select("Germany", "Frankfurt", configPath("de-fra.vpnapp.example"));
        click(main, R.id.img_vpn_status);
        runLaunchedVpn();
        assertEquals("Connected to Germany - Frankfurt", text(main, R.id.txt_connection_status));
    }

    @Test
    public void anAccountWithoutVpnCredentialsIsToldTheyAreWrong() throws Exception {
        MainActivity main = mainWithPlan("pro@vpnapp.example", "pro-secret");
        // ProfileAsync copies this empty password into the profile, so the attempt ends with the
        // wrong-credentials toast.
        PrefHelper.setString(PrefHelper.PREF_KEY_VPN_PASS, "");
        select("Germany", "Frankfurt", configPath("de-fra.vpnapp.example"));
        click(main, R.id.img_vpn_status);
        runLaunchedVpn();
        assertEquals("Wrong Username or Password!", ShadowToast.getTextOfLatestToast());
        assertEquals("Not Connected", text(main, R.id.txt_connection_status));
    }

    @Test
    public void engineStatesShowAsLabels() throws Exception {
        MainActivity main = mainWithPlan("pro@vpnapp.example", "pro-secret");
        RippleBackground ripple = main.findViewById(R.id.content);
        // The ripple is started by the test so it can see the connecting state keep it running and
        // the no-process state stop it.
        ripple.startRippleAnimation();
        VpnStatus.updateStateString("CONNECTING", "", ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        waitFor(() -> true);
        assertEquals("Connecting...", text(main, R.id.txt_connection_status));
        assertTrue(ripple.isRippleAnimationRunning());
        VpnStatus.updateStateString("NOPROCESS", "", ConnectionStatus.LEVEL_NOTCONNECTED);
        waitFor(() -> true);
        assertEquals("Not Connected", text(main, R.id.txt_connection_status));
        assertFalse(ripple.isRippleAnimationRunning());
    }

    private static int imageOfPage(MainActivity main, int page) {
        ViewPager pager = main.findViewById(R.id.viewpager);
        // The adapter builds the page view on demand, so a page need not be on screen to be
        // checked.
        ViewGroup view = (ViewGroup) pager.getAdapter().instantiateItem(pager, page);
        return Shadows.shadowOf(((ImageView) view.findViewById(R.id.countryImage)).getDrawable()).getCreatedFromResId();
    }

    private static CountryModel fastest(MainActivity main) throws Exception {
        main.updateFastestCountry();
        // fastestCountry is private, so it is read by reflection right after updateFastestCountry
        // sets it.
        Field field = MainActivity.class.getDeclaredField("fastestCountry");
        field.setAccessible(true);
        return (CountryModel) field.get(main);
    }

    @Test
    public void withoutAPurchaseTheProCountriesShowAsProFastestStaysFreeAndConnectOpensTheUpgrade() throws Exception {
        MainActivity main = mainWithPlan("pro@vpnapp.example", "pro-secret");
        // Nine countries in the pager; without a purchase page 4 uses the pro artwork, while page
        // 2 uses the plain one.
        assertEquals(9, ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(R.drawable.india_pro, imageOfPage(main, 4));
        assertEquals(R.drawable.germany, imageOfPage(main, 2));
        // Repeated 60 times because the pick can differ between calls; every pick must fall in
        // ordinals 1 to 3.
        for (int i = 0; i < 60; i++) {
            assertTrue(fastest(main).ordinal() >= 1 && fastest(main).ordinal() <= 3);
        }

        select("Germany", "Frankfurt", configPath("de-fra.vpnapp.example"));
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(4);
        // The pager page decides the upgrade check: with page 4 showing, the tap opens the upgrade
        // screen even though Frankfurt is stored.
        click(main, R.id.img_vpn_status);
        openStarted(InAppUpgradeActivity.class);
        waitFor(() -> true);
        // Nothing is started after the upgrade screen, so no VPN launch follows.
        assertNull(peekStarted());
        assertFalse(((RippleBackground) main.findViewById(R.id.content)).isRippleAnimationRunning());
        assertEquals("Not Connected", text(main, R.id.txt_connection_status));
    }

    @Test
    public void aPurchaseShowsTheCountriesLetsFastestUseThemAllAndConnectsThem() throws Exception {
        // The purchase is recorded before sign-in so the main screen sees it when it loads.
        BillingClient.recordPurchaseForTest(new Purchase("sub1"));
        MainActivity main = mainWithPlan("pro@vpnapp.example", "pro-secret");
        assertEquals(R.drawable.india, imageOfPage(main, 4));
        boolean paidPick = false;
        // Up to 200 picks, stopping at the first paid country, shows that paid countries become
        // eligible.
        for (int i = 0; i < 200 && !paidPick; i++) {
            paidPick = fastest(main).isInAppCountry();
        }
        assertTrue(paidPick);

        select("Germany", "Frankfurt", configPath("de-fra.vpnapp.example"));
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(4);
        click(main, R.id.img_vpn_status);
        // With the purchase, the same tap on page 4 goes on to the VPN launch, still to the stored
        // Frankfurt server.
        runLaunchedVpn();
        assertEquals("Connected to Germany - Frankfurt", text(main, R.id.txt_connection_status));
    }
}
