/*
 * Checks that both fields are filled, then posts them as form parameters through the app's Volley
 * queue. The button stays disabled until an answer or error comes back. The answer is parsed with
 * Gson into Login, and an answer without a user counts as a failed sign-in. Errors are split into
 * rejected credentials (4xx) and every other failure. After a successful sign-in, openNext starts
 * the next screen and finishes this one.
 */
package com.ellalor.animecix.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.ellalor.animecix.App;
import com.ellalor.animecix.R;
import com.ellalor.animecix.Short;
import com.ellalor.animecix.models.Login;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs in with e-mail and password. On success the user is kept as JSON in prefs USER/User and
 * its id in prefs FR/usr_id, then the screen named by the "FROM" extra opens.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText emailEditText, passwordEditText;
    private Button loginButton;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Giriş Yap");
        }

        emailEditText = findViewById(R.id.emailEditText);
        passwordEditText = findViewById(R.id.passwordEditText);
        loginButton = findViewById(R.id.loginButton);
        progressBar = findViewById(R.id.loginProgressBar);
        progressBar.setVisibility(View.GONE);

        loginButton.setOnClickListener(view -> login());
    }

    private void login() {
        String email = emailEditText.getText().toString().trim();
        // The password is not trimmed, so spaces at its ends are sent as typed.
        String password = passwordEditText.getText().toString();
        if (email.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Lütfen e-posta ve şifrenizi girin.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Disabled so repeated taps cannot send more requests while one is in flight; both the
        // answer and the error paths re-enable it.
        loginButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);

        StringRequest request = new StringRequest(Request.Method.POST, "https://streaming.example/secure/auth/login", response -> {
            // Re-enabled before parsing, so a bad answer still leaves the form usable.
            loginButton.setEnabled(true);
            progressBar.setVisibility(View.GONE);
            try {
                Gson gson = new Gson();
                Login login = gson.fromJson(response, Login.class);
                // A body that parses but has no user is treated as a failure, and nothing is
                // saved.
                if (login == null || login.user == null) {
                    Toast.makeText(this, "Giriş başarısız.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The whole user goes in as JSON under USER, and its id is stored again as an int
                // under FR.
                SharedPreferences.Editor editor = getSharedPreferences("USER", MODE_PRIVATE).edit();
                editor.putString("User", gson.toJson(login.user));
                editor.apply();

                editor = getSharedPreferences("FR", MODE_PRIVATE).edit();
                editor.putInt("usr_id", login.user.getId());
                editor.apply();

                Toast.makeText(this, "Giriş Başarılı", Toast.LENGTH_SHORT).show();
                openNext();
            } catch (Exception e) {
                Short.log(e);
                Toast.makeText(this, "Giriş başarısız.", Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            Short.log(error);
            loginButton.setEnabled(true);
            progressBar.setVisibility(View.GONE);
            // A 4xx status is treated as wrong credentials. No response at all, such as a timeout
            // or no connection, or a 5xx status shows the connection message.
            if (error.networkResponse != null && error.networkResponse.statusCode >= 400 && error.networkResponse.statusCode < 500) {
                Toast.makeText(this, "E-posta veya şifre hatalı.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Bağlantı kurulamadı. Lütfen tekrar deneyin.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("password", password);
                return params;
            }
        };
        RequestQueue requestQueue = App.queue(this);
        requestQueue.add(request);
    }

    /**
     * MAIN (and anything else) -> MainActivity, LISTS -> ListsActivity, WATCHLIST ->
     * WatchListActivity, ACCOUNT -> AccountSettingsActivity.
     */
    private void openNext() {
        String from = getIntent().getStringExtra("FROM");
        Intent intent;
        if ("LISTS".equals(from)) {
            intent = new Intent(this, ListsActivity.class);
        } else if ("WATCHLIST".equals(from)) {
            intent = new Intent(this, WatchListActivity.class);
        } else if ("ACCOUNT".equals(from)) {
            intent = new Intent(this, AccountSettingsActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        // FROM is always set to MAIN for the next screen, whichever screen it is.
        intent.putExtra("FROM", "MAIN");
        Bundle animationBundle = ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
        startActivity(intent, animationBundle);
        // Finished so back from the next screen does not return to the login form.
        finish();
    }

    @Override
    public void onBackPressed() {
        // The drawer's login finishes MainActivity before opening this screen.
        if (isTaskRoot()) {
            // Started before finish so the app does not close when this is the task's only screen.
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow follows the same path as the back key.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
