/*
 * Settings screen with two on/off switches drawn as images, one for auto-reconnect and one for
 * help-improve. onCreate loads both flags from PrefHelper, defaulting to false, paints each
 * switch's image, and attaches click handlers. Each click flips its flag, saves it at once and
 * repaints that switch, so the field, the stored preference and the image stay in step.
 */
package com.lordavio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.lordavio.R;
import com.lordavio.util.PrefHelper;

public class vpnSettingActivity extends AppCompatActivity {
    /**
     * Mirror the stored preferences; onCreate overwrites these starting values before any switch
     * is drawn.
     */
    private boolean isAutoReconnect=false;
    private boolean isHelpImprove=false;
    private ImageView switch_auto_reconnect,switch_help_improve;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpn_setting);
        isAutoReconnect= PrefHelper.getBoolean(PrefHelper.PREF_KEY_IS_AUTO_RECONNECT,false);
        isHelpImprove= PrefHelper.getBoolean(PrefHelper.PREF_KEY_IS_HELP_IMPROVE,false);
        findViewById(R.id.ly_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        switch_auto_reconnect=findViewById(R.id.switch_auto_reconnect);
        switch_help_improve=findViewById(R.id.switch_help_improve);

        if(isHelpImprove){
            switch_help_improve.setImageResource(R.drawable.switch_on);
        }else{
            switch_help_improve.setImageResource(R.drawable.switch_off);

        }
        if(isAutoReconnect){
            switch_auto_reconnect.setImageResource(R.drawable.switch_on);
        }else{
            switch_auto_reconnect.setImageResource(R.drawable.switch_off);

        }


        switch_auto_reconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new value is written right after the flip, so leaving the screen needs no
                // separate save step.
                isAutoReconnect=!isAutoReconnect;
                PrefHelper.setBoolean(PrefHelper.PREF_KEY_IS_AUTO_RECONNECT,isAutoReconnect);
                if(isAutoReconnect){
                    switch_auto_reconnect.setImageResource(R.drawable.switch_on);
                }else{
                    switch_auto_reconnect.setImageResource(R.drawable.switch_off);

                }
            }
        });
        switch_help_improve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flip, save and repaint order as the auto-reconnect switch, applied to the
                // help-improve key.
                isHelpImprove=!isHelpImprove;
                PrefHelper.setBoolean(PrefHelper.PREF_KEY_IS_HELP_IMPROVE,isHelpImprove);

                if(isHelpImprove){
                    switch_help_improve.setImageResource(R.drawable.switch_on);
                }else{
                    switch_help_improve.setImageResource(R.drawable.switch_off);

                }
            }
        });
    }
}
