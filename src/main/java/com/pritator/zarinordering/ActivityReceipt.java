/*
 * Loads one order's lines from the local database on a background task, then shows them and their
 * totals. The extras factorId and factorState select the rows and default to 0 when missing. The
 * totals block is shown only when the settings allow prices.
 */
package com.pritator.zarinordering;

import ListItem.itemFactorKalaList;

import adapters.AdapterFactorKalaList;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import utility.Constant;
import utility.DBHelper;
import utility.tools;

/**
 * One order's lines (extras factorId, the server's id, and factorState) with its totals.
 */
public class ActivityReceipt extends AppCompatActivity {

    DBHelper dbHelper;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    long factorId;
    int factorState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        tools.setTheme(Constant.colorType, this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);
        dbHelper = new DBHelper(this);
        factorId = getIntent().getLongExtra("factorId", 0);
        factorState = getIntent().getIntExtra("factorState", 0);
        setTitle(getString(R.string.factor_no) + " " + factorId);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With showPrice other than 1 the totals are hidden, though they are still computed and
        // filled in.
        findViewById(R.id.linear_totals).setVisibility(Constant.settings.getShowPrice() == 1 ? View.VISIBLE : View.GONE);
        new GetFactorKalaTask().execute();
    }

    class GetFactorKalaTask extends AsyncTask<Void, Integer, ArrayList<itemFactorKalaList>> {
        @Override
        protected ArrayList<itemFactorKalaList> doInBackground(Void... params) {
            // Reads at most 10000 lines for this order and state.
            return dbHelper.getFactorKalaById(factorId, 10000, factorState);
        }

        @Override
        protected void onPostExecute(ArrayList<itemFactorKalaList> items) {
            progressBar.setVisibility(View.GONE);
            recyclerView.setAdapter(new AdapterFactorKalaList(ActivityReceipt.this, items, 1, Constant.settings));
            // Sums each line's gross, added value and payable over the whole order. The discount
            // is derived as gross + added value - payable: sum 100, added value 9 and payable 104
            // give a discount of 5.
            double sum = 0, addedValue = 0, payable = 0;
            for (itemFactorKalaList item : items) {
                sum += item.getSum();
                addedValue += item.getAddedValue();
                payable += item.getPayable();
            }
            setAmount(R.id.txt_sum, sum);
            setAmount(R.id.txt_offer, sum + addedValue - payable);
            setAmount(R.id.txt_payable, payable);
        }
    }

    /**
     * Formats a value with the settings' decimal digits and decimal flag, then appends the
     * currency type after a space.
     */
    private void setAmount(int id, double value) {
        ((TextView) findViewById(id)).setText(tools.Currency(value, Constant.settings.getDecimalDigit(),
                Constant.settings.getIsDecimal()) + " " + Constant.settings.getCurrencyType());
    }
}
