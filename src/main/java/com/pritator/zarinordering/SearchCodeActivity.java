/*
 * Turns a typed company code into a chosen company and opens that company's login screen. The
 * button trims the code and maps Persian and Arabic-Indic digits to ASCII. A blank code only shows
 * a message; any other code starts SearchTask. SearchTask fetches the rows off the main thread,
 * then builds itemCompanyInfo on the main thread. It either selects the single result or lets the
 * user pick from a dialog. select then writes the choice into the static fields, Constant's theme
 * and the saved "IP" setting, which later screens read, before starting LoginWithMobileActivity.
 */
package com.pritator.zarinordering;

import ListItem.itemCompanyInfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import utility.Constant;
import utility.Settings;
import utility.WebService;
import utility.tools;

/**
 * First screen of a new install: the user types the company's code, the lookup server answers
 * the companies registered under it, and the chosen one's login screen opens.
 */
public class SearchCodeActivity extends AppCompatActivity {

    /**
     * Replaced on each non-empty search result, in row order, so a row index also indexes this
     * list.
     */
    public static ArrayList<itemCompanyInfo> itemCompanyInfo = new ArrayList<>();
    /**
     * selectedPos, IP and colorType describe the last company passed to select and stay set after
     * this screen finishes.
     */
    public static int selectedPos = 0;
    public static String IP = "";
    public static int colorType = 0;
    /**
     * The most recently created instance, used by the task and by finishActivity so another screen
     * can close this one.
     */
    private static Activity activity;

    EditText edit_code;

    public static void finishActivity() {
        if (activity != null)
            activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, or the layout inflates
        // with the default theme.
        tools.setTheme(Constant.colorType, this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_code);
        activity = this;
        edit_code = findViewById(R.id.edit_code);
        Button btn_search = findViewById(R.id.btn_search);
        btn_search.setOnClickListener(v -> {
            // For example, "۱۲۳ " becomes "123", so Persian-keyboard input reaches the server as
            // ASCII digits.
            String code = tools.convertToEnglishDigits(edit_code.getText().toString().trim());
            if (code.equals(""))
                tools.showMsg(getString(R.string.enter_code), Toast.LENGTH_LONG, true, activity);
            else
                new SearchTask().execute(code);
        });
    }

    /**
     * Looks the code up on the lookup server, whose address is the setting "SearchIP".
     */
    class SearchTask extends AsyncTask<String, Integer, String[][]> {
        @Override
        protected String[][] doInBackground(String... params) {
            // With no saved "SearchIP" the address is "", and the lookup goes to that empty
            // address.
            String address = Settings.getInstance(activity).getData("SearchIP", "");
            return new WebService(activity, "", address).searchCompany(params[0]);
        }

        @Override
        protected void onPostExecute(String[][] rows) {
            // A null result is reported as a network problem and an empty array as an unknown
            // code; neither changes the static state.
            if (rows == null) {
                tools.showMsg(getString(R.string.issue_occurred_check_network), Toast.LENGTH_LONG, false, activity);
                return;
            }
            if (rows.length == 0) {
                tools.showMsg(getString(R.string.company_not_found), Toast.LENGTH_LONG, false, activity);
                return;
            }
            itemCompanyInfo = new ArrayList<>();
            String[] names = new String[rows.length];
            // Each row must hold at least 16 columns, because select reads column 15. Columns 6
            // and 8 to 12 must be integer text, since Integer.parseInt throws otherwise.
            for (int i = 0; i < rows.length; i++) {
                itemCompanyInfo company = new itemCompanyInfo();
                company.setcompanyName(rows[i][0]);
                company.setphone(rows[i][1]);
                company.setaddress(rows[i][2]);
                company.setlogo(rows[i][3]);
                company.setads(rows[i][4]);
                company.setDbName(rows[i][5]);
                company.setSplash(Integer.parseInt(rows[i][6]));
                company.setUserNameGuest(rows[i][7]);
                company.setAutoLogin(Integer.parseInt(rows[i][8]));
                company.setTypeLogin(Integer.parseInt(rows[i][9]));
                company.setOnline(Integer.parseInt(rows[i][10]));
                company.setColorType(Integer.parseInt(rows[i][11]));
                company.setIsJson(Integer.parseInt(rows[i][12]));
                company.setRolls(rows[i][13]);
                company.setSupportedLanguage(rows[i][14]);
                itemCompanyInfo.add(company);
                // Names follow row order, so the dialog's which index selects the same row and
                // list entry.
                names[i] = rows[i][0];
            }
            // A single company is opened at once; Back from its login then leaves the app.
            if (rows.length == 1)
                select(rows, 0, true);
            else
                new AlertDialog.Builder(activity).setTitle(R.string.select_company)
                        .setItems(names, (dialog, which) -> select(rows, which, false)).show();
        }

        private void select(String[][] rows, int position, boolean automatic) {
            selectedPos = position;
            // The server address comes only from column 15 and is saved as the "IP" setting, so it
            // outlives the process.
            IP = rows[position][15];
            colorType = itemCompanyInfo.get(position).getColorType();
            // Set before startActivity, so the next screen's tools.setTheme applies this company's
            // colour set.
            Constant.colorType = colorType;
            Constant.themeColor = tools.getThemeColor(colorType, activity);
            Settings.getInstance(activity).saveData("IP", IP);
            Intent intent = new Intent(activity, LoginWithMobileActivity.class);
            // True only on the single-result path, telling the login screen that no choice was
            // made by hand.
            intent.putExtra("automaticCodeSearch", automatic);
            startActivity(intent);
        }
    }
}
