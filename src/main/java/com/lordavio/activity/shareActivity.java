/*
 * Offers buttons that promote the app. One opens the app's own Play Store listing; each social
 * button checks whether the app with the matching package name is installed. If it is, a
 * plain-text message with the listing link is sent straight to that package; if not, the Play
 * Store page for that package opens instead. Sending pins the intent to one package with
 * setPackage and starts it only when an activity in that package resolves it.
 */
package com.lordavio.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lordavio.R;

public class shareActivity extends AppCompatActivity {

    private ImageView img_google_play, img_qr_code, img_facebook, img_instagram, img_twitter, img_linkedin, img_whatsapp;
    /**
     * Initialised to this when the instance is constructed, and passed as the Context for the
     * install checks.
     */
    private shareActivity mContext = this;

    /**
     * Each package name serves three purposes: the install check, the setPackage target and the id
     * in the store URL.
     */
    private String Facebook = "com.facebook.katana";
    private String Twitter = "com.twitter.android";
    private String Instagram = "com.instagram.android";
    private String Linkedin = "com.linkedin.android";
    private String Whatsapp = "com.whatsapp";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        initViews();
    }

    private void initViews() {

        findViewById(R.id.ly_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        img_google_play = findViewById(R.id.img_google_play);
        img_qr_code = findViewById(R.id.img_qr_code);
        img_facebook = findViewById(R.id.img_facebook);
        img_instagram = findViewById(R.id.img_instagram);
        img_twitter = findViewById(R.id.img_twitter);
        img_linkedin = findViewById(R.id.img_linkedin);
        img_whatsapp = findViewById(R.id.img_whatsapp);

        img_google_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing this app's own package name opens its own store listing.
                redirectToAppDownload(getPackageName());

            }
        });
        img_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the same text as shareText inline and sets only EXTRA_TEXT, whereas the
                // other buttons go through shareTextWithApp.
                if (isAppInstalled(mContext, Facebook)) {
                    String shareBody = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    String sharesub = "Let's download LordaVio App!\n\n" + shareBody + "\n";
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, sharesub);
                    sharingIntent.setPackage(Facebook);
                    // resolveActivity returns null when the pinned package has no activity
                    // accepting ACTION_SEND with text/plain; the tap then does nothing.
                    if (sharingIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(sharingIntent);
                    }
                } else {
                    // When the package is not installed, the store page for that package id opens
                    // instead.
                    redirectToAppDownload(Facebook);
                }
            }
        });
        img_instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAppInstalled(mContext, Instagram)) {
                    // shareTextWithApp pins the intent to whatever package it is given, so it serves
                    // every target here.
                    shareTextWithApp(shareText(), Instagram);
                } else {
                    redirectToAppDownload(Instagram);
                }
            }
        });
        img_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAppInstalled(mContext, Twitter)) {
                    shareTextWithApp(shareText(), Twitter);
                } else {
                    redirectToAppDownload(Twitter);
                }
            }
        });
        img_linkedin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAppInstalled(mContext, Linkedin)) {
                    shareTextWithApp(shareText(), Linkedin);
                } else {
                    redirectToAppDownload(Linkedin);
                }
            }
        });
        img_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAppInstalled(mContext, Whatsapp)) {
                    shareTextWithApp(shareText(), Whatsapp);
                } else {
                    redirectToAppDownload(Whatsapp);
                }
            }
        });
    }

    public void abc() {
    }

    /**
     * Returns the fixed invitation line, a blank line, then the Play Store details URL ending in
     * this app's package id, plus a trailing newline.
     */
    private String shareText() {
        String shareBody = "https://play.google.com/store/apps/details?id=" + getPackageName();
        String sharesub = "Let's download LordaVio App!\n\n" + shareBody + "\n";
        return sharesub ;
    }

    /**
     * Unlike the per-app paths, this wraps the intent in a chooser so the user picks any target;
     * missing resources and other exceptions are only printed.
     */
    private void shareContent() {

        try {
            getResources().getString(R.string.app_name);
            String shareBody = "https://play.google.com/store/apps/details?id=" + getPackageName();
            String sharesub = "Let's download LordaVio App!\n\n" + shareBody + "\n";
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, sharesub);
            startActivity(Intent.createChooser(sharingIntent, "Share using"));


        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the given package id to a Play Store details URL and opens it with ACTION_VIEW.
     */
    private void redirectToAppDownload(String appName) {

        try {
            Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + appName);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "http://play.google.com/store/apps/details?id=" + appName)));
        }

    }

    /**
     * Puts the same text in the subject, title and body extras, so the receiving app can read
     * whichever it uses; setPackage limits delivery to that one package.
     */
    private void shareTextWithApp(String text, String appName) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, text);
        intent.putExtra(Intent.EXTRA_TITLE, text);
        intent.putExtra(Intent.EXTRA_TEXT, text);

        intent.setType("text/plain");
        intent.setPackage(appName);

        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Same shape as shareTextWithApp, except the body extra is a fixed URL and the text goes only
     * into the subject and title.
     */
    private void sendFBapp(String text, String appName) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, text);
        intent.putExtra(Intent.EXTRA_TITLE, text);
        intent.putExtra(Intent.EXTRA_TEXT, "http://www.google.com/");

        intent.setType("text/plain");
        intent.setPackage(appName);

        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }


    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, and
     * that exception is turned into false; the flags value 0 asks for no extra data.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Uses whether the package has a launch intent as the availability test; without one it shows
     * a toast. Otherwise it sends ACTION_SEND to that package with sharetype as the title, the
     * text as the body and no MIME type set.
     */
    private void shareWithSocial(Context context, String appName, String textToShare, String sharetype) {
        PackageManager packageManager = context.getPackageManager();
        Intent i = packageManager.getLaunchIntentForPackage(appName);
        if (i == null) {
            Toast.makeText(mContext, "No app found", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setPackage(appName);
            intent.putExtra(Intent.EXTRA_TITLE, sharetype);
            intent.putExtra(Intent.EXTRA_TEXT, textToShare);
            context.startActivity(intent);
        }

    }
}
