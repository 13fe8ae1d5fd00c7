/*
 * Lists the customer's saved orders and offers three static helpers that need only a Context.
 * onCreate builds the views and the database helper, then starts GetFactorListTask; the task reads
 * the orders on a worker thread and hands them to AdapterFactorList on the main thread. The
 * helpers look up an order's state when the server is reachable, show an order's description in an
 * alert, and list an order's payments in a dialog.
 */
package com.pritator.zarinordering;

import ListItem.ItemPayment;
import ListItem.itemFactorList;

import adapters.AdapterFactorList;
import adapters.AdapterTransaction;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import utility.Constant;
import utility.DBHelper;
import utility.WebService;
import utility.tools;

/**
 * The customer's orders in the server's order (an offline company's saved orders, highest server
 * id first), each with its items strip, state and payments.
 */
public class MyFactorsActivity extends AppCompatActivity {

    DBHelper dbHelper;
    RecyclerView recyclerView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // tools.setTheme runs before super.onCreate and setContentView, so whatever theme it
        // applies is in place before the layout is inflated.
        tools.setTheme(Constant.colorType, this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_factors);
        dbHelper = new DBHelper(this);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The task starts only after dbHelper, progressBar and recyclerView are set, because both
        // of its steps use them.
        new GetFactorListTask().execute();
    }

    class GetFactorListTask extends AsyncTask<Void, Integer, ArrayList<itemFactorList>> {
        @Override
        protected ArrayList<itemFactorList> doInBackground(Void... params) {
            // The query runs off the main thread, so a long list does not freeze the screen.
            return dbHelper.getFactorList("", 0, -1, false, true);
        }

        @Override
        protected void onPostExecute(ArrayList<itemFactorList> items) {
            // The progress bar stays visible from onCreate until the list arrives here.
            progressBar.setVisibility(View.GONE);
            recyclerView.setAdapter(new AdapterFactorList(MyFactorsActivity.this, items, Constant.settings, MyFactorsActivity.this));
        }
    }

    /**
     * The order's state as the server has it now, stored locally; -1 when the server cannot be reached.
     */
    public static int getFactorState(Context context, long serverId, DBHelper dbHelper) {
        if (!new WebService(context).isReachable())
            return -1;
        // The state comes from the database behind the dbHelper passed in, not from this
        // activity's own helper.
        return dbHelper.getFactorState(serverId);
    }

    public static void ShowFactorDesc(Context context, String desc) {
        new AlertDialog.Builder(context).setTitle(R.string.desc).setMessage(desc).setPositiveButton(R.string.close, null).show();
    }

    /**
     * Each call builds a new dialog with its own list; the close image is the only shown way to
     * dismiss it.
     */
    public static void ShowTransaction(Context context, ArrayList<ItemPayment> items) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_transaction);
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new AdapterTransaction(context, items, Constant.settings));
        dialog.findViewById(R.id.imgB_close).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
