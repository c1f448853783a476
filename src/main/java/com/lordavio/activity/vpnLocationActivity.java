/*
 * Shows the VPN location picker: it locates the device, asks the backend for countries and their
 * servers near that point, and lists them. onResume drives the flow: with fine-location permission
 * it calls gpsTracking, which reads a fix and calls countryThread; otherwise checkPermission asks,
 * and onRequestPermissionsResult resumes tracking on a grant. The fetch result is parsed on the
 * main thread into shared lists: countries, a country-code-to-servers map, and three tag lists.
 * Two adapters read those lists, and a tab decides which one the RecyclerView shows. A row tap
 * either saves a server choice to preferences and closes, or opens vpnServersActivity with a
 * server list.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lordavio.R;
import com.lordavio.manager.ConnectionManager;
import com.lordavio.model.vpnCountry;
import com.lordavio.model.vpnServerDetail;
import com.lordavio.server.serverApis;
import com.lordavio.server.serverKeyValue;
import com.lordavio.server.serverResponseParser;
import com.lordavio.server.serverResultListener;
import com.lordavio.server.serverThread;
import com.lordavio.util.PrefHelper;
import com.squareup.picasso.Picasso;

import de.blinkt.openvpn.core.BaseApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All lists below are filled only by mCountryListListener and read by the two adapters, so every
 * change to them happens on the main thread.
 */
public class vpnLocationActivity extends AppCompatActivity {

    private RecyclerView rv_location;
    private locationAdapter mAdapterObj;
    private recommendAdapter mRecommendAdapterObj;
    /**
     * Countries that have at least one server, in the order Collections.sort leaves them after
     * each fetch.
     */
    private ArrayList<vpnCountry> vpnAllCountries = new ArrayList<>();
    /**
     * Copy of vpnAllCountries shifted down by one, with a null placeholder at index 0, so adapter
     * position p maps to vpnAllCountries.get(p - 1).
     */
    private ArrayList<vpnCountry> vpnFilteredCountries = new ArrayList<>();
    /**
     * Servers per country code. If two countries share a code, the later entry replaces the
     * earlier one's list, while both stay in vpnAllCountries.
     */
    private HashMap<String, ArrayList<vpnServerDetail>> vpnServerDetails = new HashMap<>();
    /**
     * Servers whose tag contains "Recommended". These back the "Speciality" category, so the name
     * differs from the tag on purpose.
     */
    private ArrayList<vpnServerDetail> specialityServers = new ArrayList<>();
    private ArrayList<vpnServerDetail> p2pServers = new ArrayList<>();
    private ArrayList<vpnServerDetail> streamingServer = new ArrayList<>();
    /**
     * Category rows for recommendAdapter: three names on the Recommended tab, only "Pro" on the
     * Pro tab. The names must match the strings tested in the row click handler.
     */
    private ArrayList<String> recommendedCategories = new ArrayList<>();
    /**
     * Static handle to the latest instance, used as the Context for dialogs, toasts, intents,
     * Picasso and the permission request.
     */
    public static Activity mContext;
    /**
     * Indicator views under each tab. Exactly one is set VISIBLE to mark the active tab.
     */
    private View view_recommended, view_all_location, view_pro;
    private TextView txt_recommended, txt_all_location, txt_pro;
    private LinearLayout ly_recommended, ly_all_location, ly_pro;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * 10000 ms is 10 s. The fastest interval below is half that, 5000 ms.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;


    /**
     * Non-null and showing only while a fetch runs. countryThread tests this to avoid starting a
     * second request.
     */
    private ProgressDialog mDialog;
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    protected LocationSettingsRequest mLocationSettingsRequest;
    private LocationRequest mLocationRequest = null;
    /**
     * Coordinates are sent as "lat" and "lon". They stay 0 until gpsTracking gets a fix.
     */
    private double latitude = 0;
    private double longitude = 0;
    /**
     * Set only after a response parses without a JSONException, even when the parsed array is
     * empty.
     */
    private boolean isServersLoaded = false;
    /**
     * Set when fine location is denied. It stops onResume from re-asking while this instance
     * lives.
     */
    private boolean isPermissionDenied = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpn_location);
        mContext = this;
        vpnAllCountries.clear();
        vpnFilteredCountries.clear();
        vpnServerDetails.clear();
        specialityServers.clear();
        p2pServers.clear();
        streamingServer.clear();
        // Must run before updatePlanDetails, which uses ly_pro assigned here.
        initViews();
        updatePlanDetails();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading happens once per activity instance. After a successful parse, returning to the
        // screen keeps the current lists. Until then, every resume retries location and the fetch;
        // after a denial the permission is asked again only when the screen is opened again.
        if (!isServersLoaded) {
            if (isLocationPermissionGranted()) {
                gpsTracking();
            } else if (!isPermissionDenied) {
                checkPermission();
            }
        }
    }

    /**
     * Finds the tab views and wires three tabs that swap adapters on one RecyclerView. It starts
     * on the all-locations list.
     */
    private void initViews() {
        findViewById(R.id.ly_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rv_location = findViewById(R.id.rv_location);
        view_recommended = findViewById(R.id.view_recommended);
        view_all_location = findViewById(R.id.view_all_location);
        view_pro = findViewById(R.id.view_pro);
        txt_recommended = findViewById(R.id.txt_recommended);
        txt_all_location = findViewById(R.id.txt_all_location);
        ly_recommended = findViewById(R.id.ly_recommended);
        ly_all_location = findViewById(R.id.ly_all_location);
        ly_pro = findViewById(R.id.ly_pro);

        // A new locationAdapter reads the same vpnFilteredCountries, so switching back shows the
        // loaded countries without refetching.
        ly_all_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view_all_location.setVisibility(View.VISIBLE);
                view_recommended.setVisibility(View.INVISIBLE);
                view_pro.setVisibility(View.INVISIBLE);
                mAdapterObj = new locationAdapter();
                rv_location.setAdapter(mAdapterObj);
            }
        });
        // Rebuilds the category list each time so it never collects duplicates. Order fixes the
        // rows: Speciality at 0, Video Streaming at 1, P2P at 2.
        ly_recommended.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view_recommended.setVisibility(View.VISIBLE);
                view_all_location.setVisibility(View.INVISIBLE);
                view_pro.setVisibility(View.INVISIBLE);
                recommendedCategories.clear();
                recommendedCategories.add("Speciality");
                recommendedCategories.add("Video Streaming");
                recommendedCategories.add("P2P");
                mRecommendAdapterObj = new recommendAdapter();
                rv_location.setAdapter(mRecommendAdapterObj);
            }
        });
        // Same adapter class as Recommended, but with one "Pro" row.
        ly_pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view_recommended.setVisibility(View.INVISIBLE);
                view_all_location.setVisibility(View.INVISIBLE);
                view_pro.setVisibility(View.VISIBLE);
                recommendedCategories.clear();
                recommendedCategories.add("Pro");
                mRecommendAdapterObj = new recommendAdapter();
                rv_location.setAdapter(mRecommendAdapterObj);
            }
        });

        // The initial adapter has zero items until the first response adds at least the
        // placeholder row.
        rv_location.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapterObj = new locationAdapter();
        rv_location.setAdapter(mAdapterObj);
    }


    /**
     * Reads the stored plan name, which defaults to "". Only "pro", in any letter case, shows the
     * Pro tab; any other value removes it from layout with GONE.
     */
    private void updatePlanDetails() {
        String plan = PrefHelper.getString(PrefHelper.PREF_KEY_PLAN_NAME,"");
        if (plan.equalsIgnoreCase("pro")){
            ly_pro.setVisibility(View.VISIBLE);
        }else ly_pro.setVisibility(View.GONE);
    }


    /**
     * Sends the "countrylist" request with the current coordinates and shows a blocking progress
     * dialog. The response goes to mCountryListListener.
     */
    private void countryThread() {
        // A fetch whose dialog still shows is running (a granted permission starts one just
        // before the screen resumes), so no second one starts.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        // Offline, it shows a toast and leaves isServersLoaded false, so the next onResume tries
        // again.
        if (!ConnectionManager.checkInternetConnection(mContext)) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }

        String server_url = serverApis.API_BASE_PATH;
        System.out.println("country details url is====" + server_url);
        System.out.println("country details lat is====" + latitude);
        System.out.println("country details lon is====" + longitude);
        // Parameters go as key/value pairs. Coordinates become text by string concatenation, e.g.
        // 51.5 becomes "51.5", and a missing fix sends "0.0".
        ArrayList<serverKeyValue> arrayList = new ArrayList<serverKeyValue>();
        arrayList.add(new serverKeyValue("method", "countrylist"));
        arrayList.add(new serverKeyValue("lat", "" + latitude));
        arrayList.add(new serverKeyValue("lon", "" + longitude));

        // Touches outside do not dismiss this dialog, so the mDialog guard above keeps blocking
        // new requests until the listener dismisses it.
        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("Please wait...");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        // The true flag and the execution model belong to serverThread. The listener below does
        // not assume which thread it is called on.
        serverThread mCountryListThread = new serverThread(server_url, arrayList, true, mCountryListListener);
        mCountryListThread.execute();
    }

    /**
     * Callback for the country request. It resets every shared list, rebuilds them from the
     * response, and refreshes the all-locations adapter.
     */
    serverResultListener mCountryListListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            // Posts to the main looper so list changes and notifyDataSetChanged run on the thread
            // where RecyclerView reads them.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Dismisses the dialog and sets it to null, which lets countryThread run again
                    // on a later resume.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    System.out.println("result+++++" + result);
                    // Clears all lists first, so a bad or failed response leaves only the
                    // placeholder row, not stale data.
                    vpnAllCountries.clear();
                    vpnFilteredCountries.clear();
                    vpnServerDetails.clear();
                    specialityServers.clear();
                    p2pServers.clear();
                    streamingServer.clear();

                    // Only text that starts with "[" and ends with "]" is parsed. Null, empty, or
                    // an object body shows the error toast instead.
                    if (result != null && result.length() > 0 && result.startsWith("[") && result.endsWith("]")) {
                        try {
                            JSONArray jsonArray = new JSONArray(result);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String country = serverResponseParser.getkeyValue_Str(jsonObject, "country");
                                String country_code = serverResponseParser.getkeyValue_Str(jsonObject, "country_code");
                                double kilometers = serverResponseParser.getkeyValue_Double(jsonObject, "Kilometers");
                                double miles = serverResponseParser.getkeyValue_Double(jsonObject, "Miles");

                                // A country without a "data" array, or with an empty one, is
                                // skipped completely: it gets no row and no map entry.
                                if (jsonObject.has("data")) {
                                    JSONArray data = jsonObject.getJSONArray("data");
                                    if (data.length() > 0) {

                                        vpnCountry countryItem = new vpnCountry();
                                        countryItem.setVpnCountry(country);
                                        countryItem.setVpnCountryCode(country_code);
                                        countryItem.setDistanceKM(kilometers);
                                        countryItem.setDistanceMile(miles);
                                        vpnAllCountries.add(countryItem);

                                        ArrayList<vpnServerDetail> serverDetails = new ArrayList<vpnServerDetail>();
                                        for (int j = 0; j < data.length(); j++) {
                                            JSONObject serverObject = data.getJSONObject(j);
                                            String city = serverResponseParser.getkeyValue_Str(serverObject, "city");
                                            String hostname = serverResponseParser.getkeyValue_Str(serverObject, "hostname");
                                            String ovpnfilePath = serverResponseParser.getkeyValue_Str(serverObject, "openvpn_filepath");
                                            String tag = serverResponseParser.getkeyValue_Str(serverObject, "tag");
                                            double km = serverResponseParser.getkeyValue_Double(serverObject, "Kilometers");
                                            double serverMiles = serverResponseParser.getkeyValue_Double(serverObject, "Miles");

                                            vpnServerDetail detail = new vpnServerDetail();
                                            detail.setVpnCountry(country);
                                            detail.setVpnCountryCode(country_code);
                                            detail.setCity(city);
                                            detail.setHostName(hostname);
                                            detail.setOVPNFilePath(ovpnfilePath);
                                            detail.setDistanceKM(km);
                                            detail.setDistanceMile(serverMiles);
                                            serverDetails.add(detail);

                                            // Tags are matched as case-sensitive substrings, so
                                            // one server can join several lists. For example, the
                                            // tag "Recommended,Torrents" adds it to both
                                            // specialityServers and p2pServers. Note the lowercase
                                            // "streaming".
                                            if (tag.contains("Recommended")) {
                                                specialityServers.add(detail);
                                            }
                                            if (tag.contains("Torrents")) {
                                                p2pServers.add(detail);
                                            }
                                            if (tag.contains("streaming")) {
                                                streamingServer.add(detail);
                                            }
                                        }
                                        // The key is the country code, which both adapters use to
                                        // look up servers for a row.
                                        vpnServerDetails.put(country_code, serverDetails);
                                    }
                                }
                            }
                            // Reached only if every element parsed. A JSONException partway keeps
                            // the countries already added, but leaves this flag false so the next
                            // resume fetches again.
                            isServersLoaded = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "" + getResources().getString(R.string.error_msg), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mContext, "" + getResources().getString(R.string.error_msg), Toast.LENGTH_LONG).show();
                    }

                    System.out.println("server size of specility====" + specialityServers.size());
                    System.out.println("server size of p2pServers====" + p2pServers.size());
                    System.out.println("server size of streamingServer====" + streamingServer.size());

                    // Sorting uses vpnCountry's own ordering. Whatever comes first here is what
                    // the "Fastest Server" row picks.
                    Collections.sort(vpnAllCountries);
                    // Runs on both success and failure paths, so after any response the list holds
                    // at least the placeholder row.
                    vpnFilteredCountries.addAll(vpnAllCountries);
                    // Index 0 is the "Fastest Server" entry
                    vpnFilteredCountries.add(0, null);
                    mAdapterObj.notifyDataSetChanged();
                }
            });
        }
    };

    /**
     * On a fix, it stores the coordinates, stops tracking, then fetches. Without one it shows the
     * tracker's settings alert and does not fetch. isServersLoaded stays false, so returning from
     * settings retries through onResume.
     */
    private void gpsTracking() {
        GpsTracker gps = new GpsTracker(mContext);
        if (gps.canGetLocation()) {
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
            System.out.println("demo tracker lat=====" + latitude);
            System.out.println("demo tracker lon=====" + longitude);
            gps.stopUsingGPS();
            countryThread();
        } else {
            gps.showSettingsAlert();
        }
    }

    /**
     * Checks only fine location. Coarse alone counts as not granted, so onResume would ask again.
     */
    private boolean isLocationPermissionGranted() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Below API 23 it returns true without asking. Otherwise it requests fine and coarse location
     * with request code 100, which onRequestPermissionsResult matches, and returns false while the
     * answer is pending.
     */
    public boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
                return false;
            } else {
                return true;
            }
        } else return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults can be empty when the request is interrupted. Only a granted fine location
        // starts tracking. A denial leaves the list empty until the screen is opened again.
        if (requestCode == 100 && grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                gpsTracking();
            } else {
                isPermissionDenied = true;
            }
        }
    }

    /**
     * Lists the names in recommendedCategories. Tapping a row opens vpnServersActivity with the
     * matching tag-based server list.
     */
    public class recommendAdapter extends RecyclerView.Adapter<recommendAdapter.myViewHolder> {

        @Override
        public int getItemCount() {
            return recommendedCategories.size();
        }

        @Override
        public recommendAdapter.myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_recommend_categories, null);
            return new recommendAdapter.myViewHolder(view);
        }

        @Override
        public void onBindViewHolder(recommendAdapter.myViewHolder holder, int position) {
            // The position is stored in the row's tag and read back on click, so the handler looks
            // up the current name at that index.
            holder.txt_category.setText(recommendedCategories.get(position));
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = Integer.parseInt("" + view.getTag());
                    String title = recommendedCategories.get(index);
                    // The names are compared ignoring case, so "P2P" matches "p2p". Each branch
                    // passes the row name as the title and one of the three tag lists.
                    if (title.equalsIgnoreCase("Speciality")) {
                        Intent i = new Intent(mContext, vpnServersActivity.class);
                        i.putExtra("title", "" + title);
                        i.putExtra("vpnServers", specialityServers);
                        startActivity(i);
                    } else if (title.equalsIgnoreCase("Video Streaming")) {
                        Intent i = new Intent(mContext, vpnServersActivity.class);
                        i.putExtra("title", "" + title);
                        i.putExtra("vpnServers", streamingServer);
                        startActivity(i);
                    } else if (title.equalsIgnoreCase("p2p")) {
                        Intent i = new Intent(mContext, vpnServersActivity.class);
                        i.putExtra("title", "" + title);
                        i.putExtra("vpnServers", p2pServers);
                        startActivity(i);
                    } else if (title.equalsIgnoreCase("pro")){

                    }
                }
            });
        }

        public class myViewHolder extends RecyclerView.ViewHolder {
            TextView txt_category;

            public myViewHolder(View itemView) {
                super(itemView);
                txt_category = itemView.findViewById(R.id.txt_category);
            }
        }
    }

    /**
     * Draws vpnFilteredCountries. Position 0 is the synthetic "Fastest Server" row. Every other
     * position is a country with its truncated distance and flag.
     */
    public class locationAdapter extends RecyclerView.Adapter<locationAdapter.myViewHolder> {

        @Override
        public int getItemCount() {
            return vpnFilteredCountries.size();
        }

        @Override
        public locationAdapter.myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_vpn_location, null);
            return new locationAdapter.myViewHolder(view);
        }

        @Override
        public void onBindViewHolder(locationAdapter.myViewHolder holder, int position) {

            // Position 0 holds null in the list, so it must never call getters. It also clears any
            // flag and distance left from a recycled row view.
            if (position == 0) {
                holder.txt_country.setText("Fastest Server");
                holder.txt_distance.setVisibility(View.GONE);
                holder.img_country.setImageDrawable(null);
            } else {

                String country_code = vpnFilteredCountries.get(position).getVPNCountryCode();
                holder.txt_country.setText(vpnFilteredCountries.get(position).getVPNCountry());
                // The cast truncates rather than rounds. For example, 1234.9 km is shown as
                // "Distance 1234 KM".
                int kilometers = (int) vpnFilteredCountries.get(position).getDistanceKM();

                holder.txt_distance.setText("Distance " + kilometers + " KM");
                holder.txt_distance.setVisibility(View.VISIBLE);
                try {
                    // The flag image address is built from the country code and loaded by Picasso
                    // into the row's ImageView. Any exception from the load is caught and only
                    // printed.
                    String imageURL = "https://www.countryflags.io/" + country_code + "/flat/64.png";
                    Picasso.with(mContext).load(imageURL).into(holder.img_country);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Each bind stores the current position and a new listener, so a recycled view never
            // keeps an old row's index.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = Integer.parseInt("" + view.getTag());
                    // The Fastest Server row does nothing until a fetch has added at least one
                    // country.
                    if (index == 0) {
                        if (vpnAllCountries.size() > 0) {
                            String country_code = vpnAllCountries.get(0).getVPNCountryCode();
                            ArrayList<vpnServerDetail> vpnServers = vpnServerDetails.get(country_code);
                            if (vpnServers == null) {
                                return;
                            }
                            // index is 0 here, so this reads the first server of the first sorted
                            // country.
                            String vpnCountryCode = vpnServers.get(index).getVPNCountryCode();
                            String vpnCountry = vpnServers.get(index).getVPNCountry();
                            String city = vpnServers.get(index).getCity();
                            String ovpnfilepath = vpnServers.get(index).getOVPNFilePath();

                            // Saves the chosen server for other screens to read. The connect flag
                            // set to true marks that a connection should follow the selection.
                            PrefHelper.setString(PrefHelper.PREF_KEY_VPN_SELECTED_COUNTRY, vpnCountry);
                            PrefHelper.setString(PrefHelper.PREF_KEY_VPN_SELECTED_COUNTRY_CODE, vpnCountryCode);
                            PrefHelper.setString(PrefHelper.PREF_KEY_VPN_SELECTED_CITY, city);
                            PrefHelper.setString(PrefHelper.PREF_KEY_VPN_SELECTED_OVPN, ovpnfilepath);
                            PrefHelper.setBoolean(PrefHelper.PREF_KEY_VPN_SELECTED_IS_CONNECT, true);

                            // A failure in analytics logging is caught so it cannot stop finish()
                            // from closing the picker.
                            try {
                                Bundle bundle = new Bundle();
                                bundle.putString("server", "openvpn");
                                FirebaseAnalytics.getInstance(BaseApplication.appContext).logEvent("server_selected", bundle);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            finish();
                        }
                    }else {
                        // Country rows open the server list for that country code, with the
                        // country name as the title.
                        String country_code = vpnFilteredCountries.get(index).getVPNCountryCode();
                        Intent i = new Intent(mContext, vpnServersActivity.class);
                        i.putExtra("title", vpnFilteredCountries.get(index).getVPNCountry());
                        i.putExtra("vpnServers", vpnServerDetails.get(country_code));
                        startActivity(i);
                    }
                }
            });
        }

        /**
         * Holds the flag, the name and the distance views for each row, found once per inflated
         * view.
         */
        public class myViewHolder extends RecyclerView.ViewHolder {
            TextView txt_country, txt_distance;
            ImageView img_country;

            public myViewHolder(View itemView) {
                super(itemView);
                img_country = itemView.findViewById(R.id.img_country);
                txt_country = itemView.findViewById(R.id.txt_country);
                txt_distance = itemView.findViewById(R.id.txt_distance);
            }
        }
    }
}
