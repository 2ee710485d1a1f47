/*
 * Shows a news page, or the news index, from the site's mobile path inside a WebView. The WebView
 * stays hidden behind a progress bar until a page finishes loading. A failed main-frame load
 * either hands the page to an external viewer on a redirect loop or retries after four seconds
 * through a Handler that onDestroy clears. Pages that open new windows get them in a Dialog
 * holding a second WebView. Sharing and back both act on the WebView's current URL and history.
 */
package com.ellalor.animecix.activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ShareCompat;

import com.ellalor.animecix.R;

import java.util.Objects;

public class NewsActivity extends AppCompatActivity {
    private WebView webView;
    ProgressBar progressBar;
    /**
     * Runs the delayed reload; its pending messages are removed in onDestroy so no reload fires
     * after teardown.
     */
    Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Haberler");
        }
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar3);

        // Stays hidden, with the progress bar showing, until onPageFinished runs.
        webView.setVisibility(View.INVISIBLE);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                if(webView != null) {
                    progressBar.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
                super.onPageFinished(view, url);
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors for sub-resources are ignored; only a failure of the page itself triggers
                // recovery.
                if(!request.isForMainFrame()) return;

                // getErrorCode exists only from API 23, hence the version check.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (error.getErrorCode() == WebViewClient.ERROR_REDIRECT_LOOP) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        // Opens the current URL, with "/mobile" removed, in whatever app handles
                        // view intents, then closes this screen; requireNonNull throws if the
                        // WebView has no URL.
                        i.setData(Uri.parse(Objects.requireNonNull(webView.getUrl()).replace("/mobile", "")));
                        startActivity(i);
                        finish();
                        Toast.makeText(NewsActivity.this, "Lütfen tarayıcı ile açmayı deneyin.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Any other main-frame error reloads after 4000 ms and shows the progress bar
                // again.
                handler.postDelayed(()-> {
                    if(webView != null) {
                        webView.reload();
                        progressBar.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.INVISIBLE);
                    }

                }, 4000);
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            // The popup dialog currently shown, so onCloseWindow can dismiss it.
            Dialog dialog;
            @Override
            public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

                // Create a new WebView object
                final WebView newWebView = new WebView(NewsActivity.this);

                WebSettings webSettings = newWebView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                // Removes the "; wv" token from the popup WebView's default user agent.
                webSettings.setUserAgentString(webSettings.getUserAgentString().replace("; wv", ""));

                //Create dynamically a new view
                dialog = new Dialog(NewsActivity.this);
                dialog.setContentView(newWebView);
                dialog.show();
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptThirdPartyCookies(newWebView, true);
                newWebView.setWebViewClient(new WebViewClient());
                newWebView.setWebChromeClient(this);
                // Set the WebView object to the transport object
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                // The transport carries the new WebView back to the requesting page. Sending the
                // message completes the window creation, and returning true reports that a window
                // was made.
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public void onCloseWindow(WebView window) {
                if(dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // Multiple-window support and JavaScript window opening are needed for onCreateWindow to
        // be called at all.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        // With id 42 this loads ".../news/42/mobile"; with no id it loads ".../news/mobile".
        webView.loadUrl("https://animecix.com/news/" + getId() + "mobile");
        Log.e("NEWS", webView.getUrl());
    }

    /**
     * Returns the id followed by "/", or an empty string when the extra is 0 or missing.
     */
    String getId() {
        return getIntent().getIntExtra("id", 0) == 0 ? "" : getIntent().getIntExtra("id", 0) + "/";
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Removes every "mobile" in the URL, so ".../news/42/mobile" is shared as ".../news/42/".
        if(item.getItemId() == R.id.share) {
            ShareCompat.IntentBuilder.from(this)
                    .setType("text/plain")
                    .setChooserTitle("Haberi Paylaş")
                    .setText(webView.getUrl().replace("mobile", ""))
                    .startChooser();

        } else {
            // Any other item, including the up arrow, uses the custom back handling below.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Steps back through the WebView's own history first. Only when none is left does the
        // screen close, with a fade-out and no enter animation.
        if(webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
            overridePendingTransition(0, android.R.anim.fade_out);
        }
    }
}
