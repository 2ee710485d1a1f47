/*
 * Shows the offered version and its code from the intent extras. The button opens the given url
 * through a view intent, which the system hands to an app able to show it, typically a browser.
 */
package com.ellalor.animecix.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ellalor.animecix.R;

/**
 * Tells about a newer version (extras "url", "version_code", "version") and opens its url.
 */
public class UpdateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Güncelleme");
        }

        String url = getIntent().getStringExtra("url");
        // The version extra is fetched as a plain Object, so whatever type the sender used is
        // printed through its toString; a missing one prints as "null".
        Object version = getIntent().getExtras() != null ? getIntent().getExtras().get("version") : null;
        // A missing version_code shows as 0, e.g. "Yeni sürüm mevcut: 2.1 (0)".
        int versionCode = getIntent().getIntExtra("version_code", 0);

        TextView versionText = findViewById(R.id.versionText);
        versionText.setText("Yeni sürüm mevcut: " + version + " (" + versionCode + ")\nUygulamayı güncellemeniz önerilir.");

        Button updateButton = findViewById(R.id.updateButton);
        updateButton.setOnClickListener(view -> {
            // Without a url the button does nothing.
            if (url != null) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
