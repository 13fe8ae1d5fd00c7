package com.pritator.zarinordering;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The customer's info form; until its own issue fills it in, an empty screen the cart can open.
 */
public class ActivityRegister extends AppCompatActivity {
}
