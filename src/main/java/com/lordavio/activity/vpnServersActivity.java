/*
 * Shows a scrollable list of VPN servers passed in by the launching intent and stores the user's
 * pick. onCreate reads the screen title and the server list from intent extras, then initViews
 * wires the back button and attaches locationAdapter, which reads the shared vpnServers list for
 * both counting and binding rows. Tapping a row saves that server's country, code, city and config
 * path through PrefHelper, sets a connect flag, and closes this screen along with any open
 * vpnLocationActivity.
 */
package com.lordavio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordavio.R;
import com.lordavio.model.vpnServerDetail;
import com.lordavio.util.PrefHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class vpnServersActivity extends AppCompatActivity {

    private Activity mContext;
    private RecyclerView rv_location;
    private locationAdapter mAdapterObj;
    private ArrayList<vpnServerDetail> vpnServers = new ArrayList<>();
    private TextView txt_title;
    private String title = "";
    private LinearLayout ly_back;
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpn_server);
        mContext = this;
        vpnServers.clear();
        title = getIntent().getStringExtra("title");
        // The caller must supply a serializable ArrayList of vpnServerDetail under "vpnServers";
        // the adapter reads this field directly for its size and its rows.
        vpnServers = (ArrayList<vpnServerDetail>) getIntent().getSerializableExtra("vpnServers");
        initViews();
    }

    private void initViews() {
        rv_location = findViewById(R.id.rv_location);
        txt_title = findViewById(R.id.txt_title);
        txt_title.setText("" + title);
        ly_back = findViewById(R.id.ly_back);
        ly_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }});
        rv_location.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapterObj = new locationAdapter();
        rv_location.setAdapter(mAdapterObj);
    }

    /**
     * Holds no list of its own, so the row count and the row contents follow whatever list the
     * activity's vpnServers field points to.
     */
    public class locationAdapter extends RecyclerView.Adapter<locationAdapter.myViewHolder> {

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

        @Override
        public int getItemCount() {
            return vpnServers.size();
        }

        @Override
        public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_vpn_servers, null);
            return new myViewHolder(view);
        }

        @Override
        public void onBindViewHolder(myViewHolder holder, int position) {
            String countryCode = vpnServers.get(position).getVPNCountryCode();
            holder.txt_country.setText(vpnServers.get(position).getVPNCountry() + " - " +
                    vpnServers.get(position).getCity());
            // The int cast drops any fraction, so a distance of 12.7 is shown as "Distance 12 KM".
            holder.txt_distance.setText("Distance " + (int) vpnServers.get(position).getDistanceKM() + " KM");
            // Picasso fetches the flag image from a URL built from the country code; anything
            // thrown while starting the load is only logged, so the text fields stay bound.
            try {
                String url = "https://www.countryflags.io/" + countryCode + "/flat/64.png";
                Picasso.with(mContext).load(url).into(holder.img_country);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The row's position is stored as its tag so the click handler can find which server
            // was tapped; it is set again on every bind because recycled views take new positions.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = Integer.parseInt("" + view.getTag());
                    String countryCode = vpnServers.get(index).getVPNCountryCode();
                    String country = vpnServers.get(index).getVPNCountry();
                    String city = vpnServers.get(index).getCity();
                    String ovpnPath = vpnServers.get(index).getOVPNFilePath();

                    // The selected server's fields are saved under separate preference keys before
                    // the connect flag is set to true, so a reader that sees the flag also finds
                    // the new server's details.
                    PrefHelper.setString(PrefHelper.PREF_KEY_VPN_SELECTED_COUNTRY, country);
                    PrefHelper.setString(PrefHelper.PREF_KEY_VPN_SELECTED_COUNTRY_CODE, countryCode);
                    PrefHelper.setString(PrefHelper.PREF_KEY_VPN_SELECTED_CITY, city);
                    PrefHelper.setString(PrefHelper.PREF_KEY_VPN_SELECTED_OVPN, ovpnPath);
                    PrefHelper.setBoolean(PrefHelper.PREF_KEY_VPN_SELECTED_IS_CONNECT, true);
                    // When the static mContext on vpnLocationActivity is set, that screen is
                    // finished and the reference nulled, so the screen behind this one closes
                    // together with this list.
                    if (vpnLocationActivity.mContext != null) {
                        vpnLocationActivity.mContext.finish();
                        vpnLocationActivity.mContext = null;
                    }
                    finish();
                }
            });
        }

    }
}
