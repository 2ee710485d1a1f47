/*
 * Requests the confirmation link passed in the "url" extra and reports the outcome in a text view,
 * hiding the progress bar on success and on failure alike. Without the extra the screen closes at
 * once.
 */
package com.ellalor.animecix.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.ellalor.animecix.R;
import com.ellalor.animecix.Short;
import com.ellalor.animecix.custom.VoidListener;

/**
 * Confirms the e-mail address with the "/email/confirm" link given in the "url" extra and shows
 * the result.
 */
public class RegisterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("E-posta Onayı");
        }

        TextView resultText = findViewById(R.id.resultText);
        ProgressBar progressBar = findViewById(R.id.registerProgressBar);

        String url = getIntent().getStringExtra("url");
        if (url == null) {
            finish();
            return;
        }

        // The waiting text is set before the request starts, so it stays visible until one of the
        // two callbacks replaces it.
        resultText.setText("E-posta adresiniz onaylanıyor...");
        Short.GetUrl(this, url, new VoidListener() {
            @Override
            public void onFinish(String response) {
                progressBar.setVisibility(View.GONE);
                resultText.setText("E-posta adresiniz onaylandı. Artık giriş yapabilirsiniz.");
            }

            @Override
            public void onError(VolleyError error) {
                // On failure the HTTP status is appended when the server answered, e.g. " (404)";
                // with no network response, such as after a timeout, only the plain message shows.
                Short.log(error);
                progressBar.setVisibility(View.GONE);
                resultText.setText("E-posta adresiniz onaylanamadı."
                        + (error.networkResponse != null ? " (" + error.networkResponse.statusCode + ")" : ""));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow acts like the back button; the call still falls through to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
