/*
 * Logs a guest in as a customer by code and password. The click listener checks the input and
 * starts LoginTask; onPreExecute shows a progress HUD held in the hud field, doInBackground checks
 * the server, logs in and writes the new settings and data, and onPostExecute dismisses the HUD
 * and maps the result code to the main screen or a message. Constant.settings supplies the guest's
 * company values, and Constant.colorType is set in the background and again on success before the
 * main screen's theme is built.
 */
package com.pritator.zarinordering;

import ListItem.itemSettingsList;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.kaopiz.kprogresshud.KProgressHUD;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import utility.AESCrypt;
import utility.Constant;
import utility.DBHelper;
import utility.MyApplication;
import utility.Settings;
import utility.WebService;
import utility.tools;

/**
 * A guest logs in as a customer of the same company with customer code and password. The
 * settings are replaced from the login row as LoginWithMobileActivity's LoginTask does, the
 * customer's data is loaded as after an SMS login, and the main screen opens as that customer.
 */
public class ReLoginActivity extends AppCompatActivity {

    Activity activity;
    DBHelper dbHelper;
    EditText edit_customer_code, edit_password;
    private KProgressHUD hud;

    // Results of LoginTask.
    static final int OK = 1, FAILED = 0, WRONG = -1, DEACTIVE = -2, UNREACHABLE = -3;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump makes view inflation on this screen go through
        // its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        tools.setTheme(Constant.colorType, this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relogin);
        activity = this;
        dbHelper = new DBHelper(getApplicationContext());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.cust_login_as_customer);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        edit_customer_code = findViewById(R.id.edit_customer_code);
        edit_password = findViewById(R.id.edit_password);
        Button btn_login = findViewById(R.id.btn_login);
        // A btn_round of 0 means no drawable, so the layout's own button background stays.
        if (Constant.themeColor.getBtn_round() != 0)
            btn_login.setBackground(getResources().getDrawable(Constant.themeColor.getBtn_round()));
        String companyName = dbHelper.getCompanyInfo().getcompanyName();
        ((TextView) findViewById(R.id.txt_company_name)).setText(companyName == null ? "" : companyName);

        btn_login.setOnClickListener(v -> {
            // Both fields are trimmed and passed through convertToEnglishDigits before they are
            // checked.
            String code = tools.convertToEnglishDigits(edit_customer_code.getText().toString().trim());
            String password = tools.convertToEnglishDigits(edit_password.getText().toString().trim());
            // The code must be all digits because it is later parsed with Long.parseLong as the
            // customer id: "123" passes, while "" or "12a" only shows the message. The password
            // only has to be non-empty.
            if (code.equals("") || password.equals("") || !code.matches("\\d+"))
                tools.showMsg(getString(R.string.enter_usercode_and_pass), Toast.LENGTH_LONG, true, activity);
            else
                new LoginTask().execute(code, password);
        });
    }

    class LoginTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected void onPreExecute() {
            // The HUD cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            hud = KProgressHUD.create(activity)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(getString(R.string.please_wait_dot))
                    .setCancellable(false)
                    .setDimAmount(0.5f)
                    .show();
        }

        @Override
        protected Integer doInBackground(String... p) {
            String userName = p[0], password = p[1];
            // The guest's current settings are read once here and supply the company values copied
            // below.
            itemSettingsList old = Constant.settings;
            try {
                WebService web = new WebService(activity);
                if (!web.isReachable())
                    return UNREACHABLE;
                String[][] response = web.Login(old.getdbName(), userName, password);
                // A null or empty response is treated like an unreachable server.
                if (response == null || response.length == 0)
                    return UNREACHABLE;
                // "0" and "-6" in the first cell are the only failure codes checked; any other
                // value is taken as a successful login.
                if (response[0][0].equals("0"))
                    return WRONG;
                if (response[0][0].equals("-6"))
                    return DEACTIVE;

                // The login row's columns, as LoginWithMobileActivity's LoginTask reads them; the
                // company's values (server, dbName, online, json, rules) are the guest's.
                itemSettingsList itemSettings = new itemSettingsList();
                // A code that passes the digit check but is too large for a long throws here and
                // ends as FAILED.
                itemSettings.setcustomerId(Long.parseLong(userName));
                // When the guest's settings have no server address, the one stored under "IP" in
                // Settings is used.
                itemSettings.setip(old.getip() != null ? old.getip() : Settings.getInstance(activity).getData("IP", ""));
                itemSettings.setdbName(old.getdbName());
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
                // Column 11 is skipped; the row must have at least 14 columns, or the index error
                // below ends as FAILED.
                itemSettings.setVisitorId(Integer.parseInt(response[0][12]));
                itemSettings.setColor(Integer.parseInt(response[0][13]));
                itemSettings.setGuest(false);
                itemSettings.setOnline(old.isOnline());
                itemSettings.setJSON(old.isJSON());
                itemSettings.setRolls(old.getRolls());
                itemSettings.setSupportedLanguages(old.getSupportedLanguages());
                // onPostExecute sets colorType again from Constant.settings on success.
                Constant.colorType = itemSettings.getColor();
                // Nothing from the login is saved unless the new settings row was inserted.
                if (dbHelper.insertSettings(itemSettings) <= 0)
                    return FAILED;
                // insertSettings adds a row and readers of the first row (getCustomerId, the
                // order's customer) must see the new customer too.
                dbHelper.updateSettingsCustomer(0, itemSettings.getcustomerId(), itemSettings.getcustomerName());
                dbHelper.updatePasswordInSettings(password);
                // The customer's own data (info, gifts, offers, notifications), as after an SMS login.
                dbHelper.updateSettings(web);
                dbHelper.getNecessaryData();
                return OK;
            } catch (Exception e) {
                e.printStackTrace();
                return FAILED;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The HUD is dismissed before any result is handled, so every outcome unblocks the
            // screen.
            hud.dismiss();
            switch (result) {
                case OK:
                    Constant.colorType = Constant.settings.getColor();
                    // The theme colours are rebuilt from the new colour before the main screen
                    // starts, so it opens in the customer's colours.
                    Constant.themeColor = tools.getThemeColor(Constant.colorType, activity);
                    Intent intent = new Intent(activity, MainActivity.class);
                    // NEW_TASK with CLEAR_TASK removes this screen and the guest screens below it,
                    // so Back from the main screen cannot return to the guest session.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                    break;
                case WRONG:
                    tools.showMsg(getString(R.string.user_or_pass_wrong), Toast.LENGTH_LONG, true, activity);
                    break;
                case DEACTIVE:
                    tools.showMsg(getString(R.string.cant_login_you_are_deactive), Toast.LENGTH_LONG, true, activity);
                    break;
                case UNREACHABLE:
                    tools.showMsg(getString(R.string.server_access_is_not_possible), Toast.LENGTH_LONG, true, activity);
                    break;
                // FAILED and any other code end here, with a short message instead of a long one.
                default:
                    tools.showMsg(getString(R.string.issue_occourred), Toast.LENGTH_SHORT, false, activity);
            }
        }
    }

    @Override
    protected void onResume() {
        // Each time the screen comes to the front, a view of ReLogin Activity is reported before
        // super.onResume runs.
        MyApplication.getInstance().trackScreenView("ReLogin Activity");
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The action bar's up arrow, enabled in onCreate, acts like the Back button.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
