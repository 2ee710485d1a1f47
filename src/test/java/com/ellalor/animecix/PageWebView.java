package com.ellalor.animecix;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The phone's part of a web view for the watch screen: as on a phone, a javascript: URL runs in the loaded page and
 * leaves the page's URL as it was (Robolectric's shadow would take it for the page's URL); the last one is kept.
 */
@Implements(WebView.class)
public class PageWebView extends ShadowWebView {
    public String script = "";

    @Implementation
    @Override
    protected void loadUrl(String url) {
        if (url.startsWith("javascript:")) script = url;
        else super.loadUrl(url);
    }
}
