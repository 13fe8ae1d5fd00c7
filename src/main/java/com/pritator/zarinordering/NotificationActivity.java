package com.pritator.zarinordering;

import adapters.AdapterNotification;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import utility.Constant;
import utility.DBHelper;
import utility.tools;

/**
 * The stored notifications, newest first; opening the screen marks them all seen.
 */
public class NotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        tools.setTheme(Constant.colorType, this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        setTitle(R.string.notifications);
        DBHelper dbHelper = new DBHelper(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerView_notification);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new AdapterNotification(this, dbHelper.getNotification()));
        dbHelper.updateNotificationSeen();
    }
}
