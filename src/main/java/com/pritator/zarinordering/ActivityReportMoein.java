/*
 * Fetches the customer's ledger rows and balance from the web service on a background task, then
 * fills a list and a balance label on the UI thread. onCreate prepares the list and starts
 * GetMoeinTask; doInBackground stores both results in the activity's fields, and onPostExecute
 * reads them once the task has finished.
 */
package com.pritator.zarinordering;

import ListItem.ItemMoein;

import adapters.AdapterMoeinReport;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import utility.Constant;
import utility.WebService;
import utility.tools;

/**
 * The customer's account ledger as the server keeps it, and the remainder.
 */
public class ActivityReportMoein extends AppCompatActivity {

    RecyclerView recyclerView;
    ProgressBar progressBar;
    /**
     * Each row is read by position: 0 the id (an integer), 1 the date, 2 the description, 3 the
     * cost and 4 the res (both doubles).
     */
    String[][] rows;
    /**
     * The balance as a decimal string; an empty string is treated as a failed call.
     */
    String remained;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView, so the layout is inflated with this
        // theme.
        tools.setTheme(Constant.colorType, this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_moein);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        new GetMoeinTask().execute();
    }

    class GetMoeinTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            WebService webService = new WebService(ActivityReportMoein.this);
            rows = webService.getMoein(Constant.settings.getdbName(), Constant.settings.getcustomerId(), 1, false);
            remained = webService.getRemainedMoein(Constant.settings.getdbName(), Constant.settings.getcustomerId());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.GONE);
            // If either result is missing, one message is shown and the list stays empty; the
            // progress bar is hidden in both cases.
            if (rows == null || remained.equals("")) {
                tools.showMsg(getString(R.string.server_access_is_not_possible), Toast.LENGTH_SHORT, false, ActivityReportMoein.this);
                return;
            }
            ArrayList<ItemMoein> items = new ArrayList<>();
            for (String[] row : rows) {
                ItemMoein item = new ItemMoein();
                item.setId(Integer.parseInt(row[0]));
                item.setDate(row[1]);
                item.setDesc(row[2]);
                item.setCost(Double.parseDouble(row[3]));
                item.setRes(Double.parseDouble(row[4]));
                items.add(item);
            }
            recyclerView.setAdapter(new AdapterMoeinReport(ActivityReportMoein.this, items, Constant.settings));

            double remain = Double.parseDouble(remained);
            TextView lbl_state = findViewById(R.id.lbl_state);
            // The sign picks the label: 1500 shows debtor, -1500 creditor and 0 bi_hesab. The
            // amount is printed as its absolute value, so -1500 shows as 1500 followed by the
            // currency.
            lbl_state.setText(remain > 0 ? R.string.debtor : remain < 0 ? R.string.creditor : R.string.bi_hesab);
            ((TextView) findViewById(R.id.txt_remain)).setText(tools.Currency(Math.abs(remain),
                    Constant.settings.getDecimalDigit(), Constant.settings.getIsDecimal()) + " " + Constant.settings.getCurrencyType());
        }
    }
}
