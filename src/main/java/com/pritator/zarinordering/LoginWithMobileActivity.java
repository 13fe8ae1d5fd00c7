/*
 * Signs a customer in to the company chosen in SearchCodeActivity, either with a mobile number and
 * SMS code or automatically as a guest. Every company value is read from
 * SearchCodeActivity.itemCompanyInfo at selectedPos, so that list and index must be set before
 * this screen opens. A ViewFlipper moves from the mobile page to the code page once RequestSMSTask
 * succeeds. VerifyCodeTask then stores the returned settings through DBHelper, asks for storage
 * permission if needed, and LoadDataTask fetches the rest before MainActivity starts. The guest
 * path runs LoginTask, which stores settings and fetches data in one background step and then
 * opens MainActivity directly.
 */
package com.pritator.zarinordering;

import ListItem.itemSettingsList;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.sql.SQLException;

import utility.AESCrypt;
import utility.Constant;
import utility.DBHelper;
import utility.MyApplication;
import utility.NoInternetDialog;
import utility.WebService;
import utility.tools;

public class LoginWithMobileActivity extends AppCompatActivity {
    /**
     * Holds the mobile page and the code page; showNext moves to the code page after an SMS is
     * sent, and showPrevious goes back for a resend.
     */
    ViewFlipper viewFlipper;

    static {
        // Set in a static block so it is already on when this activity's views and compound
        // drawables are created.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    TextView txt_customer_title;
    TextView txt_mobile_submit;
    TextView txt_support_telephone;
    String support_phone = "";
    Activity activity;
    DisplayImageOptions options;
    TextView txt_resend;
    TextView txt_timer;
    WebService webService;
    DBHelper dbHelper;
    int splash;
    ImageView img_company_icon;
    TextView txt_privacy;
    /**
     * Set by showDialog and dismissed by VerifyCodeTask, RequestSMSTask and LoginTask when they
     * finish; each showDialog call replaces the previous instance.
     */
    private KProgressHUD hud;
    EditText edit_mobile, edit_code;
    /**
     * This initialiser runs at construction, before attachBaseContext, so the stored preference
     * value overwrites the 0.8 default.
     */
    float fontScale = 0.8f;
    /**
     * Taken from the launching intent; when true, back closes the task instead of returning to the
     * previous screen.
     */
    boolean automaticCodeSearch = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so language and fontScale are read here from the
        // "editor" preferences and applied later in onCreate; language defaults to "fa".
        SharedPreferences sharedPreferences = newBase.getSharedPreferences("editor", Context.MODE_PRIVATE);
        language = sharedPreferences.getString("selectedLanguage", "fa");
        fontScale = sharedPreferences.getFloat("fontScale", 0.8f);
        // Wrapping with ViewPump lets its interceptors act on every view this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    String language;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so that views inflate
        // with the colours for Constant.colorType.
        tools.setTheme(Constant.colorType, LoginWithMobileActivity.this);
        super.onCreate(savedInstanceState);
        // Applies the language and font scale read in attachBaseContext before the layout is
        // inflated.
        tools.setApplicationLocale(getBaseContext(),language,fontScale);
        setContentView(R.layout.activity_login_with_mobile);
        activity = this;
        dbHelper = new DBHelper(getApplicationContext());
        options = tools.getImageLoaderOption(activity);
        webService = new WebService(activity);
        // The custom bar is configured and then hidden, so its title with app name and version is
        // filled in but not shown.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom);
        getSupportActionBar().hide();
        ((TextView) getSupportActionBar().getCustomView().findViewById(R.id.txt_title)).setText(tools.getAppName(activity)+" V "+tools.getVersion(activity));

        viewFlipper = (ViewFlipper) findViewById( R.id.view_flipper );

        txt_customer_title = (TextView) findViewById(R.id.txt_customer_title);
        txt_mobile_submit = (TextView) findViewById(R.id.txt_mobile_submit);
        txt_resend = (TextView) findViewById(R.id.txt_resend);
        txt_timer = (TextView) findViewById(R.id.txt_timer);
        Button btn_login = (Button) findViewById(R.id.btn_login);
        Button btn_request_sms = (Button) findViewById(R.id.btn_request_sms);
        edit_mobile = (EditText) findViewById(R.id.edit_mobile);
        edit_code = (EditText) findViewById(R.id.edit_code);


        txt_support_telephone = (TextView)findViewById(R.id.txt_support_telephone);
        img_company_icon = (ImageView) findViewById(R.id.img_company_icon);
        txt_privacy = (TextView) findViewById(R.id.txt_privacy);
        automaticCodeSearch = getIntent().getBooleanExtra("automaticCodeSearch",false);

        txt_support_telephone.setCompoundDrawablesWithIntrinsicBounds( AppCompatResources.getDrawable(activity, R.drawable.ic_call_green_24dp), null, null, null);

        // Button shapes and edit-field tints come from the current Constant.themeColor.
        btn_login.setBackground(getResources().getDrawable(Constant.themeColor.getBtn_round()));
        btn_request_sms.setBackground(getResources().getDrawable(Constant.themeColor.getBtn_round()));

        edit_mobile.getBackground().mutate().setColorFilter(getResources().getColor(Constant.themeColor.getColor3()), PorterDuff.Mode.SRC_ATOP);
        edit_code.getBackground().mutate().setColorFilter(getResources().getColor(Constant.themeColor.getColor3()), PorterDuff.Mode.SRC_ATOP);


        // selectFinance fills in the company name, support phone and icon, and logs in as guest
        // when the company has auto login and a guest user name other than "0".
        selectFinance();
        // Recolours the mobile field on every edit and keeps isValidMobileNumber in step;
        // btn_request_sms checks that flag before sending.
        edit_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Validity depends on the isDecimal value in Constant.settings as well as on the
                // text.
                if (tools.isValidMobileNumber(s.toString(),Constant.settings.getIsDecimal())) {
                    edit_mobile.setTextColor(activity.getResources().getColor(R.color.greenPressed));
                    isValidMobileNumber = true;
                } else {
                    edit_mobile.setTextColor(activity.getResources().getColor(R.color.red));
                    isValidMobileNumber = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The code field's text is copied into userName, which VerifyCodeTask sends as the
        // verification code; typing here overwrites any guest user name set by LoginAsGuest.
        edit_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                userName = edit_code.getText().toString();
            }
        });

        btn_request_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual SMS request is never a guest login, so guest is cleared and the current
                // number is captured for the background tasks.
                guest = false;
                mobile = edit_mobile.getText().toString();
                // Sends only when the field is non-empty and the watcher last marked it valid;
                // otherwise a fixed error message is shown.
                if (!edit_mobile.getText().toString().equals("") && isValidMobileNumber)
                    new RequestSMSTask().execute("");
                else
                    tools.showMsg("لطفا شماره موبایل خود را به صورت صحیح وارد کنید.", Toast.LENGTH_LONG, true, activity);
            }
        });

        txt_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend hides itself, returns to the mobile page and reuses the request button's
                // handler, so the same validation applies; a successful request flips forward
                // again and restarts the timer.
                txt_resend.setVisibility(View.GONE);
                viewFlipper.showPrevious();
                btn_request_sms.callOnClick();
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No local check is made, so an empty code is sent to the server as it is.
                new VerifyCodeTask().execute("");
            }
        });

        txt_support_telephone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // support_phone is the company's phone, set in selectFinance.
                    intent.setData(Uri.parse("tel:" + support_phone));
                    // ACTION_DIAL opens the dialler with the number filled in but does not place
                    // the call.
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e("Calling a Phone Number", "Call failed", e);
                }

            }
        });

        // The terms link is shown only when the company has rolls text.
        if (SearchCodeActivity.itemCompanyInfo.get(SearchCodeActivity.selectedPos).getRolls().equals("")) {
            txt_privacy.setVisibility(View.GONE);
        } else {
            txt_privacy.setVisibility(View.VISIBLE);
        }


        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The dialog cannot be cancelled with back or an outside tap, so the accept button
                // is the only way to close it.
                new AlertDialog.Builder(activity)
                        .setTitle(activity.getString(R.string.rolls))
                        .setMessage(SearchCodeActivity.itemCompanyInfo.get(SearchCodeActivity.selectedPos).getRolls())
                        .setPositiveButton(getString(R.string.i_accept), null)
                        .setCancelable(false)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                            }
                        })
                        .show();
                widget.invalidate();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The link colour follows the pressed state: color2 while pressed, otherwise
                // color1.
                if (txt_privacy.isPressed())
                    ds.setColor(getResources().getColor(Constant.themeColor.getColor2()));
                else
                    ds.setColor(getResources().getColor(Constant.themeColor.getColor1()));
                txt_privacy.invalidate();
            }
        };
        // A transparent highlight hides the default selection box that appears when the link is
        // tapped.
        txt_privacy.setHighlightColor(Color.TRANSPARENT);
        String with_login = getString(R.string.with_login);
        String privacy_rolls = getString(R.string.privacy_rolls);
        String i_accept_terms = with_login + " " + privacy_rolls + " " + getString(R.string.use_our_service);
        Spannable spannable = new SpannableString(i_accept_terms);
        // The span covers only privacy_rolls and skips with_login plus one space; for example,
        // with a 5-character with_login and a 7-character privacy_rolls it covers characters 6 to
        // 13, end exclusive.
        spannable.setSpan(clickableSpan, with_login.length() + 1, with_login.length() + 1 + privacy_rolls.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new UnderlineSpan(), with_login.length() + 1, with_login.length() + 1 + privacy_rolls.length(), 0);
        txt_privacy.setText(spannable, TextView.BufferType.SPANNABLE);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        txt_privacy.setMovementMethod(LinkMovementMethod.getInstance());
    }
    /**
     * Marks whether the current attempt is a guest login; both store paths save it with the
     * settings.
     */
    boolean guest;
    String mobile = "" ;
    String userName = "" ;
    /**
     * Only LoginAsGuest assigns it; it is encrypted with AESCrypt before being stored.
     */
    String password = "" ;
    boolean  isValidMobileNumber = false;

    /**
     * Uses the company's guest user name with a fixed password and starts LoginTask, or shows a
     * message if the guest name is empty. It is called from selectFinance while onCreate is still
     * running.
     */
    public  void LoginAsGuest() {
        guest = true;
        userName = SearchCodeActivity.itemCompanyInfo.get(SearchCodeActivity.selectedPos).getUserNameGuest();
        password = "1";
        if (!userName.equals("") && !password.equals("")) {
            new LoginTask().execute("");
        } else {
            tools.showMsg(getString(R.string.enter_usercode_and_pass), Toast.LENGTH_LONG, true, activity);
        }
    }

    /**
     * Builds a non-cancellable, dimmed spinner and keeps it in hud; the label goes in the details
     * line under the fixed wait text.
     */
    public void showDialog(String label) {
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.please_wait_dot))
                .setDetailsLabel(label)
                .setMaxProgress(100)
                .setCancellable(false)
                .setDimAmount(0.5f)
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The Up button follows the same back rule as the system back key, including the
            // automaticCodeSearch case.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    protected void onResume() {
        MyApplication.getInstance().trackScreenView("Login Activity");

        super.onResume();
    }

    @Override
    public void onBackPressed() {
        if (automaticCodeSearch) {
            // finishAffinity closes this activity and those below it with the same affinity, so
            // the app leaves instead of returning to an earlier screen.
            finishAffinity();
        } else {
            super.onBackPressed();
        }
    }

    public  void selectFinance() {
        // Reads the current selectedPos each time; a failure while building the icon URL or
        // starting the load is only logged.
        txt_customer_title.setText(SearchCodeActivity.itemCompanyInfo.get(SearchCodeActivity.selectedPos).getcompanyName());
        support_phone = SearchCodeActivity.itemCompanyInfo.get(SearchCodeActivity.selectedPos).getphone();
        txt_support_telephone.setText(getString(R.string.support_phone)+": "+support_phone);
        try {
            // The icon URL is the company's banner base address, then "Companyicon", then suffix.
            // suffix is set by a field initialiser, so it is already ".png" when onCreate calls
            // this. The listeners are empty, so load results are ignored.
            ImageLoader.getInstance().displayImage(webService.getImagesBannerAddress(true, SearchCodeActivity.itemCompanyInfo.get(SearchCodeActivity.selectedPos).getDbName()) + "Companyicon" + suffix, img_company_icon, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {}

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {}
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        //if this flag is one it is mean that system will automatically login user as guest
        if (SearchCodeActivity.itemCompanyInfo.get(SearchCodeActivity.selectedPos).getAutoLogin() == 1 && !SearchCodeActivity.itemCompanyInfo.get(SearchCodeActivity.selectedPos).getUserNameGuest().equals("0")) {
            // A guest name of "0" blocks auto login even when the flag is 1.
            LoginAsGuest();
        }
    }

    String suffix = ".png";

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Request code 1 matches the storage permission request in VerifyCodeTask; only a grant
        // continues to LoadDataTask, and a denial leaves the user here with a message.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                new LoadDataTask().execute("");
            else
                tools.showMsg(getString(R.string.for_update_need_allow_permission), Toast.LENGTH_LONG, false, activity);

        }
    }

    /**
     * Downloads settings and base data after a verified login and then opens MainActivity.
     * doInBackground returns 1 on success, -1 on SQLException and -2 when the server is
     * unreachable.
     */
    class LoadDataTask extends AsyncTask<String, Integer, Integer> {
        /**
         * Its own spinner, kept apart from the activity's hud field.
         */
        KProgressHUD hud;

        @Override
        protected void onPreExecute() {
            hud = KProgressHUD.create(activity)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(getString(R.string.please_wait_dot))
                    .setDetailsLabel(getString(R.string.searching))
                    .setMaxProgress(100)
                    .setCancellable(false)
                    .setDimAmount(0.5f)
                    .show();
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            WebService web = new WebService(activity);
            if (web.isReachable()) {
                try {
                    // updateSettings runs before getNecessaryData, and both run on the background
                    // thread.
                    dbHelper.updateSettings(web);
                    dbHelper.getNecessaryData();
                } catch (SQLException e) {
                    e.printStackTrace();
                    return -1;
                }
                return 1;
            } else {
                return -2;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            // On success the search screen is closed, the theme colour is rebuilt from the
            // colorType saved by the login task, and this activity finishes so back does not
            // return to login.
            if (result == 1) {
                SearchCodeActivity.finishActivity();
                Constant.themeColor = tools.getThemeColor(SearchCodeActivity.colorType,activity);
                Intent intent = new Intent(activity, MainActivity.class);
                startActivity(intent);
                finish();
            } else {

                // Both -1 and -2 show the no-internet dialog. Its button dismisses the dialog and
                // starts a new task, because an AsyncTask instance can be executed only once.
                final NoInternetDialog mAlert = new NoInternetDialog(activity);
                mAlert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                mAlert.setCancelable(false);
                mAlert.setPosittveButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAlert.dismiss();
                        new LoadDataTask().execute("");
                    }
                });
                mAlert.show();
            }
            hud.dismiss();
        }
    }

    /**
     * Checks the SMS code for the entered mobile and, if it is accepted, stores the returned
     * customer settings. res carries the outcome: positive is the insertSettings result, -1 is a
     * rejected code or any exception, -2 is an unreachable server, and 0 is a deactivated account
     * whose message was already posted.
     */
    public class VerifyCodeTask extends AsyncTask<String, Integer, Boolean> {
        long res = 0;

        @Override
        protected void onPreExecute() {
            showDialog("در حال اعتبار سنجی");
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            String[][] response;
            try {
                WebService web = new WebService(activity);
                if (web.isReachable()) {
                    // Digits are converted to English before sending; userName here holds the code
                    // typed into edit_code.
                    response = web.verifyVertificationCode(SearchCodeActivity.itemCompanyInfo.get(SearchCodeActivity.selectedPos).getDbName() , tools.convertToEnglishDigits(mobile),userName);

                    // Row 0, column 0 is the status: "-6" means deactivated and "-1" a rejected
                    // code; any other value is treated as success, with the customer's data in row
                    // 0.
                    if (response[0][0].equals("-6")) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tools.showMsg(getString(R.string.cant_login_you_are_deactive), Toast.LENGTH_LONG, true, activity);
                                hud.dismiss();
                            }
                        });
                    } else if (response[0][0].equals("-1")) {
                        res=-1;
                    }else {
                        itemSettingsList itemSettings = new itemSettingsList();
                        // Column 11 holds the customer id, and columns 1 to 13 feed the settings
                        // below. A missing column or a non-numeric value throws, and the catch
                        // sets res to -1.
                        itemSettings.setcustomerId(Long.parseLong(response[0][11]));
                        itemSettings.setip(SearchCodeActivity.IP);
                        itemSettings.setdbName(SearchCodeActivity.itemCompanyInfo.get(SearchCodeActivity.selectedPos).getDbName());
                        itemSettings.setPassword(AESCrypt.encrypt(password));
                        itemSettings.setcustomerName(response[0][1]);
                        itemSettings.setShowPrice(Integer.parseInt(response[0][2]));
                        itemSettings.setShowCount(Integer.parseInt(response[0][3]));
                        itemSettings.setForceUpdate(Integer.parseInt(response[0][4]));
                        itemSettings.setUpdateTime(Integer.parseInt(response[0][5]));
                        itemSettings.setIsMiladi(Integer.parseInt(response[0][6]));
                        itemSettings.setDecimalDigit(Integer.parseInt(response[0][7]));
                        itemSettings.setSellPolicy(Integer.parseInt(response[0][8]));
                        itemSettings.setCurrencyType(response[0][9]);
                        itemSettings.setIsDecimal(Integer.parseInt(response[0][10]));
                        itemSettings.setVisitorId(Integer.parseInt(response[0][12]));
                        itemSettings.setColor(Integer.parseInt(response[0][13]));
                        itemSettings.setRolls(SearchCodeActivity.itemCompanyInfo.get(SearchCodeActivity.selectedPos).getRolls());
                        // colorType is updated from column 13 first, so the stored colour is the
                        // server's, as set two lines above.
                        SearchCodeActivity.colorType = Integer.parseInt(response[0][13]);
                        itemSettings.setColor(SearchCodeActivity.colorType);
                        itemSettings.setGuest(guest);
                        // The online and JSON flags come from the company record; any non-zero
                        // value counts as true.
                        itemSettings.setOnline(SearchCodeActivity.itemCompanyInfo.get(SearchCodeActivity.selectedPos).getOnline() == 0 ? false : true);
                        itemSettings.setJSON(SearchCodeActivity.itemCompanyInfo.get(SearchCodeActivity.selectedPos).getIsJson() == 0 ? false : true);
                        // Constant.colorType is updated now so later theme calls use the server's
                        // colour.
                        Constant.colorType = SearchCodeActivity.colorType;
                         res = dbHelper.insertSettings(itemSettings);
                    }
                } else {
                    res=-2;
                }
            }catch (Exception e){
                res=-1;
            }
            // The return value is unused; the outcome travels in res.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Dismissed in every case before res is acted on.
            hud.dismiss();
            if (res > 0) {
                // Storage permission is requested before loading data; the answer returns through
                // onRequestPermissionsResult with request code 1, which starts LoadDataTask on a
                // grant.
                if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    new LoadDataTask().execute("");
                }
            } else if (res == -2) {
                tools.showMsg(getString(R.string.issue_occurred_check_network), Toast.LENGTH_SHORT, false, activity);
            } else if (res == -1) {
                tools.showMsg("کد وارد شده صحیح نمی باشد.", Toast.LENGTH_LONG, false, activity);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Asks the server to text a code to the mobile number. res takes the server's value, where
     * positive means sent and 0 means the server could not send it; -2 and -1 are set here for an
     * unreachable server and for exceptions.
     */
    public class RequestSMSTask extends AsyncTask<String, Integer, Boolean> {
        long res = 0;
        @Override
        protected void onPreExecute() {
            showDialog("");
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                WebService web = new WebService(activity);
                if (web.isReachable()) {
                    res = web.requestSMSVerificationCode(SearchCodeActivity.itemCompanyInfo.get(SearchCodeActivity.selectedPos).getDbName() , tools.convertToEnglishDigits(mobile));
                } else {
                    res = -2;
                }
            }catch (Exception e){
                res=-1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            hud.dismiss();
            if (res > 0) {
                // Moves to the code page and shows the number the code was sent to.
                viewFlipper.showNext();
                txt_mobile_submit.setText(getResources().getString(R.string.mobile_submited) +"\n"+ edit_mobile.getText().toString());
                // Runs a 60-second countdown with 1-second ticks. Seconds are not zero-padded, so
                // 59000 ms left shows "00:59" and 5000 ms shows "00:5". When it ends, the timer
                // text is cleared and resend appears.
                new CountDownTimer(60000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        txt_timer.setText("00:"+millisUntilFinished/1000);
                    }

                    public void onFinish() {
                        txt_timer.setText("");
                        txt_resend.setVisibility(View.VISIBLE);
                    }
                }.start();
            } else if (res == 0) {
                tools.showMsg("درخواست با مشکل مواجه شد، تنظیمات پیامکی سیستم را بررسی کنید.", Toast.LENGTH_SHORT, false, activity);
            } else if (res == -2) {
                tools.showMsg(getString(R.string.issue_occurred_check_network), Toast.LENGTH_SHORT, false, activity);
            } else if (res == -1) {
                tools.showMsg(getString(R.string.issue_occourred), Toast.LENGTH_SHORT, false, activity);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Logs in with userName and password, which only LoginAsGuest supplies here, then stores
     * settings and fetches data in the same background step. res changes only when insertSettings
     * returns, so every error branch also reaches the else branch of onPostExecute.
     */
    public class LoginTask extends AsyncTask<String, Integer, Boolean> {
        long res = 0;
        @Override
        protected void onPreExecute() {
            showDialog("");
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            String[][] response;
            try {
                WebService web = new WebService(activity);
                if (web.isReachable()) {
                    response = web.Login(SearchCodeActivity.itemCompanyInfo.get(SearchCodeActivity.selectedPos).getDbName() , tools.convertToEnglishDigits(userName),tools.convertToEnglishDigits(password));
                    // "0" means a wrong user name or password and "-6" a deactivated account; any
                    // other status is taken as success.
                    if (response[0][0].equals("0")) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tools.showMsg(getString(R.string.user_or_pass_wrong), Toast.LENGTH_LONG, true, activity);
                                hud.dismiss();
                            }
                        });
                    }else if (response[0][0].equals("-6")) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tools.showMsg(getString(R.string.cant_login_you_are_deactive), Toast.LENGTH_LONG, true, activity);
                                hud.dismiss();
                            }
                        });
                    } else {
                        itemSettingsList itemSettings = new itemSettingsList();
                        // Unlike VerifyCodeTask, the customer id is the user name itself, parsed
                        // as a long; a non-numeric guest name throws and ends in the catch block.
                        itemSettings.setcustomerId(Long.parseLong(userName));
                        itemSettings.setip(SearchCodeActivity.IP);
                        itemSettings.setdbName(SearchCodeActivity.itemCompanyInfo.get(SearchCodeActivity.selectedPos).getDbName());
                        itemSettings.setPassword(AESCrypt.encrypt(password));
                        itemSettings.setcustomerName(response[0][1]);
                        itemSettings.setShowPrice(Integer.parseInt(response[0][2]));
                        itemSettings.setShowCount(Integer.parseInt(response[0][3]));
                        itemSettings.setForceUpdate(Integer.parseInt(response[0][4]));
                        itemSettings.setUpdateTime(Integer.parseInt(response[0][5]));
                        itemSettings.setIsMiladi(Integer.parseInt(response[0][6]));
                        itemSettings.setDecimalDigit(Integer.parseInt(response[0][7]));
                        itemSettings.setSellPolicy(Integer.parseInt(response[0][8]));
                        itemSettings.setCurrencyType(response[0][9]);
                        itemSettings.setIsDecimal(Integer.parseInt(response[0][10]));
                        itemSettings.setVisitorId(Integer.parseInt(response[0][12]));
                        itemSettings.setColor(Integer.parseInt(response[0][13]));
                        itemSettings.setGuest(guest);
                        itemSettings.setOnline(SearchCodeActivity.itemCompanyInfo.get(SearchCodeActivity.selectedPos).getOnline()==0 ? false : true);
                        itemSettings.setJSON(SearchCodeActivity.itemCompanyInfo.get(SearchCodeActivity.selectedPos).getIsJson()==0 ? false : true);
                        itemSettings.setRolls(SearchCodeActivity.itemCompanyInfo.get(SearchCodeActivity.selectedPos).getRolls());
                        SearchCodeActivity.colorType = Integer.parseInt(response[0][13]);
                        Constant.colorType = SearchCodeActivity.colorType;
                         res = dbHelper.insertSettings(itemSettings);

                        // Relies on insertSettings having refreshed Constant.settings. This path skips
                        // LoadDataTask, so its fetch is done here for every company.
                        dbHelper.updateSettings(web);
                        dbHelper.getNecessaryData();
                    }
                } else {
                    // The unreachable-server message is posted to the UI thread, because
                    // doInBackground must not touch views.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tools.showMsg(getString(R.string.server_access_is_not_possible), Toast.LENGTH_LONG, true, activity);
                            hud.dismiss();
                        }
                    });
                }
            }catch (Exception e){
                // Any exception, including a parse failure, is reported on the UI thread and the
                // spinner is dismissed there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tools.showMsg(getString(R.string.issue_occourred), Toast.LENGTH_SHORT, false, activity);
                        hud.dismiss();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // This path makes no permission check. The data were fetched in doInBackground, so it
            // applies the server's theme and opens MainActivity directly.
            if(res > 0) {
                SearchCodeActivity.finishActivity();
                Constant.themeColor = tools.getThemeColor(SearchCodeActivity.colorType,activity);
                tools.setTheme(SearchCodeActivity.colorType,activity);
                Intent intent = new Intent(activity, MainActivity.class);
                startActivity(intent);
                finish();
                hud.dismiss();
            } else{
                // Every non-positive res ends here, after any message posted from doInBackground.
                tools.showMsg("در حین عملیات مشکلی پیش آمد!", Toast.LENGTH_SHORT, false, activity);
                hud.dismiss();
            }

            super.onPostExecute(result);
        }

    }
}
