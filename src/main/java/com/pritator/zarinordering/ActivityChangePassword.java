/*
 * Checks the three password fields on the UI thread and then runs ChangeTask behind a
 * non-cancellable spinner. The task tests that the server can be reached, logs in again with the
 * current password, and only then sends the new one. On success it writes the new password into
 * the local settings and reloads Constant.settings. Each outcome is reduced to one of five int
 * codes, and onPostExecute maps each code to a message, finishing the activity only on OK.
 */
package com.pritator.zarinordering;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.kaopiz.kprogresshud.KProgressHUD;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import utility.Constant;
import utility.DBHelper;
import utility.MyApplication;
import utility.WebService;
import utility.tools;

/**
 * Changes the customer's password. The current password is checked with the server (a customer
 * who logged in by SMS has none stored here), the new one is sent with WebService.updatePassword
 * and, once the server has it, stored in the settings.
 */
public class ActivityChangePassword extends AppCompatActivity {

    Activity activity;
    DBHelper dbHelper;
    EditText edit_current_password, edit_new_password, edit_repeat_password;
    private KProgressHUD hud;

    // Results of ChangeTask.
    static final int OK = 1, NOT_CHANGED = 0, WRONG_CURRENT = -1, DEACTIVE = -2, UNREACHABLE = -3;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context with ViewPump so the inflation customisations apply to this activity's
        // views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, or the layout inflates
        // with the default theme.
        tools.setTheme(Constant.colorType, this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        activity = this;
        dbHelper = new DBHelper(getApplicationContext());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.cust_change_password);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        edit_current_password = findViewById(R.id.edit_current_password);
        edit_new_password = findViewById(R.id.edit_new_password);
        edit_repeat_password = findViewById(R.id.edit_repeat_password);
        Button btn_save = findViewById(R.id.btn_save);
        // A round button drawable id of 0 means the theme supplies none, so the layout's own
        // background stays.
        if (Constant.themeColor.getBtn_round() != 0)
            btn_save.setBackground(getResources().getDrawable(Constant.themeColor.getBtn_round()));

        btn_save.setOnClickListener(v -> {
            String current = field(edit_current_password);
            String password = field(edit_new_password);
            // Both fields are trimmed and digit-normalised first, so a password of only spaces
            // counts as empty.
            if (current.equals("") || password.equals("")) {
                tools.showMsg(getString(R.string.cust_enter_password), Toast.LENGTH_LONG, true, activity);
            } else if (!password.equals(field(edit_repeat_password))) {
                tools.showMsg(getString(R.string.cust_passwords_not_match), Toast.LENGTH_LONG, true, activity);
            } else {
                new ChangeTask().execute(current, password);
            }
        });
    }

    private static String field(EditText edit) {
        // Converts any non-English digits to English ones after trimming, so the server always
        // receives the same form.
        return tools.convertToEnglishDigits(edit.getText().toString().trim());
    }

    class ChangeTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected void onPreExecute() {
            hud = KProgressHUD.create(activity)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(getString(R.string.please_wait_dot))
                    .setCancellable(false)
                    .setDimAmount(0.5f)
                    .show();
        }

        @Override
        protected Integer doInBackground(String... passwords) {
            String dbName = Constant.settings.getdbName();
            long customerId = Constant.settings.getcustomerId();
            try {
                WebService web = new WebService(activity);
                if (!web.isReachable())
                    return UNREACHABLE;
                // Re-uses Login with the customer id as the user name to verify the current
                // password before anything changes.
                String[][] response = web.Login(dbName, customerId + "", passwords[0]);
                // A null or empty answer is reported as an unreachable server rather than a wrong
                // password.
                if (response == null || response.length == 0)
                    return UNREACHABLE;
                // The first cell of the first row decides the login result: "0" means the current
                // password was rejected and "-6" that the account cannot log in. An empty first
                // row throws and ends in the catch as NOT_CHANGED.
                if (response[0][0].equals("0"))
                    return WRONG_CURRENT;
                if (response[0][0].equals("-6"))
                    return DEACTIVE;
                // A result of 0 or less from the server leaves the local settings untouched.
                if (web.updatePassword(dbName, customerId, passwords[1]) <= 0)
                    return NOT_CHANGED;
                // Local settings change only after the server accepted the new password, and
                // Constant.settings is reloaded so the rest of the app sees it.
                dbHelper.updatePasswordInSettings(passwords[1]);
                Constant.settings = dbHelper.getSettings();
                return OK;
            } catch (Exception e) {
                // updatePassword throws on an empty answer (the server was not reached).
                e.printStackTrace();
                return NOT_CHANGED;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The spinner is dismissed before any message is shown, whatever the result.
            hud.dismiss();
            switch (result) {
                case OK:
                    tools.showMsg(getString(R.string.cust_password_changed), Toast.LENGTH_LONG, false, activity);
                    finish();
                    break;
                case WRONG_CURRENT:
                    tools.showMsg(getString(R.string.cust_current_password_wrong), Toast.LENGTH_LONG, true, activity);
                    break;
                case DEACTIVE:
                    tools.showMsg(getString(R.string.cant_login_you_are_deactive), Toast.LENGTH_LONG, true, activity);
                    break;
                case UNREACHABLE:
                    tools.showMsg(getString(R.string.server_access_is_not_possible), Toast.LENGTH_LONG, true, activity);
                    break;
                // NOT_CHANGED and any other code land here and leave the activity open.
                default:
                    tools.showMsg(getString(R.string.cust_password_not_changed), Toast.LENGTH_LONG, false, activity);
            }
        }
    }

    @Override
    protected void onResume() {
        MyApplication.getInstance().trackScreenView("Change Password Activity");
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
