/*
 * Callback that receives the AdvancedWebView when a dialog is created.
 */
package com.ellalor.animecix.listeners;

import com.ellalor.animecix.views.AdvancedWebView;

public interface DialogCreateListener {
    void onCreate(AdvancedWebView webView);
}
