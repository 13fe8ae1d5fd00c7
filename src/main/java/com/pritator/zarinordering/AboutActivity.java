/*
 * Shows the company's about screen, with the name, description, phone, logo and app version taken
 * from the local database and settings, and buttons that hand off to other apps. attachBaseContext
 * reads the saved language and font scale before any view exists, and onCreate applies them with
 * the theme before inflating the layout. onCreate then binds the views, calls LoadInfo to fill
 * them, and wires each button to an intent. The call button reads the companyItem that LoadInfo
 * sets, so LoadInfo has to run before any click can arrive. The Telegram, Instagram and website
 * buttons do nothing when their URL in Constant.settings is empty.
 */
package com.pritator.zarinordering;

import ListItem.itemCompanyInfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import utility.Constant;
import utility.DBHelper;
import utility.MyApplication;
import utility.WebService;
import utility.tools;

public class AboutActivity extends AppCompatActivity {
    TextView txt_company_name, txt_company_desc, txt_call, txt_update_app, txt_privacy, txt_send_bug,txt_version;
    ImageView img_company;
    Activity activity;
    WebService webService;
    DisplayImageOptions options;
    DBHelper dbHelper;
    itemCompanyInfo companyItem;
    /**
     * Filled by LoadInfo from the package info; if that lookup fails it stays empty, and the bug
     * report then shows an empty app version.
     */
    String versionName = "";
    /**
     * This default is replaced in attachBaseContext, which falls back to 0.8 when no scale has
     * been saved.
     */
    float fontScale = 0.9f;
    String language = "";
    /**
     * Appended to the logo file name; onCreate sets it before LoadInfo builds the image address.
     */
    String suffix = ".png";

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate, so the stored choices are read here and kept in fields for
        // onCreate to apply; "fa" and 0.8 are used when nothing has been saved.
        SharedPreferences prefs = base.getSharedPreferences("editor", Context.MODE_PRIVATE);
        language = prefs.getString("selectedLanguage", "fa");
        fontScale = prefs.getFloat("fontScale", 0.8f);

        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and the locale before setContentView, so the
        // layout inflates with both in place.
        tools.setTheme(Constant.colorType, this);
        super.onCreate(savedInstanceState);
        tools.setApplicationLocale(getBaseContext(), language, fontScale);
        setContentView(R.layout.activity_about);
        activity = this;

        dbHelper = new DBHelper(activity);
        options = tools.getImageLoaderOption(activity);
        webService = new WebService(activity);
        // Online mode asks for "Companyicon.png"; offline mode asks for "Companyicon" with no
        // extension.
        if (Constant.settings.isOnline())
            suffix = ".png";
        else
            suffix = "";
        // getSupportActionBar returns null when the theme has no action bar, so this line needs a
        // theme that provides one.
        getSupportActionBar().hide();

        ImageView imgb_close = (ImageView) findViewById(R.id.imgB_close);
        img_company = (ImageView) findViewById(R.id.img_company);
        ImageView img_call = (ImageView) findViewById(R.id.img_call);
        ImageView img_telegram = (ImageView) findViewById(R.id.img_telegram);
        ImageView img_website = (ImageView) findViewById(R.id.img_website);
        ImageView img_instagram = (ImageView) findViewById(R.id.img_instagram);
        txt_company_name = (TextView) findViewById(R.id.txt_company_name);
        txt_company_desc = (TextView) findViewById(R.id.txt_company_desc);
        txt_call = (TextView) findViewById(R.id.txt_call);
        txt_update_app = (TextView) findViewById(R.id.txt_update_app);
        txt_privacy = (TextView) findViewById(R.id.txt_privacy);
        txt_send_bug = (TextView) findViewById(R.id.txt_send_bug);
        txt_version = (TextView) findViewById(R.id.txt_version);

        // Puts the call icon on the left of the phone text at the drawable's own size.
        txt_call.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(activity,
                R.drawable.ic_call_black_20dp), null, null, null);

        // dbHelper, options, webService and suffix are all set above, and LoadInfo reads each of
        // them.
        LoadInfo();
        imgb_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txt_send_bug.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The report is plain text holding the app version from LoadInfo, the Android
                // version and the device name, and it is offered through a chooser so the user
                // picks the app that sends it.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT,
                        "app version: " + versionName + "\n" +
                                "Android version: " + tools.getVersion(activity) + "\n" +
                                "Device type: " + tools.getDeviceName());
                activity.startActivity(Intent.createChooser(sharingIntent, "Share with"));
            }
        });
        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL opens the dialer with the stored number after "tel:" but does
                    // not place the call; if no app handles it, the catch logs the error instead
                    // of crashing.
                    intent.setData(Uri.parse("tel:" + companyItem.getphone()));
                    startActivity(intent);
                } catch (ActivityNotFoundException activityException) {
                    Log.e("Calling a Phone Number", "Call failed", activityException);
                }
            }
        });
        txt_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the rules text from the stored settings. The dialog cannot be closed by
                // back or an outside touch, and the accept button only closes it, since the
                // dismiss listener does nothing.
                new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.rolls))
                        .setMessage(dbHelper.getSettings().getRolls())
                        .setPositiveButton(getString(R.string.i_accept), null)
                        .setCancelable(false)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                            }
                        })
                        .show();
            }
        });
        img_telegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Constant.settings.getTelegramUrl().equals("")) {
                    Uri uri = Uri.parse(Constant.settings.getTelegramUrl());
                    Intent appIntent = new Intent(Intent.ACTION_VIEW, uri);
                    // Tries the named package first; if nothing in it handles the link,
                    // startActivity throws ActivityNotFoundException and the catch opens the same
                    // URL with no package set.
                    appIntent.setPackage("com.telegram.android");

                    try {
                        startActivity(appIntent);
                    } catch (ActivityNotFoundException ex) {
                        // app not installed, open the link in a browser
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(Constant.settings.getTelegramUrl())));
                    }
                }
            }
        });
        img_instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Constant.settings.getInstagramUrl().equals("")) {
                    Uri uri = Uri.parse(Constant.settings.getInstagramUrl());
                    Intent appIntent = new Intent(Intent.ACTION_VIEW, uri);

                    // Same fallback as the Telegram button: the link opens in any app that handles
                    // it when this package cannot.
                    appIntent.setPackage("com.instagram.android");

                    try {
                        startActivity(appIntent);
                    } catch (ActivityNotFoundException ex) {
                        // app not installed, open the link in a browser
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(Constant.settings.getInstagramUrl())));
                    }
                }
            }
        });
        img_website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the call and update handlers, this has no catch around startActivity.
                if (!Constant.settings.getWebsiteUrl().equals("")) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.settings.getWebsiteUrl()));
                    startActivity(browserIntent);
                }
            }
        });
        txt_update_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the social links, this has no empty check. An empty update URL, or one
                // without a scheme, opens nothing; the catch covers that, as for the call.
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.settings.getUpdateUrl()));
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException activityException) {
                    Log.e("Opening the update link", "No app opens it", activityException);
                }
            }
        });
    }

    public void LoadInfo() {
        // Each getter result goes straight into a view, so the database has to return a non-null
        // company item.
        companyItem = dbHelper.getCompanyInfo();
        txt_company_name.setText(companyItem.getcompanyName());
        txt_company_desc.setText(companyItem.getads());
        txt_call.setText(companyItem.getphone());
        try {
            // The address is the banner base for the current mode and database name, then
            // "Companyicon", then the suffix. For example, online mode asks for base +
            // "Companyicon.png". The listeners are empty, so load failures are not reported here,
            // and the catch only covers exceptions thrown while the load is being started.
            ImageLoader.getInstance().displayImage(webService.getImagesBannerAddress(Constant.settings.isOnline(), Constant.settings.getdbName())  + "Companyicon" + suffix,
                    img_company, options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Read from the installed package; if this throws, versionName keeps its last value,
            // and on the first load the footer shows "Version " with nothing after it.
            versionName  = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.i("log", "ex in main.check version:" + e.getMessage());
        }
        txt_version.setText("Version " +  versionName);
    }

    @Override
    protected void onResume() {
        // Runs each time the activity comes to the front, so a return to this screen is counted
        // again and not only its first creation.
        MyApplication.getInstance().trackScreenView("About Activity");
        super.onResume();
    }
}
