/*
 * Drives the country and server picker end to end under Robolectric with the device fixed in
 * Berlin: each test signs in, opens the picker from the main screen, reads the laid-out rows as
 * text and taps them. Rows are compared as "name | distance" strings, so both the order and the
 * shown distances are checked. Other tests cover location turned off, an unreadable server answer,
 * the permission prompt, and how the model classes sort on their own. The sign-in, click, open and
 * wait helpers come from AppTest.
 */
package com.lordavio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordavio.AppTest;
import com.lordavio.R;
import com.lordavio.model.vpnCountry;
import com.lordavio.model.vpnServerDetail;
import com.lordavio.server.serverApis;
import com.lordavio.util.PrefHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

public class LocationJobsTest extends AppTest {
    /**
     * Shadow of the app's location manager, kept in a field so a test can switch providers off
     * after the Berlin setup has run.
     */
    private ShadowLocationManager locations;

    /** The user allows location, and the device is in Berlin. */
    @Before
    public void inBerlin() {
        Context app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locations = Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // The GPS provider is enabled and also given a last known fix, so a position is available
        // from an enabled provider.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location berlin = new Location(LocationManager.GPS_PROVIDER);
        berlin.setLatitude(52.52);
        berlin.setLongitude(13.40);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, berlin);
    }

    /**
     * A RecyclerView creates child views only once it is measured and laid out, so the list is
     * forced to 480 by 4000 pixels, tall enough here for all six rows, before its children are
     * read. Each row becomes its name, plus " | " and the distance text when a distance view
     * exists and is visible; the Fastest Server row gives just its name.
     */
    private static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView distance = list.getChildAt(i).findViewById(R.id.txt_distance);
            // name(list) looks at the first child only; because it is called inside the loop, an
            // empty list never reaches it.
            TextView name = list.getChildAt(i).findViewById(name(list));
            rows.add(name.getText() + (distance != null && distance.getVisibility() == View.VISIBLE ? " | " + distance.getText() : ""));
        }
        return rows;
    }

    /**
     * Country rows and recommended-category rows use different text view ids, so the first row
     * decides which id is read for every row of this list.
     */
    private static int name(RecyclerView list) {
        return list.getChildAt(0).findViewById(R.id.txt_country) != null ? R.id.txt_country : R.id.txt_category;
    }

    /**
     * Opens the picker from the main screen and polls until the adapter holds at least one item,
     * since the rows appear only after the screen has started.
     */
    private static vpnLocationActivity openLocations(MainActivity main) throws Exception {
        click(main, R.id.ly_vpn_country_select);
        vpnLocationActivity location = openStarted(vpnLocationActivity.class);
        RecyclerView list = location.findViewById(R.id.rv_location);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return location;
    }

    @Test
    public void countriesNearestFirstAndAPickedCityShowsOnTheMainScreen() throws Exception {
        MainActivity main = signIn("pro@vpnapp.example", "pro-secret");
        vpnLocationActivity location = openLocations(main);
        RecyclerView list = location.findViewById(R.id.rv_location);
        List<String> rows = rows(list);
        // Row 0 is the Fastest Server entry; countries follow nearest first, with Germany at 423
        // km from the Berlin fix.
        assertEquals("Fastest Server", rows.get(0));
        assertEquals("Germany | Distance 423 KM", rows.get(1));
        assertTrue(rows.get(2).startsWith("United Kingdom | Distance 9"));
        assertEquals(6, rows.size());
        // Stripping the distances leaves only the names, so the whole order can be compared as one
        // string.
        assertEquals("[Fastest Server, Germany, United Kingdom, India, United States, Japan]",
                rows.toString().replaceAll(" \\| Distance \\d+ KM", ""));

        // Child 2 is United Kingdom, because child 0 is Fastest Server and child 1 is Germany.
        list.getChildAt(2).performClick();
        vpnServersActivity servers = openStarted(vpnServersActivity.class);
        assertEquals("United Kingdom", text(servers, R.id.txt_title));
        RecyclerView cities = servers.findViewById(R.id.rv_location);
        assertEquals("United Kingdom - Manchester", rows(cities).get(1).split(" \\| ")[0]);
        cities.getChildAt(1).performClick();
        // Picking a city closes both the city list and the country list, so control returns to the
        // main screen.
        assertTrue(servers.isFinishing());
        assertTrue(location.isFinishing());

        backTo(main);
        assertEquals("United Kingdom - Manchester", text(main, R.id.txt_selected_server));
        // The chosen server is kept as a preference holding the path of its .ovpn file, so it
        // outlasts the closed screens.
        assertTrue(PrefHelper.getString(PrefHelper.PREF_KEY_VPN_SELECTED_OVPN, "").endsWith("/ovpn/gb-man.vpnapp.example.ovpn"));
    }

    @Test
    public void recommendedCategoriesAndTheProTabOpenTheirServers() throws Exception {
        vpnLocationActivity location = openLocations(signIn("pro@vpnapp.example", "pro-secret"));
        // The Pro tab is visible for a pro account; the basic account test expects it GONE.
        assertEquals(View.VISIBLE, location.findViewById(R.id.ly_pro).getVisibility());
        // The recommended tab switches the same RecyclerView to category rows, which show no
        // distance, so rows() returns bare names.
        click(location, R.id.ly_recommended);
        RecyclerView list = location.findViewById(R.id.rv_location);
        assertEquals("[Speciality, Video Streaming, P2P]", rows(list).toString());

        // Each category opens the server screen with its own set of cities, drawn from several
        // countries.
        list.getChildAt(0).performClick();
        assertEquals("[United States - New York, Germany - Frankfurt]", cityNames(openStarted(vpnServersActivity.class)));
        list.getChildAt(1).performClick();
        assertEquals("[United States - New York, United Kingdom - London, Japan - Tokyo]", cityNames(openStarted(vpnServersActivity.class)));
        list.getChildAt(2).performClick();
        assertEquals("[United States - Los Angeles, Germany - Frankfurt]", cityNames(openStarted(vpnServersActivity.class)));
    }

    private static String cityNames(vpnServersActivity servers) {
        return rows(servers.findViewById(R.id.rv_location)).toString().replaceAll(" \\| Distance \\d+ KM", "");
    }

    @Test
    public void fastestServerPicksTheNearestCountrysFirstServerAndBasicHasNoProTab() throws Exception {
        MainActivity main = signIn("basic@vpnapp.example", "basic-secret");
        vpnLocationActivity location = openLocations(main);
        assertEquals(View.GONE, location.findViewById(R.id.ly_pro).getVisibility());
        RecyclerView list = location.findViewById(R.id.rv_location);
        // The result is unused; the call only lays the list out so that child 0 exists to be
        // clicked.
        rows(list);
        // Child 0 is Fastest Server, which picks the first server of the nearest country, Germany,
        // and closes the picker straight away without opening a city list.
        list.getChildAt(0).performClick();
        assertTrue(location.isFinishing());
        backTo(main);
        assertEquals("Germany - Frankfurt", text(main, R.id.txt_selected_server));
    }

    @Test
    public void locationOffAsksForTheSettings() throws Exception {
        // Both providers are switched off so no position can be read; the screen is expected to
        // show an alert instead of the list.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity main = signIn("pro@vpnapp.example", "pro-secret");
        click(main, R.id.ly_vpn_country_select);
        openStarted(vpnLocationActivity.class);
        ShadowAlertDialog prompt = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertNotNull(prompt);
        // The alert's positive button is expected to start the system location settings screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> peekStarted() != null);
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, peekStarted().getAction());
    }

    @Test
    public void anAnswerThatIsNotAJsonArrayLeavesOnlyFastestServer() throws Exception {
        MainActivity main = signIn("pro@vpnapp.example", "pro-secret");
        // The base path is changed only after signIn, so sign-in still uses the normal server and
        // only the location request gets the answer from configPath, which is not a JSON array.
        serverApis.API_BASE_PATH = "https:" + configPath("de-fra.vpnapp.example");
        vpnLocationActivity location = openLocations(main);
        assertEquals(location.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());
        RecyclerView list = location.findViewById(R.id.rv_location);
        assertEquals("[Fastest Server]", rows(list).toString());
        // With no countries loaded, Fastest Server has nothing to pick, so tapping it leaves the
        // picker open.
        list.getChildAt(0).performClick();
        assertTrue(!location.isFinishing());
    }

    /** Answers the screen's location permission request as Android's prompt does. */
    private static void answerPermissions(vpnLocationActivity screen, ShadowApplication app, int result) {
        // The screen's permission request appears as the next started activity, carrying Android's
        // REQUEST_PERMISSIONS action.
        Intent request = app.getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        // The reply echoes the requested names and gives the same result twice, one for each of
        // the fine and coarse permissions the screen is expected to ask for.
        Shadows.shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result}));
    }

    @Test
    public void aDenialIsNotAskedAgainOnResumeAndAGrantLoadsTheCountriesOnce() throws Exception {
        MainActivity main = signIn("pro@vpnapp.example", "pro-secret");
        // Waits until the main screen shows the Pro plan, so the account's plan has loaded before
        // the picker opens.
        waitFor(() -> text(main, R.id.txt_plan_value).equals("Pro"));
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Denying at app level keeps the permission check failing, so the screen has to ask.
        app.denyPermissions(location);
        click(main, R.id.ly_vpn_country_select);
        vpnLocationActivity denied = openStarted(vpnLocationActivity.class);
        answerPermissions(denied, app, PackageManager.PERMISSION_DENIED);
        // Resuming the denied screen must not start a second permission request.
        backTo(denied);
        assertNull(app.getNextStartedActivity());
        click(denied, R.id.ly_back);
        backTo(main);

        // Counts the dialogs shown so far, so only those raised by the second picker are checked
        // below.
        int shown = ShadowDialog.getShownDialogs().size();
        click(main, R.id.ly_vpn_country_select);
        vpnLocationActivity granted = openStarted(vpnLocationActivity.class);
        // The grant is set on the app before the answer is delivered, so any later permission
        // check by the screen also passes.
        app.grantPermissions(location);
        answerPermissions(granted, app, PackageManager.PERMISSION_GRANTED);
        backTo(granted);
        RecyclerView list = granted.findViewById(R.id.rv_location);
        // Exactly six items is Fastest Server plus five countries; a second load appending the
        // countries again would give eleven.
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        // Every dialog raised since the count must no longer be showing once the list has loaded.
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void distancesUnderAMileApartStillSortNearestFirst() {
        // Three countries and three servers get the same distances, all under one mile apart.
        List<vpnCountry> countries = new ArrayList<>();
        List<vpnServerDetail> servers = new ArrayList<>();
        for (double miles : new double[]{1.2, 0.5, 0.9}) {
            vpnCountry country = new vpnCountry();
            country.setDistanceMile(miles);
            countries.add(country);
            vpnServerDetail server = new vpnServerDetail();
            server.setDistanceMile(miles);
            servers.add(server);
        }
        // Collections.sort uses each class's own ordering, and the input 1.2, 0.5, 0.9 must come
        // out as 0.5, 0.9, 1.2; rounding to whole miles would make all three 1, and since the sort
        // is stable, it would keep the input order.
        Collections.sort(countries);
        Collections.sort(servers);
        double[] nearestFirst = {0.5, 0.9, 1.2};
        for (int i = 0; i < 3; i++) {
            // A delta of 0 demands the exact doubles that were set, in nearest-first order.
            assertEquals(nearestFirst[i], countries.get(i).getDistanceMile(), 0);
            assertEquals(nearestFirst[i], servers.get(i).getDistanceMile(), 0);
        }
    }
}
