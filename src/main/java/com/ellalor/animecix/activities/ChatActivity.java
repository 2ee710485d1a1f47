/*
 * Shows the site's chat page in a web view that stays hidden behind a progress bar until a page
 * finishes loading. When the main page fails to load, a reload is posted four seconds later on the
 * activity's handler, and that reload hides the view again until it finishes. onDestroy destroys
 * the view, sets the field to null and drops pending callbacks, so a late callback sees null and
 * does nothing. Back steps through the page history before closing the screen with a fade.
 */
package com.ellalor.animecix.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ellalor.animecix.R;

/**
 * The site's chat page in a web view, shown the way NewsActivity shows the news.
 */
public class ChatActivity extends AppCompatActivity {
    /**
     * Set to null in onDestroy; each callback checks it before touching the view.
     */
    private WebView webView;
    ProgressBar progressBar;
    /**
     * Built with the looper of the thread that creates the activity, so the delayed reload runs on
     * the UI thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Sohbet");
        }
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar3);

        // Kept invisible until onPageFinished, so only the progress bar shows while the page
        // loads.
        webView.setVisibility(View.INVISIBLE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (webView != null) {
                    progressBar.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failed main page triggers a retry; failed images, scripts and other
                // subresources are ignored.
                if (!request.isForMainFrame()) return;
                // Waits 4000 ms, then reloads and shows the progress bar again; onPageFinished
                // reverses this when the reload completes.
                handler.postDelayed(() -> {
                    if (webView != null) {
                        webView.reload();
                        progressBar.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.INVISIBLE);
                    }
                }, 4000);
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        webView.loadUrl("https://anime-site.example/chat/mobile");
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        // Drops a queued reload so it cannot run after the view has been destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow follows the same path as the back key.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Page history comes first; the screen closes only when the page cannot go back.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
            overridePendingTransition(0, android.R.anim.fade_out);
        }
    }
}
