/*
 * Wraps WebView so that one Listener hears page starts, finishes, main-frame errors, download
 * requests and links whose scheme the page can't load, while clients set by callers still get
 * their calls. init installs internal clients through super, and the overridden setters only store
 * the caller's clients, which the internal ones call after the Listener. setListener also supplies
 * the Activity that file choosers start from; their result must come back through
 * onActivityResult, which hands the picked files to the waiting page. setDesktopMode swaps the
 * user agent and viewport settings and can switch back.
 */
package com.ellalor.animecix.views;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web view that reports page starts, finishes, errors, downloads and links it can't show to a
 * {@link Listener}. Clients set with setWebViewClient / setWebChromeClient still get their calls.
 */
public class AdvancedWebView extends WebView {

    /**
     * Each method is called from the matching internal client callback; onPageError is called only
     * for the main frame, not for sub-resources.
     */
    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent);

        void onExternalPageRequest(String url);
    }

    /**
     * Ties the chooser started in onShowFileChooser to onActivityResult; results with any other
     * request code are ignored.
     */
    private static final int REQUEST_CODE_FILE_PICKER = 51426;
    /**
     * Sent in place of the default user agent while desktop mode is on.
     */
    private static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/87.0.4280.88 Safari/537.36";

    /**
     * Needed to start the file chooser; while it is null, pages get no file picker.
     */
    private Activity activity;
    private Listener listener;
    /**
     * The caller's client; the internal client forwards to it and, while it is null, those calls
     * keep WebView's default behaviour.
     */
    private WebViewClient customWebViewClient;
    private WebChromeClient customWebChromeClient;
    /**
     * The page's pending file chooser callback, at most one, cleared once it has been answered.
     */
    private ValueCallback<Uri[]> fileCallback;
    /**
     * The user agent in effect before desktop mode was turned on, restored when it is turned off.
     */
    private String mobileUserAgent;
    private boolean desktopMode;

    /**
     * Every constructor calls init, so the internal clients and the download listener are
     * installed whichever way the view is built.
     */
    public AdvancedWebView(Context context) {
        super(context);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Both may be null; a null listener makes every report a no-op.
     */
    public void setListener(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Only stores the client; the internal one stays installed. The stored client receives just
     * the callbacks the internal client forwards below, not the rest of WebViewClient.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        customWebViewClient = client;
    }

    /**
     * Of the stored client, only onCreateWindow and onCloseWindow are called; file choosing is
     * always handled here.
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        customWebChromeClient = client;
    }

    public void setDesktopMode(boolean enabled) {
        // Without this guard, enabling twice would save the desktop agent as the mobile one, and
        // turning it off would not restore the real agent.
        if (enabled == desktopMode) return;
        WebSettings settings = getSettings();
        if (enabled) {
            // The current agent is saved before it is replaced, so the else branch can put it
            // back.
            mobileUserAgent = settings.getUserAgentString();
            settings.setUserAgentString(DESKTOP_USER_AGENT);
        } else {
            settings.setUserAgentString(mobileUserAgent);
        }
        // A wide viewport with overview mode lays the page out at its desktop width and zooms out
        // to fit; both go off again in mobile mode.
        settings.setUseWideViewPort(enabled);
        settings.setLoadWithOverviewMode(enabled);
        desktopMode = enabled;
    }

    /**
     * A view does not receive activity results itself, so the host activity must forward them
     * here. parseResult gives null on cancel, and the callback is cleared so that a second result
     * cannot reach it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE_FILE_PICKER || fileCallback == null) return;
        fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
        fileCallback = null;
    }

    /**
     * A missing scheme, as in a relative URL, counts as loadable. The match ignores case, so
     * "HTTPS" passes, while "tel:123" has the scheme tel and goes to the listener.
     */
    private static boolean isShownInPage(String url) {
        String scheme = Uri.parse(url).getScheme();
        return scheme == null || scheme.matches("(?i)https?|file|data|about|javascript|blob");
    }

    private void init() {
        // Calls super because this class's own setWebViewClient would only store the client.
        super.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The listener is called before the caller's client, here and in the other
                // forwarding callbacks.
                if (listener != null) listener.onPageStarted(url, favicon);
                if (customWebViewClient != null) customWebViewClient.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) listener.onPageFinished(url);
                if (customWebViewClient != null) customWebViewClient.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                if (customWebViewClient != null) customWebViewClient.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors from images, scripts and other sub-resources still reach the caller's
                // client but never the listener.
                if (listener != null && request.isForMainFrame())
                    listener.onPageError(error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString());
                if (customWebViewClient != null) customWebViewClient.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The caller's client may take the URL first; if it doesn't, only schemes that
                // can't be loaded are taken away from the WebView.
                if (customWebViewClient != null && customWebViewClient.shouldOverrideUrlLoading(view, request))
                    return true;
                return external(request.getUrl().toString());
            }

            // The String overload is the one older WebView versions call, so both paths apply the
            // same rule.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (customWebViewClient != null && customWebViewClient.shouldOverrideUrlLoading(view, url))
                    return true;
                return external(url);
            }

            // Returning false lets WebView load the page itself; returning true stops the load
            // after the listener has been told about it.
            private boolean external(String url) {
                if (isShownInPage(url)) return false;
                if (listener != null) listener.onExternalPageRequest(url);
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Null makes WebView fetch the resource itself.
                return customWebViewClient != null ? customWebViewClient.shouldInterceptRequest(view, request) : null;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return customWebViewClient != null ? customWebViewClient.shouldInterceptRequest(view, url) : null;
            }
        });

        super.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // Without a caller's chrome client, requests for new windows are refused.
                return customWebChromeClient != null && customWebChromeClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public void onCloseWindow(WebView window) {
                if (customWebChromeClient != null) customWebChromeClient.onCloseWindow(window);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // With no activity from setListener, returning false tells WebView that no chooser
                // was shown.
                if (activity == null) return false;
                // Any earlier callback is answered with null before it is replaced, so every
                // callback the page hands over gets exactly one answer.
                if (fileCallback != null) fileCallback.onReceiveValue(null);
                fileCallback = filePathCallback;
                try {
                    activity.startActivityForResult(fileChooserParams.createIntent(), REQUEST_CODE_FILE_PICKER);
                } catch (ActivityNotFoundException e) {
                    // If no app can handle the intent, the callback is dropped and false is
                    // returned, so the page is not left waiting.
                    fileCallback = null;
                    return false;
                }
                return true;
            }
        });

        // Nothing is downloaded here; the file name is guessed from the URL, the
        // Content-Disposition header and the MIME type.
        setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            if (listener != null)
                listener.onDownloadRequested(url, URLUtil.guessFileName(url, contentDisposition, mimeType), mimeType, contentLength, contentDisposition, userAgent);
        });
    }
}
