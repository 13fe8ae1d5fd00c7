/*
 * Shows the notifications already stored, then refreshes them in the background and rebuilds the
 * list. The adapter is set twice: once at once from the database in onCreate, and again in
 * onPostExecute after the server's notifications may have been added.
 */
package com.pritator.zarinordering;

import adapters.AdapterNotification;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.sql.SQLException;

import utility.Constant;
import utility.DBHelper;
import utility.WebService;
import utility.tools;

/**
 * The notifications, newest first: the stored ones, then with the server's new ones added; all
 * of them are then marked seen.
 */
public class NotificationActivity extends AppCompatActivity {
    DBHelper dbHelper;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        tools.setTheme(Constant.colorType, this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        setTitle(R.string.notifications);
        dbHelper = new DBHelper(this);
        recyclerView = findViewById(R.id.recyclerView_notification);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The stored notifications appear at once, before any network work, so the screen is never
        // empty while the refresh runs.
        recyclerView.setAdapter(new AdapterNotification(this, dbHelper.getNotification()));
        new GetNotificationTask().execute("");
    }

    class GetNotificationTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected Integer doInBackground(String... strings) {
            WebService webService = new WebService(NotificationActivity.this);
            try {
                // When the server is unreachable nothing is fetched, but onPostExecute still
                // rebuilds the list from the stored rows.
                if (webService.isReachable())
                    dbHelper.updateNotification(webService);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // The result is always 1, even after a SQLException, so onPostExecute always runs its
            // refresh and seen-marking.
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            recyclerView.setAdapter(new AdapterNotification(NotificationActivity.this, dbHelper.getNotification()));
            // Marking runs after getNotification has been read, so the new adapter gets the rows
            // as they stood before marking.
            dbHelper.updateNotificationSeen();
        }
    }
}
