/*
 * Runs the main screen of a VPN client: it binds to the OpenVPN service, listens for connection
 * state and traffic counts, asks the billing client which subscriptions are owned, and asks the
 * account server for the user's plan to fill the navigation drawer. Tapping the status image calls
 * VPNConnectivity, which either stops a running connection or picks a CountryModel from the
 * current pager page, copies the chosen server from the "selected" preferences into the
 * "connected" preferences, loads a profile through ProfileAsync and hands its UUID to LaunchVPN.
 * State callbacks then drive updateUI, which stops the ripple animation and sets the status image
 * and text. BaseApplication.isStart is the shared flag that decides whether a tap connects or
 * disconnects, and PrefHelper keys carry the server choice between this screen and the location
 * screen. Listeners are added and the service is bound in onResume, the service is unbound in
 * onPause, and the listeners are removed in onStop.
 */
package com.lordavio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.lordavio.DataCleanManager;
import com.lordavio.ProfileAsync;
import com.lordavio.R;
import com.lordavio.adapter.CountryPagerAdapter;
import com.lordavio.adapter.EnhancedWrapContentViewPager;
import com.lordavio.manager.ConnectionManager;
import com.lordavio.model.CountryModel;
import com.lordavio.server.serverApis;
import com.lordavio.server.serverKeyValue;
import com.lordavio.server.serverResponseParser;
import com.lordavio.server.serverResultListener;
import com.lordavio.server.serverThread;
import com.lordavio.util.PrefHelper;
import com.lordavio.util.SubscriptionHelper;
import com.skyfishjy.library.RippleBackground;
import com.squareup.picasso.Picasso;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.BaseApplication;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

import io.intercom.android.sdk.Intercom;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements
        PurchasesUpdatedListener, BillingClientStateListener, VpnStatus.ByteCountListener, VpnStatus.StateListener {

    /**
     * Package name that the installer name must start with in verifyInstaller.
     */
    private static final String PLAY_STORE_APP_ID = "com.android.vending";
    /**
     * Null until a subscription query has run; initBillingClient queries only while it is null,
     * while onBillingSetupFinished overwrites it on each successful setup.
     */
    private Purchase.PurchasesResult purchasesResult = null;
    /**
     * Country used when the first pager page is chosen; it is picked at random by
     * updateFastestCountry and picked lazily on tap if still null.
     */
    private CountryModel fastestCountry = null;

    private BillingClient mBillingClient;

    private Activity mContext;
    private DrawerLayout mDrawerLayout;

    private EnhancedWrapContentViewPager viewPager;
    private CircleIndicator circleIndicator;
    private LinearLayout layoutSpeedMeter;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    private TextView textUpload, textDownload;
    private long download = 0, upload = 0;
    private RippleBackground rippleBackground;
    private ImageView btnConnect;
    private Vibrator vibrator;
    private TextView txtStat, txtStatDesc;

    private ImageView img_vpn_status, img_country_flag;
    private TextView txt_selected_server, txt_connection_status;
    private Button btnAccUpgrade;
    private LinearLayout ly_vpn_country_select;

    private LinearLayout ly_menu_upgrade;
    private TextView txt_acc_expiry_msg;

    private TextView txt_shortname, txt_fullname, txt_email, txt_plan_value, txt_expiry_date, txt_upgrade;

    private ProgressDialog mDialog;

    /**
     * Plan fields are refreshed from preferences by updatePlanDetails or from the server reply;
     * isPlanExpired reads nextduedate.
     */
    private String regdate = "", planName = "", nextduedate = "", username = "", password = "";

    static final private int VALID = 0;
    static final private int INVALID = 1;

    /**
     * Server details for the current connect attempt, reloaded from the "connected" preference
     * keys on every connect tap.
     */
    private String sCountryCode = "", sCountry = "", sCity = "";
    private String sOVPNFile = "";

    /**
     * Set asynchronously by mConnection after bindService in onResume and cleared when the service
     * disconnects; stopVPNConnection only calls it when it is non-null.
     */
    private IOpenVPNServiceInternal mService;

    /**
     * Held so finish can cancel a profile load that is still running.
     */
    private ProfileAsync profileAsync;

    /**
     * Removes the two listeners that onResume adds, so no state or byte callbacks touch this
     * screen's views once it is stopped.
     */
    @Override
    protected void onStop() {
        VpnStatus.removeStateListener(this);
        VpnStatus.removeByteCountListener(this);
        super.onStop();
    }

    /**
     * Returns false when the platform reports no installer (null) or one whose name does not start
     * with the Play Store package.
     */
    public static boolean verifyInstaller(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer != null && installer.startsWith(PLAY_STORE_APP_ID);
    }

    /**
     * Does nothing until the billing client reports ready, so the first query normally comes from
     * onBillingSetupFinished; later calls from onResume and onRestart query only if no result is
     * cached yet.
     */
    private void initBillingClient() {
        if (mBillingClient != null && mBillingClient.isReady() && purchasesResult == null) {
            purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
            renderPurchaseState();
        }
    }

    /**
     * The fastest country is re-picked before the pager is rebuilt, so both use the same purchase
     * state.
     */
    void renderPurchaseState() {
        updateFastestCountry();
        renderViewPager();
    }

    /**
     * The random index is 0 to 2 without a subscription and 0 to 7 with one, shifted by one, so
     * the first CountryModel constant is never picked; for example a draw of 2 gives values()[3],
     * and a subscriber's draw of 7 gives values()[8], which requires at least nine constants.
     */
    void updateFastestCountry() {

        Random random = new Random();
        int i = random.nextInt(isInAppPurchased() ? 8 : 3);
        fastestCountry = CountryModel.values()[i + 1];
    }

    @Override
    protected void onResume() {
        super.onResume();

        // These "selected" keys hold the pick made on the location screen, which
        // ly_vpn_country_select opens; they are copied to the "connected" keys only when a connect
        // tap consumes them.
        String sSelectedCountry = PrefHelper.getString(PrefHelper.PREF_KEY_VPN_SELECTED_COUNTRY,"");
        String sSelectedCountryCcode = PrefHelper.getString(PrefHelper.PREF_KEY_VPN_SELECTED_COUNTRY_CODE,"");
        String sSelectedCity = PrefHelper.getString(PrefHelper.PREF_KEY_VPN_SELECTED_CITY,"");
        // The label and flag are refreshed only when both country and city are non-empty;
        // otherwise whatever was shown before stays.
        if(sSelectedCountry.length() > 0 && sSelectedCity.length() > 0) {
            txt_selected_server.setText(sSelectedCountry + " - " + sSelectedCity);

            img_country_flag.setVisibility(View.VISIBLE);
            try {
                // The flag image address is built from the stored country code and loaded
                // asynchronously by Picasso; any exception while building the request is printed
                // and ignored.
                String url = "https://www.countryflags.io/"+sSelectedCountryCcode+"/flat/64.png";
                Picasso.with(mContext).load(url)
                        .into(img_country_flag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Listeners are re-added on every resume so state and byte updates reach the UI;
        // BIND_AUTO_CREATE creates the service if it is not running, and mService arrives later
        // through mConnection.
        VpnStatus.addStateListener(this);
        VpnStatus.addByteCountListener(this);
        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.START_SERVICE");
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        // Retries the purchase query in case billing became ready while the result was still
        // missing.
        initBillingClient();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the bindService call in onResume, so the binding only exists while the screen is
        // in the foreground.
        unbindService(mConnection);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        ActionBar actionBar = getSupportActionBar();
        // The home button shows the menu icon and, through onOptionsItemSelected, opens the drawer
        // instead of navigating up.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeAsUpIndicator(R.drawable.menu_icon);

        viewPager = findViewById(R.id.viewpager);
        circleIndicator = findViewById(R.id.dots_indicator);
        layoutSpeedMeter = findViewById(R.id.speedMeterLayout);
        textUpload = findViewById(R.id.textUpload);
        textDownload = findViewById(R.id.textDownload);
        rippleBackground = findViewById(R.id.content);
        btnConnect = findViewById(R.id.buttonConnect);
        txtStat = findViewById(R.id.txtStat);
        txtStatDesc = findViewById(R.id.txtStatDesc);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        img_vpn_status = findViewById(R.id.img_vpn_status);
        img_country_flag = findViewById(R.id.img_country_flag);

        txt_selected_server = findViewById(R.id.txt_selected_server);
        txt_connection_status = findViewById(R.id.txt_connection_status);
        btnAccUpgrade = findViewById(R.id.btnAccUpgrade);
        ly_vpn_country_select = findViewById(R.id.ly_vpn_country_select);

        txt_acc_expiry_msg = findViewById(R.id.txt_acc_expiry_msg);

        // startConnection is asynchronous and reports to onBillingSetupFinished; the pager gets
        // its adapter only through renderViewPager, so it stays without one until a successful
        // setup has queried purchases.
        mBillingClient = BillingClient.newBuilder(MainActivity.this).setListener(this).build();
        mBillingClient.startConnection(this);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);

        // Every drawer row shares menuItemClickListener, which dispatches on the clicked view's
        // id.
        navigationView.findViewById(R.id.ly_account_menu).setOnClickListener(menuItemClickListener);
        navigationView.findViewById(R.id.ly_vpn_setting_menu).setOnClickListener(menuItemClickListener);
        navigationView.findViewById(R.id.ly_help_support_menu).setOnClickListener(menuItemClickListener);
        navigationView.findViewById(R.id.ly_live_support_menu).setOnClickListener(menuItemClickListener);
        navigationView.findViewById(R.id.ly_rate_menu).setOnClickListener(menuItemClickListener);
        navigationView.findViewById(R.id.ly_feedback_menu).setOnClickListener(menuItemClickListener);
        navigationView.findViewById(R.id.ly_about_menu).setOnClickListener(menuItemClickListener);
        navigationView.findViewById(R.id.ly_privacy_menu).setOnClickListener(menuItemClickListener);
        navigationView.findViewById(R.id.ly_terms_menu).setOnClickListener(menuItemClickListener);
        navigationView.findViewById(R.id.ly_share_menu).setOnClickListener(menuItemClickListener);
        navigationView.findViewById(R.id.ly_signout_menu).setOnClickListener(menuItemClickListener);

        ly_menu_upgrade = navigationView.findViewById(R.id.ly_menu_upgrade);
        ly_menu_upgrade.setOnClickListener(menuItemClickListener);

        txt_shortname = navigationView.findViewById(R.id.txt_shortname);
        txt_fullname = navigationView.findViewById(R.id.txt_fullname);
        txt_email = navigationView.findViewById(R.id.txt_email);
        txt_plan_value = navigationView.findViewById(R.id.txt_plan_value);
        txt_expiry_date = navigationView.findViewById(R.id.txt_expiry_date);
        txt_upgrade = navigationView.findViewById(R.id.txt_upgrade);

        String fname = PrefHelper.getString(PrefHelper.PREF_KEY_FIRSTNAME,"");
        String lname = PrefHelper.getString(PrefHelper.PREF_KEY_LASTNAME,"");

        // Builds initials from the first letter of each name, for example "Ana" and "Lee" give
        // "AL"; if both names are empty the text is empty.
        String sShortname = "";

        if(fname.length() > 0) {
            sShortname = sShortname + fname.charAt(0);
        }

        if(lname.length() > 0) {
            sShortname = sShortname + lname.charAt(0);
        }
        txt_shortname.setText(sShortname);
        txt_fullname.setText(fname+" "+lname);
        txt_email.setText(""+PrefHelper.getString(PrefHelper.PREF_KEY_EMAIL,""));

        // Drawer menu items are only marked as checked here; the real navigation comes from the
        // row click listeners set above.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                menuItem.setChecked(true);
                return true;
            }
        });

        // Shows the plan cached in preferences right away; clientProductThread refreshes it once
        // the server answers.
        updatePlanDetails();

        ly_vpn_country_select.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, vpnLocationActivity.class));
            }
        });

        btnAccUpgrade.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, upgradeActivity.class));
            }
        });

        // The status image is the connect and disconnect toggle.
        img_vpn_status.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                VPNConnectivity();
            }
        });

        //mobile ads integration part
        MobileAds.initialize(this, getString(R.string.banner_ad_app_id));
        // The interstitial is shown as soon as it loads unless a subscription is found; if
        // purchases have not been queried yet, isInAppPurchased is false and the ad is shown.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mInterstitialAd.isLoaded() && !isInAppPurchased()) {
                    mInterstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });

        // One AdRequest is used both for the banner and for the interstitial.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mInterstitialAd.loadAd(adRequest);

        // Starts the account products request; its progress dialog stays up until
        // mClientProductListener dismisses it.
        clientProductThread();

    }

    /**
     * Toggles the VPN: it disconnects when BaseApplication.isStart is set, otherwise it resolves a
     * country and server and starts loading a profile; taps are ignored while the ripple runs, so
     * the animation doubles as a busy marker during a connect attempt.
     */
    private void VPNConnectivity() {

        // While a connect attempt animates, a second tap falls to the else branch and is only
        // logged.
        if (!rippleBackground.isRippleAnimationRunning()) {

            // VibrationEffect exists from API 26; older versions use the plain 200 ms vibrate
            // call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(200);
            }

            // The ripple starts only for a connect attempt, not for a disconnect.
            if (!BaseApplication.isStart) {
                Log.i("ANIM", "Ripple Animation Start");
                rippleBackground.startRippleAnimation();
            }

            Log.i("TAG", "button click");
            // The Runnable is run directly on the calling UI thread, not posted or moved to
            // another thread.
            new Runnable() {
                @Override
                public void run() {
                    // Disconnect path: the flag is cleared right after the stop request, without
                    // waiting for a state callback.
                    if (BaseApplication.isStart) {
                        stopVPNConnection();
                        BaseApplication.isStart = false;
                    } else {

                        CountryModel selectedModel = null;
                        // Page 0 uses the fastest country; pages 1 to 3 map to the same index in
                        // CountryModel.values(), and pages 4 and above do so only with a
                        // subscription, otherwise selectedModel stays null; for example page 5
                        // without a purchase opens the upgrade screen.
                        if (viewPager.getCurrentItem() == 0) {
                            if (fastestCountry == null) {
                                updateFastestCountry();
                            }
                            selectedModel = fastestCountry;
                        } else {
                            /**If current position is the free country then just pick it*/
                            if (viewPager.getCurrentItem() < 4)
                                selectedModel = CountryModel.values()[viewPager.getCurrentItem()];
                            else if (isInAppPurchased())
                                selectedModel = CountryModel.values()[viewPager.getCurrentItem()];

                        }
                        /**A pro country without a purchase opens the in-app upgrade instead*/
                        if (selectedModel == null) {
                            // No connection attempt follows, so the ripple started above must be
                            // stopped here or later taps would be skipped.
                            rippleBackground.stopRippleAnimation();
                            startActivity(new Intent(MainActivity.this, InAppUpgradeActivity.class));
                            return;
                        }

                        // The flag marks a new pick from the location screen; it is cleared and
                        // the pick is copied into the "connected" keys, so later taps reuse the
                        // last connected server until another pick is made.
                        if(PrefHelper.getBoolean(PrefHelper.PREF_KEY_VPN_SELECTED_IS_CONNECT, false)) {
                            PrefHelper.setBoolean(PrefHelper.PREF_KEY_VPN_SELECTED_IS_CONNECT, false);

                            String scountry = PrefHelper.getString(PrefHelper.PREF_KEY_VPN_SELECTED_COUNTRY,"");
                            String sccode = PrefHelper.getString(PrefHelper.PREF_KEY_VPN_SELECTED_COUNTRY_CODE,"");
                            String scity = PrefHelper.getString(PrefHelper.PREF_KEY_VPN_SELECTED_CITY,"");
                            String sovpn = PrefHelper.getString(PrefHelper.PREF_KEY_VPN_SELECTED_OVPN,"");

                            PrefHelper.setString(PrefHelper.PREF_KEY_VPN_CONN_COUNTRY, scountry);
                            PrefHelper.setString(PrefHelper.PREF_KEY_VPN_CONN_COUNTRY_CODE, sccode);
                            PrefHelper.setString(PrefHelper.PREF_KEY_VPN_CONN_CITY, scity);
                            PrefHelper.setString(PrefHelper.PREF_KEY_VPN_CONN_OVPN,sovpn);
                            PrefHelper.setBoolean(PrefHelper.PREF_KEY_VPN_CONN_IS_CONNECT,false);
                        }

                        // The "connected" keys feed both this connect attempt and the "Connected
                        // to" text in updateUI.
                        sCountry = PrefHelper.getString(PrefHelper.PREF_KEY_VPN_CONN_COUNTRY, "");
                        sCountryCode = PrefHelper.getString(PrefHelper.PREF_KEY_VPN_CONN_COUNTRY_CODE, "");
                        sCity = PrefHelper.getString(PrefHelper.PREF_KEY_VPN_CONN_CITY, "");
                        sOVPNFile = PrefHelper.getString(PrefHelper.PREF_KEY_VPN_CONN_OVPN, "");
                        // The attempt is dropped only when both the city and the profile path are
                        // empty; if either one is present it goes ahead.
                        if(sCity.length() == 0 && sOVPNFile.length() == 0) {
                            Toast.makeText(mContext, "Please select server",Toast.LENGTH_SHORT).show();

                            rippleBackground.stopRippleAnimation();

                            return;
                        }

                        Log.i("LOG", "Connecting to " + sCity);

                        // The app cache is cleared before every profile load.
                        DataCleanManager.cleanCache(MainActivity.this);


                        // The stored path is expected without a scheme, so a value starting with
                        // two slashes becomes an https address.
                        String sURLQuery = "https:"+sOVPNFile;
                        String city_name = ""+sCity;

                        // ProfileAsync receives the model's profile type, the profile address and
                        // the city; success hands the loaded profile name to startVPN.
                        profileAsync = new ProfileAsync(MainActivity.this, selectedModel.getProfileType(), new ProfileAsync.OnProfileLoadListener() {
                            @Override
                            public void onProfileLoadSuccess(String profileName) {
                                System.out.println("profile async  profileName===="+profileName);
                                // The running flag is set only after a profile has loaded, and
                                // a failing startVPN clears it, so the next tap tries again.
                                BaseApplication.isStart = true;
                                startVPN(profileName);
                            }

                            @Override
                            public void onProfileLoadFailed(String reason) {
                                // On failure the ripple is stopped and BaseApplication.isStart is
                                // still false, so the next tap starts a fresh attempt.
                                Log.i("ANIM", "Ripple Animation Stop" + reason);
                                rippleBackground.stopRippleAnimation();
                                Toast.makeText(MainActivity.this, getString(R.string.init_fail) + reason, Toast.LENGTH_SHORT).show();
                            }
                        },sURLQuery,city_name);

                        profileAsync.execute();



                    }
                }
            }.run();
        } else {
            Log.i("TAG", "Skip button click");
        }
    }

    /**
     * The indicator is attached again because the pager's adapter has just been replaced.
     */
    private void renderViewPager() {
        // The adapter takes the purchase flag at construction. It must be rebuilt whenever the
        // purchase result changes, which renderPurchaseState does.
        viewPager.setAdapter(new CountryPagerAdapter(this, isInAppPurchased()));
        circleIndicator.setViewPager(viewPager);
    }

    /**
     * False until a subscription query has produced a result with a purchase list; the decision is
     * then left to SubscriptionHelper.hasPurchase.
     */
    public boolean isInAppPurchased() {
        return purchasesResult != null &&
                purchasesResult.getPurchasesList() != null && SubscriptionHelper.hasPurchase(purchasesResult);
    }

    private void shareContent() {
        String link = "Get the \"Ghost vpn\" and make yourself secure, also access everything on the web.\n\n" +
                "http://play.google.com/store/apps/details?id=" + getPackageName();

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, "" + getResources().getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, link);
        startActivity(Intent.createChooser(share, "Share using"));
    }

    public void composeEmail(String[] addresses, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Ending the connection and nulling the reference makes the null checks in initBillingClient
     * and onBillingSetupFinished skip any later call; an exception from endConnection is ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBillingClient != null) {
            try {
                mBillingClient.endConnection();
            } catch (Exception e) {

            } finally {
                mBillingClient = null;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button set up in onCreate opens the drawer from the start edge.
        if (item.getItemId() == android.R.id.home) {
            mDrawerLayout.openDrawer(Gravity.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void checkPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
            } else {
                doFurtherTask();
            }
        } else {
            doFurtherTask();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                doFurtherTask();

            }
        }

    }

    private void doFurtherTask() {

    }

    /**
     * Coming back from another activity retries the purchase query if none is cached.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        initBillingClient();
    }

    /**
     * Only logs; purchase state changes only through the queries in initBillingClient and
     * onBillingSetupFinished.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        Log.i("TAG", "MESSAGE");
    }

    @Override
    public void onBillingSetupFinished(int responseCode) {
        Log.i("TAG", "onBillingSetupFinished");
        // Purchases are queried only after an OK setup result; the pager and fastest country are
        // rebuilt each time this succeeds.
        if (mBillingClient != null && mBillingClient.isReady() && responseCode == BillingClient.BillingResponse.OK) {
            purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
            renderPurchaseState();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {

    }

    /**
     * Sign-out calls finish, so a profile load still in progress is cancelled with interruption
     * there.
     */
    @Override
    public void finish() {
        super.finish();
        if (profileAsync != null && !profileAsync.isCancelled()) {
            profileAsync.cancel(true);
        }
    }

    /**
     * Keeps mService in step with the binding made in onResume and released in onPause.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = IOpenVPNServiceInternal.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mService = null;
        }

    };

    /**
     * Empty body required by the state listener interface.
     */
    @Override
    public void setConnectedVPN(String uuid) {

    }


    /**
     * Closes the drawer first, then opens the screen or page for the tapped row; rows that open
     * web pages take the address from string resources.
     */
    private View.OnClickListener menuItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View itemView) {
            mDrawerLayout.closeDrawers();
            String sUrl ="";

            switch (itemView.getId())
            {
                case R.id.ly_account_menu:
                    Intent intent  = new Intent(MainActivity.this,accountActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ly_vpn_setting_menu:
                    Intent vpnSetIntent = new Intent(MainActivity.this, vpnSettingActivity.class);
                    startActivity(vpnSetIntent);
                    break;
                case R.id.ly_help_support_menu:
                    Intent helpSupIntent = new Intent(MainActivity.this, helpSupportActivity.class);
                    startActivity(helpSupIntent);
                    break;
                case R.id.ly_live_support_menu:
                    Intercom.client().displayMessenger();
                    break;
                // Opens the app's store page through a plain VIEW intent.
                case R.id.ly_rate_menu:

                    try {
                        Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW,
                                uri);
                        MainActivity.this.startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }

                    break;
                case R.id.ly_feedback_menu:
                    Intent feedbackIntent = new Intent(MainActivity.this, feedbackActivity.class);
                    startActivity(feedbackIntent);
                    break;
                case R.id.ly_share_menu:
                    Intent shareIntent = new Intent(MainActivity.this, shareActivity.class);
                    startActivity(shareIntent);
                    break;
                // The about, privacy and terms rows open a resource URL; any exception, such as no
                // activity being able to handle the VIEW intent, is printed and the drawer simply
                // stays closed.
                case R.id.ly_about_menu:
                    try {
                        sUrl = getResources().getString(R.string.about_url);
                        Intent abIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(sUrl));
                        startActivity(abIntent);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case R.id.ly_privacy_menu:
                    try {
                        sUrl = getResources().getString(R.string.privacy_policy_url);
                        Intent abIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(sUrl));
                        startActivity(abIntent);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case R.id.ly_terms_menu:
                    try {
                        sUrl = getResources().getString(R.string.terms_of_use_url);
                        Intent abIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(sUrl));
                        startActivity(abIntent);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                // Clears the login flags and profile names, opens the login screen and finishes
                // this one, which also cancels any running profile load.
                case R.id.ly_signout_menu:
                    PrefHelper.setBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN,false);
                    PrefHelper.setBoolean(PrefHelper.PREF_KEY_IS_REMEMBER,false);
                    PrefHelper.setString(PrefHelper.PREF_KEY_FIRSTNAME,"");
                    PrefHelper.setString(PrefHelper.PREF_KEY_LASTNAME,"");
                    PrefHelper.setString(PrefHelper.PREF_KEY_EMAIL,"");

                    Intent loginIntent = new Intent(MainActivity.this,loginActivity.class);
                    startActivity(loginIntent);
                    finish();

                    break;
                case R.id.ly_menu_upgrade:
                    Intent upgrdIntent = new Intent(MainActivity.this,InAppUpgradeActivity.class);
                    startActivity(upgrdIntent);
                    break;
            }


        }
    };


    /**
     * Byte callbacks may arrive off the UI thread, so the views are set inside runOnUiThread; only
     * the per-update deltas are shown, halved, so a diffIn of 2048 is formatted as 1024.
     */
    @Override
    public void updateByteCount(final long in, final long out, final long diffIn, final long diffOut) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                textDownload.setText(String.format("↓: %s", OpenVPNService.humanReadableByteCount(diffIn / 2, true, getResources())));
                textUpload.setText(String.format("↑: %s", OpenVPNService.humanReadableByteCount(diffOut / 2, true, getResources())));

            }
        });

    }

    /**
     * Maps state names to the UI: CONNECTED sets BaseApplication.isStart and stops the ripple as
     * connected, NOPROCESS or a cancelled VPN permission stops it as not connected, and any other
     * state, AUTH_FAILED included, leaves it running as "Connecting...".
     */
    @Override
    public void updateState(final String state, final String logmessage, final int localizedResId, final ConnectionStatus level) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Log.i("VPN_STATE", state + " " + logmessage + " " + level.toString());
                boolean isConnected;
                boolean StopAnim = false;
                if (state.equals("CONNECTED")) {
                    BaseApplication.isStart = true;
                    isConnected = true;
                    StopAnim = true;
                } else if (state.equals("NOPROCESS") || state.equals("USER_VPN_PERMISSION_CANCELLED")) {
                    StopAnim = true;
                    isConnected = false;
                } else {
                    isConnected = false;
                }
                if (state.equals("AUTH_FAILED")) {
                    Toast.makeText(getApplicationContext(), "Wrong Username or Password!", Toast.LENGTH_SHORT).show();
                }

                updateUI(isConnected, StopAnim);

            }
        });


    }

    /**
     * runOnUiThread runs at once when already on the UI thread, so the nested call from
     * updateState adds no delay; the connected text is read from the "connected" preference keys
     * rather than from the state callback.
     */
    public void updateUI(boolean isConnected, boolean StopAnimation) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (StopAnimation) {
                    Log.i("ANIM_UI", "Ripple Animation Stop");
                    rippleBackground.stopRippleAnimation();
                }

                img_vpn_status.setImageResource(isConnected ? R.drawable.vpn_connected : R.drawable.vpn_not_connected);
                if (isConnected) {
                    String country = PrefHelper.getString(PrefHelper.PREF_KEY_VPN_CONN_COUNTRY, "");
                    String city = PrefHelper.getString(PrefHelper.PREF_KEY_VPN_CONN_CITY, "");
                    txt_connection_status.setText("Connected to " + country + " - " + city);
                } else {
                    if (StopAnimation) txt_connection_status.setText("Not Connected");
                    else txt_connection_status.setText("Connecting...");
                }



            }
        });

    }

    /**
     * The running flag set before this call is cleared, and the ripple stopped, whenever any
     * exception is thrown while starting.
     */
    void startVPN(String profileName) {
        try {

            System.out.println("profile async profilename in startvpnn====="+profileName);

            // An unknown profile name yields a profile that makes startVPNConnection throw. That
            // is caught below, which clears the running flag and stops the ripple.
            VpnProfile profile = ProfileManager.getInstance(this).getProfileByName(profileName);

            System.out.println("profile async profilename in startvpnn==profile===" + profile);
            startVPNConnection(profile);
        } catch (Exception e) {
            BaseApplication.isStart = false;
            rippleBackground.stopRippleAnimation();
        }
    }

    /**
     * LaunchVPN receives only the profile's UUID string as an extra, with ACTION_MAIN, and is
     * started from the application context.
     */
    public void startVPNConnection(VpnProfile profile)
    {
        Intent intent = new Intent(getApplicationContext(), LaunchVPN.class);
        intent.putExtra("de.blinkt.openvpn.shortcutProfileUUID", profile.getUUID().toString());
        intent.setAction(Intent.ACTION_MAIN);
        startActivity(intent);
    }

    /**
     * The profile is marked disconnected first; if the service is not bound only that mark is
     * made, and a RemoteException from the stop call is ignored.
     */
    public void stopVPNConnection() {
        ProfileManager.setConntectedVpnProfileDisconnected(this);
        if (mService != null) {
            try {
                mService.stopVPN(false);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Without a network only a toast is shown and no dialog opens; otherwise the method name and
     * stored user id (0 if none) go to the API base path, and the dialog stays up until
     * mClientProductListener handles the reply.
     */
    private void clientProductThread() {
        if (!ConnectionManager.checkInternetConnection(mContext)) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();

        } else {

            String basePath = serverApis.API_BASE_PATH;

            String methodName = "clientproducts";
            System.out.println("clientproduct method==="+methodName);
            System.out.println("clientproduct userid==="+PrefHelper.getInt(PrefHelper.PREF_KEY_USER_ID,0));
            ArrayList<serverKeyValue> keyList = new ArrayList<serverKeyValue>();
            keyList.add(new serverKeyValue("method",methodName));
            keyList.add(new serverKeyValue("userid",""+PrefHelper.getInt(PrefHelper.PREF_KEY_USER_ID,0)));

            mDialog = new ProgressDialog(MainActivity.this);
            mDialog.setMessage("Please wait...");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
            serverThread serverAsync = new serverThread(basePath,keyList,true,mClientProductListener);
            serverAsync.execute();

        }

    }


    /**
     * onComplete may run off the main thread, so all handling is posted to the main looper; it
     * dismisses the dialog, stores plan data from a successful reply, shows the server's message
     * or a generic error otherwise, and always ends by redrawing the plan details.
     */
    serverResultListener mClientProductListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {

            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {

                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    // Only a non-empty reply wrapped in braces is parsed as JSON; anything else
                    // gets the generic error toast.
                    if(result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")){
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String status = serverResponseParser.getkeyValue_Str(jsonObject,"result");
                            if(status.equalsIgnoreCase("success")){

                                if(jsonObject.has("products")) {
                                    JSONObject productsObj = jsonObject.getJSONObject("products");
                                    if(productsObj.has("product")) {
                                        JSONArray productArr = productsObj.getJSONArray("product");
                                        // Each product overwrites the same preference keys, so
                                        // with several products the last one in the array is what
                                        // stays stored.
                                        for(int i=0;i<productArr.length();i++) {
                                            JSONObject productObj = productArr.getJSONObject(i);
                                            regdate = serverResponseParser.getkeyValue_Str(productObj,"regdate");
                                            planName = serverResponseParser.getkeyValue_Str(productObj,"name");
                                            nextduedate = serverResponseParser.getkeyValue_Str(productObj,"nextduedate");
                                            username = serverResponseParser.getkeyValue_Str(productObj,"username");
                                            password = serverResponseParser.getkeyValue_Str(productObj,"password");

                                            PrefHelper.setString(PrefHelper.PREF_KEY_PLAN_NAME, planName);
                                            PrefHelper.setString(PrefHelper.PREF_KEY_REG_DATE, regdate);
                                            PrefHelper.setString(PrefHelper.PREF_KEY_NEXT_DUE_DATE_DATE, nextduedate);
                                            PrefHelper.setString(PrefHelper.PREF_KEY_VPN_UNAME,username);
                                            PrefHelper.setString(PrefHelper.PREF_KEY_VPN_PASS,password);

                                            if(productObj.has("customfields")) {
                                                JSONObject customfieldsObj = productObj.getJSONObject("customfields");
                                                if(customfieldsObj.has("customfield")) {
                                                    JSONArray customfieldArr = customfieldsObj.getJSONArray("customfield");
                                                    for(int j=0;j<customfieldArr.length();j++) {
                                                        JSONObject customfieldObj = customfieldArr.getJSONObject(j);

                                                        String fid = serverResponseParser.getkeyValue_Str(customfieldObj,"id");
                                                        serverResponseParser.getkeyValue_Str(customfieldObj,"name");
                                                        serverResponseParser.getkeyValue_Str(customfieldObj,"value");

                                                        // Only a custom field with id "8" on a plan named
                                                        // "pro" has any effect, and it empties the stored
                                                        // pro profile path.
                                                        if(fid.equalsIgnoreCase("8") && planName.equalsIgnoreCase("pro")) {
                                                            PrefHelper.setString(PrefHelper.PREF_KEY_PRO_OVPN_PATH, "");
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            }else if(status.equalsIgnoreCase("error")){
                                String eMsg = serverResponseParser.getkeyValue_Str(jsonObject,"message");

                                Toast.makeText(mContext,""+eMsg, Toast.LENGTH_LONG).show();
                            }else{

                                String eMsg1 = getResources().getString(R.string.error_msg);

                                Toast.makeText(mContext,""+eMsg1, Toast.LENGTH_LONG).show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            String eMsg1 = getResources().getString(R.string.error_msg);

                            Toast.makeText(mContext,""+eMsg1, Toast.LENGTH_LONG).show();
                        }

                    }else{
                        String eMsg1 = getResources().getString(R.string.error_msg);

                        Toast.makeText(mContext,""+eMsg1, Toast.LENGTH_LONG).show();
                    }

                    // Runs after every outcome, so the drawer always shows what is in preferences,
                    // including values stored just above.
                    updatePlanDetails();

                }
            };
            mainHandler.post(myRunnable);
        }
    };


    /**
     * Reloads the plan fields from preferences; the plan label changes only when the name is
     * non-empty, and the upgrade row and button are hidden only for a "pro" plan that
     * isPlanExpired does not report as expired.
     */
    private void updatePlanDetails() {

         regdate = PrefHelper.getString(PrefHelper.PREF_KEY_REG_DATE,"");
         planName = PrefHelper.getString(PrefHelper.PREF_KEY_PLAN_NAME,"");
         nextduedate = PrefHelper.getString(PrefHelper.PREF_KEY_NEXT_DUE_DATE_DATE,"");
         username = PrefHelper.getString(PrefHelper.PREF_KEY_VPN_UNAME,"");
         password = PrefHelper.getString(PrefHelper.PREF_KEY_VPN_PASS,"");

        if(planName.length() > 0)
            txt_plan_value.setText(planName);


        if (planName.equalsIgnoreCase("pro") && !isPlanExpired()) {
            ly_menu_upgrade.setVisibility(View.GONE);
            btnAccUpgrade.setVisibility(View.INVISIBLE);
        } else {
            ly_menu_upgrade.setVisibility(View.VISIBLE);
            btnAccUpgrade.setVisibility(View.VISIBLE);
        }

        // Trial expiry is computed from the yyyy-MM-dd registration date and shown as dd-MM-yyyy;
        // a parse failure is caught and leaves both labels unchanged.
        if(planName.equalsIgnoreCase("trial") &&regdate.length() > 0){
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                SimpleDateFormat fmt = new SimpleDateFormat("dd-MM-yyyy");
                Date dt = sdf.parse(regdate);

               Calendar cal = Calendar.getInstance();
               try {
               cal.setTime(dt);
               }catch (Exception e){
                   e.printStackTrace();
               }
               // trial accounts expire six days after registration
               cal.add(Calendar.DATE, 6);

               String formatted = fmt.format(cal.getTime());

               txt_expiry_date.setText(""+formatted);
                txt_acc_expiry_msg.setText("Your account expiry date is "+formatted);
           }catch (Exception e){
               e.printStackTrace();
           }
        }

        // Other plans show the due date as given, reformatted from yyyy-MM-dd to dd-MM-yyyy.
        if(!planName.equalsIgnoreCase("trial") && nextduedate.length() > 0){
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                SimpleDateFormat fmt = new SimpleDateFormat("dd-MM-yyyy");
                Date dt = sdf.parse(nextduedate);

                Calendar cal = Calendar.getInstance();
                try {
                cal.setTime(dt);
                }catch (Exception e){
                    e.printStackTrace();
                }

                String formatted = fmt.format(cal.getTime());

                txt_expiry_date.setText(""+formatted);
                txt_acc_expiry_msg.setText("Your account expiry date is "+formatted);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares the current time minus one day with midnight of the due date, so a plan due on day
     * D counts as expired only from the start of day D+1; an empty or unparseable due date throws
     * a parse exception that is caught, and the method then returns false.
     */
    private boolean isPlanExpired() {
        boolean isExp = false;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date nDate = sdf.parse(nextduedate);

            Date cDate = new Date();

            Calendar cal = Calendar.getInstance();
            try {
                cal.add(Calendar.DATE, -1);
                cDate = cal.getTime();
            }catch (Exception e){
                e.printStackTrace();
            }

            if(cDate.getTime() > nDate.getTime()){
                isExp = true;
            }

        }catch (Exception e){e.printStackTrace();}

        return isExp;
    }

}
