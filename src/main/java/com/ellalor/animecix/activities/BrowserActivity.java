/*
 * Hosts an in-app web browser that watches each resource a page loads and offers to open
 * recognised video embed links in CommunityActivity. The start URL comes from the url extra, or
 * else a fixed home page. The web view stays hidden until its first page finishes. Page errors
 * schedule a delayed reload through a shared Handler. Page scripts can also call openWithPlayer
 * through the JavaScript bridge to hand a play URL straight to CommunityActivity.
 */
package com.ellalor.animecix.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.ellalor.animecix.R;
import com.ellalor.animecix.Short;
import com.ellalor.animecix.views.AdvancedWebView;

public class BrowserActivity extends AppCompatActivity {

    private AdvancedWebView webView;
    /**
     * Runs the delayed reloads. onDestroy removes all of its pending callbacks so none of them
     * fires after the view is gone.
     */
    Handler handler = new Handler();
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar5);
        // Hidden at start so nothing shows until onPageFinished makes it visible; after that,
        // loads only toggle the progress bar.
        webView.setVisibility(View.INVISIBLE);

        webView.setListener(this, new AdvancedWebView.Listener() {
            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(String url) {
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageError(int errorCode, String description, String failingUrl) {

                // retry loading after a short delay
                if (handler != null) {
                    // Each error schedules its own reload 3000 ms later, so a page that keeps
                    // failing retries every three seconds while the activity lives.
                    handler.postDelayed(() -> {
                        if (webView != null) {
                            webView.reload();
                        }
                    }, 3000);
                }
            }

            @Override
            public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
            }

            @Override
            public void onExternalPageRequest(String url) {

            }
        });

        View root = findViewById(R.id.root);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                // Runs for every resource request, so a single page can raise a snackbar for each
                // matching request.
                if (isSupported(url)) {
                    if(root != null)
                        try {
                            // The action passes the caught resource URL to CommunityActivity, not
                            // the URL of the page.
                            Snackbar snackbar = Snackbar.make(root , "Video yakalandı" , Snackbar.LENGTH_LONG).setAction("Aç", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(BrowserActivity.this, CommunityActivity.class);
                                    intent.putExtra("url", url);
                                    startActivity(intent);
                                }
                            });
                            snackbar.show();
                        }catch (Exception e){
                            Short.log(e);
                        }

                }
                super.onLoadResource(view, url);
            }


        });

        // Pages get scripting, popup windows and DOM storage.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Page scripts reach JSInterface through the global name AnimeciXMobile; only its methods
        // marked @JavascriptInterface can be called.
        webView.addJavascriptInterface(new JSInterface(), "AnimeciXMobile");

        // Lets content from other hosts set cookies inside this view.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        // Falls back to the fixed home page when no url extra was given.
        webView.loadUrl(getIntent().getStringExtra("url") != null ? getIntent().getStringExtra("url") : "https://anime-site.example/");

        Log.e("BROWSER", webView.getUrl());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Hands every activity result to the web view before the default handling runs.
        if (webView != null)
            webView.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first. It leaves the activity only when there is no earlier
        // page, fading out with no enter animation.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
            overridePendingTransition(0, android.R.anim.fade_out);
        }
    }

    /**
     * Plain substring matching anywhere in the URL: a URL counts when it holds one host marker
     * together with that host's path marker, or holds one of the fixed embed prefixes. For
     * example, a link with the first host marker but no /video fails, and adding /video to its
     * path makes it pass.
     */
    public boolean isSupported(String url) {
        return ((url.contains("odnoklassniki") && url.contains("/video")) || // ok.ru old video link
                (url.contains("ok.ru") && url.contains("/video")) || // ok.ru new video link
                ((url.contains("feurl") || url.contains("fembed") || url.contains("femax20")) && url.contains("/v/")) || // feurl link
                (url.contains("mail.ru") &&
                        url.contains("/video/embed/")) || // mail.ru link
                (url.contains("video.sibnet.ru") &&
                        url.contains("shell.php")) || // sibnet link
                (url.contains("https://vudeo.net/embed-")) ||
                url.contains("drive.google.com/file/d") ||
                (url.contains("https://embed.mystream.to")) ||
                (url.contains("https://vk.com/video_ext.php?oid=")) ||
                (url.contains("https://vk.ru/video_ext.php?oid=")) ||
                (url.contains("https://uqload.com/embed-")));
    }

    /**
     * Its methods run when page scripts call them, on the web view's background thread rather than
     * the main thread.
     */
    class JSInterface {

        @JavascriptInterface
        public void openWithPlayer(String playUrl, String title, int seasonNum, int episodeNum, int animeId, int episodeId) {

            Intent intent = new Intent(BrowserActivity.this, CommunityActivity.class);
            intent.putExtra("url", playUrl);

            // Calling putString with null removes each key, so CURRENT holds no title or episode
            // when CommunityActivity starts.
            SharedPreferences.Editor editor = getSharedPreferences("CURRENT", MODE_PRIVATE).edit();

            editor.putString("TITLE", null);
            editor.putString("EPISODE", null);
            editor.apply();

            startActivity(intent);
        }
    }
}
