package com.pritator.zarinordering;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import utility.Constant;
import utility.DBHelper;
import utility.tools;

/**
 * The main screen that holds the fragments.
 */
public class MainActivity extends AppCompatActivity {

    public static DBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        tools.setTheme(Constant.colorType, this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        dbHelper = new DBHelper(this);
    }
}
