/*
 * Shows the account settings layout and nothing else: it keeps no state, loads no data and sets no
 * listeners.
 */
package com.ellalor.animecix.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ellalor.animecix.R;

public class AccountSettings extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_settings2);
    }
}
