/*
 * Splash screen that prepares the app's shared state and then hands off to the main screen. The
 * language and font-scale preferences are read before the context attaches. After that, onCreate
 * creates the local database, loads settings into Constant.settings, applies the theme and the
 * optional custom splash, and starts LoadDataTask. A successful LoadDataTask starts
 * GetNecessaryDataTask, whose success opens MainActivity, while a failure in either one shows a
 * retry text that restarts the chain. Without a database name the user is sent to
 * SearchCodeActivity instead, and in parallel the FCM token is fetched and posted through
 * insertDeviceToken.
 */
package com.pritator.zarinordering;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.sql.SQLException;

import utility.Constant;
import utility.DBHelper;
import utility.MyApplication;
import utility.Settings;
import utility.WebService;
import utility.tools;

public class SplashActivity extends Activity {
    /**
     * The tag is built from MyApplication's simple name, so log lines from this activity carry
     * that name.
     */
    public static final String TAG = MyApplication.class
            .getSimpleName();
    Activity activity;
    /**
     * These typefaces are static, so each onCreate replaces them for the whole process.
     */
    static Typeface font, fontHarabara, fontBold;
    TextView txt_appname, txt_appdesc, txt_website, txt_retry;
    ImageView img_logo;
    LinearLayout linear_loading, linear_main;
    DBHelper dbHelper;
    WebService webService;
    DisplayImageOptions options;
    ProgressBar progressBar;
    /**
     * This delay in milliseconds is used only when settings are offline; GetNecessaryDataTask sets
     * it to 0 when no "splash" value is stored.
     */
    private int SPLASH_DISPLAY_LENGTH = 1000;
    float fontScale = 0.8f;
    String language = "";
    /**
     * This suffix is appended to the splash logo name when building its URL; onCreate sets ".png"
     * when settings are online and an empty string otherwise.
     */
    String suffix=".png";
    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so the stored language (default "fa") and font
        // scale (default 0.8) are ready for the tools.setApplicationLocale call in onCreate.
        SharedPreferences prefs = base.getSharedPreferences("editor", Activity.MODE_PRIVATE);
        language = prefs.getString("selectedLanguage", "fa");
        fontScale = prefs.getFloat("fontScale", 0.8f);
        // Wrapping the base context in ViewPump lets view inflation be intercepted for every view
        // this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    /**
     * The back press is swallowed, so the user cannot leave while data is loading.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tools.setApplicationLocale(getBaseContext(), language, fontScale);
        setContentView(R.layout.activity_splash);
        activity = this;
        // The launching intent's data URI is kept globally in Constant.paymentUri, and it is null
        // when the activity starts without data.
        Constant.paymentUri=getIntent().getData();
        dbHelper = new DBHelper(activity);
        webService = new WebService(activity);
        try {
            // createDataBase has to run before getSettings below; an IOException is only logged,
            // and startup goes on.
            dbHelper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Constant.settings is read by setTheme, fillSplash, the tasks and the token callback, so
        // it must be set before any of them runs.
        Constant.settings = dbHelper.getSettings();
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        webService = new WebService(activity);

        if(Constant.settings.isOnline()){
            suffix=".png";
        }else{
            suffix="";
        }

        img_logo = (ImageView) findViewById(R.id.img_logo);
        txt_appname = (TextView) findViewById(R.id.txt_appname);
        txt_appdesc = (TextView) findViewById(R.id.txt_appdesc);
        txt_website = (TextView) findViewById(R.id.txt_website);
        txt_retry = (TextView) findViewById(R.id.txt_retry);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        linear_loading = (LinearLayout) findViewById(R.id.linear_loading);
        linear_main = (LinearLayout) findViewById(R.id.linear_main);
        txt_appname.setText(tools.getAppName(activity));
        fontBold = Typeface.createFromAsset(getAssets(),
                getString(R.string.font_bold));
        font = Typeface.createFromAsset(getAssets(),
                getString(R.string.font));
        fontHarabara = Typeface.createFromAsset(getAssets(), "fonts/Harabara.ttf");
        setTheme();
        // On API 21 and above with no custom splash, the app name gets the Harabara font and
        // letter spacing and the logo is hidden. In every other case the name is set to 22 sp and
        // the description uses the regular font.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Constant.settings.getCustomSplash() == 0) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                txt_appname.setLetterSpacing((float) 0.02);
                txt_appname.setTypeface(fontHarabara);
            }
            img_logo.setVisibility(View.GONE);
        } else {
            txt_appname.setTextSize(22);
            txt_appname.requestLayout();
            txt_appdesc.setTypeface(font);
        }
        // fillSplash comes after setTheme because it reads Constant.themeColor.
        fillSplash();
        // With no database name configured, LoadDataTask never starts; finishAffinity closes this
        // activity together with the activities below it in the same task.
        if (Constant.settings.getdbName() == null) {
            startActivity(new Intent(activity, SearchCodeActivity.class));
            finishAffinity();
        } else
            new LoadDataTask().execute("");

        // Each tap creates a new LoadDataTask, since an AsyncTask instance can execute only once.
        txt_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LoadDataTask().execute("");
            }
        });

        try {
            // The token arrives asynchronously. Any failure is logged and ignored, and the token
            // is sent only when a database name exists.
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            try {
                                if (!task.isSuccessful()) {
                                    Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                                    return;
                                }

                                // Get new FCM registration token
                                String token = task.getResult();
                                if (token != null) {
                                    if(Constant.settings.getdbName()!=null)
                                    new insertDeviceToken().execute(token);
                                }
                                // The formatted message is logged even when the token is null.
                                String msg = getString(R.string.msg_token_fmt, token);
                                Log.d("token", msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only acts when customSplash is 1. It runs once from onCreate and again after LoadDataTask
     * succeeds, so refreshed splash texts and logo replace the first ones.
     */
    private void fillSplash() {
        try {
            if (Constant.settings.getCustomSplash() == 1) {
                txt_appname.setText(Constant.settings.getSplashText1());
                txt_appdesc.setText(Constant.settings.getSplashText2());
                txt_website.setText(Constant.settings.getSplashText3());
                // A splashBackgroundColor of 1 gives the theme gradient with white texts and a
                // white SRC_IN spinner tint. Any other value gives a white background,
                // theme-coloured and text-coloured texts, and a MULTIPLY tint.
                if (Constant.settings.getSplashBackgroundColor() == 1) {
                    linear_main.setBackground(getResources().getDrawable(Constant.themeColor.getBk_gradient()));
                    txt_appname.setTextColor(getResources().getColor(R.color.white));
                    txt_appdesc.setTextColor(getResources().getColor(R.color.white));
                    txt_website.setTextColor(getResources().getColor(R.color.white));
                    progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
                } else {
                    linear_main.setBackgroundColor(getResources().getColor(R.color.white));
                    txt_appname.setTextColor(getResources().getColor(Constant.themeColor.getColor1()));
                    txt_appdesc.setTextColor(getResources().getColor(R.color.textColor));
                    txt_website.setTextColor(getResources().getColor(R.color.textColor));
                    progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(Constant.themeColor.getColor1()), android.graphics.PorterDuff.Mode.MULTIPLY);
                }
                try {
                    // The logo URL is the banner address for the current online flag and database
                    // name, followed by the logo name and suffix.
                    ImageLoader.getInstance().displayImage(webService.getImagesBannerAddress(Constant.settings.isOnline(),Constant.settings.getdbName()) + Constant.settings.getSplashLogo()+suffix, img_logo, options, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    // While the download runs, a copy from the Banner folder on
                                    // external storage is shown; decodeFile returns null when the
                                    // file is missing, which clears the image.
                                    String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZarinOrder/" + activity.getPackageName() + "/Banner";
                                    String url = dir + "/" + Constant.settings.getSplashLogo();
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                    Bitmap bitmap = BitmapFactory.decodeFile(url, options);
                                    img_logo.setImageBitmap(bitmap);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    // The bitmap is read back from the ImageView and saved under
                                    // the banner address built with online set to false, so a
                                    // later load has a local copy.
                                    BitmapDrawable drawable = (BitmapDrawable) img_logo.getDrawable();
                                    Bitmap originbitmap = drawable.getBitmap();
                                    tools.SaveImage(activity, originbitmap, Constant.settings.getSplashLogo(), webService.getImagesBannerAddress(false,Constant.settings.getdbName()));
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) { }
                            }
                            , new ImageLoadingProgressListener() {
                                @Override
                                public void onProgressUpdate(String imageUri, View view, int current, int total) {

                                }
                            });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private void setTheme() {
        // The colour code from settings selects the theme colours, which are stored globally with
        // the colour type for other screens.
        Constant.themeColor = tools.getThemeColor(Constant.settings.getColor(), activity);
        Constant.colorType = Constant.settings.getColor();
        tools.setTheme(Constant.settings.getColor(), activity);
        // This gradient is the default background; fillSplash may replace it with white.
        linear_main.setBackground(getResources().getDrawable(Constant.themeColor.getBk_gradient()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The status bar takes the theme's second colour.
            window.setStatusBarColor(getResources().getColor(Constant.themeColor.getColor2()));
        }
    }

    /**
     * LoadDataTask returns -2 when the server is unreachable, -1 on an SQLException while updating
     * settings, and 1 on success or when settings are offline.
     */
    class LoadDataTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            linear_loading.setVisibility(View.VISIBLE);
            txt_retry.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            if (Constant.settings.isOnline()) {
                if (!webService.isReachable()) return -2;
                else {
                    try {
                        dbHelper.updateSettings(webService);
                    } catch (SQLException e) {
                        e.printStackTrace();
                        return -1;
                    }
                    return 1;
                }
            } else {
                return 1;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Only result 1 moves on to GetNecessaryDataTask and refills the splash; -1 or -2
            // brings back the retry text.
            if (result == 1) {
                new GetNecessaryDataTask().execute("");
                fillSplash();
            } else {
                txt_retry.setVisibility(View.VISIBLE);
                linear_loading.setVisibility(View.GONE);
            }
        }

    }

    /**
     * GetNecessaryDataTask checks reachability only when online, but it always calls
     * getNecessaryData. Any exception there yields -1, and 1 means success.
     */
    class GetNecessaryDataTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            linear_loading.setVisibility(View.VISIBLE);
            txt_retry.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            if (Constant.settings.isOnline()) {
                if (!webService.isReachable()) return -2;
            }
            try {
                dbHelper.getNecessaryData();
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (result == 1) {
                int splashSetting = -1;
                try {
                    // Only whether a "splash" value exists matters here: a stored 5 and a stored 0
                    // both keep the 1000 ms default.
                    splashSetting = new Settings(activity).getDataInteger("splash", -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A missing "splash" value, or a failed read (splashSetting stays -1), drops the
                // delay to zero; otherwise the 1000 ms default stays.
                if (splashSetting == -1) {
                    SPLASH_DISPLAY_LENGTH = 0;
                }
                // Online settings always open MainActivity at once. Offline settings wait
                // SPLASH_DISPLAY_LENGTH: 1000 ms with a stored "splash" value, and 0 without one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent mainIntent = new Intent(activity, MainActivity.class);
                        startActivity(mainIntent);
                        // finish removes the splash so that back from MainActivity does not return
                        // here.
                        finish();
                    }
                }, Constant.settings.isOnline()?0: SPLASH_DISPLAY_LENGTH);

            } else {
                // As in LoadDataTask, a failure shows retry, which restarts from LoadDataTask
                // rather than from this task.
                txt_retry.setVisibility(View.VISIBLE);
                linear_loading.setVisibility(View.GONE);
            }
        }
    }

    /**
     * insertDeviceToken posts one token, given as the first parameter, and keeps the server's
     * reply in res.
     */
    public class insertDeviceToken extends AsyncTask<String, Integer, Boolean> {
        long res = 0;
        String token ="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            token = params[0];
            // This task uses its own WebService built from the application context, not the
            // activity's instance. The token is sent only when the server is reachable.
            WebService webService = new WebService(getApplicationContext());
            if (webService.isReachable()) {
                res = webService.insertDeviceToken(token);
            }
            // The task always returns null, so onPostExecute receives null whatever happened.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean response) {
            super.onPostExecute(response);
        }
    }
}
