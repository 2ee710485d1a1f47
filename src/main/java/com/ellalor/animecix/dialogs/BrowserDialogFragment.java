/*
 * Shows a full-screen browser dialog whose URL, header text and callbacks come from the host
 * activity through DialogDataListener. onCreateView reads that data, inflates the layout,
 * configures and loads the AdvancedWebView, and then passes the view to the create listener so the
 * caller can hook into it. The close button, the home item, back and an outside touch all end in a
 * close-listener notification before the fragment goes away.
 */
package com.ellalor.animecix.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.ellalor.animecix.R;
import com.ellalor.animecix.listeners.DialogCloseListener;
import com.ellalor.animecix.listeners.DialogCreateListener;
import com.ellalor.animecix.listeners.DialogData;
import com.ellalor.animecix.listeners.DialogDataListener;
import com.ellalor.animecix.views.AdvancedWebView;

public class BrowserDialogFragment extends DialogFragment {
    private static final String TAG = "NoticeDialogFragment";
    /**
     * Receives the WebView right after loading starts; it stays null when the activity supplied no
     * create listener.
     */
    private DialogCreateListener dialogCreateListener;
    String url;
    String title = null;
    private DialogCloseListener dialogCloseListener;

    private AdvancedWebView webView;

    /**
     * Returns null until onCreateView has run, because the view is only looked up there.
     */
    public AdvancedWebView getWebView() {
        return webView;
    }

    /**
     * Without a DialogDataListener host, dismiss() is requested, but the method still goes on to
     * inflate and return the view, with url and title left null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null && (getActivity() instanceof DialogDataListener)) {
            DialogData dialogData = ((DialogDataListener) getActivity()).getDialogData();
            url = dialogData.s1();
            title = dialogData.s2();
            dialogCreateListener = dialogData.getDialogCreateListener();
            dialogCloseListener = dialogData.getDialogCloseListener();
        } else dismiss();
        View view = inflater.inflate(R.layout.diallog_browser, container, false);

        ImageButton closeButton = view.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(view1 -> dismiss());
        TextView toolbarHeader = view.findViewById(R.id.toolbarHeader);
        if (title != null) toolbarHeader.setText(title);
        else toolbarHeader.setText("Tarayıcı");

        webView = view.findViewById(R.id.browser);
        loadWebView();

        // This runs after loadWebView(), so the listener gets a view that is already configured
        // and loading url.
        if (dialogCreateListener != null) dialogCreateListener.onCreate(webView);
        return view;
    }

    /**
     * Turns on JavaScript, popup windows, DOM storage and app cache, then strips the "; wv" token
     * from the default user agent so pages see the string without the WebView marker. Third-party
     * cookies are accepted for this view through CookieManager. Nothing is loaded when url is
     * null.
     */
    private void loadWebView() {
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUserAgentString(webSettings.getUserAgentString().replace("; wv", ""));

        // Enable third-party cookies
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptThirdPartyCookies(webView, true);

        if (url != null) webView.loadUrl(url);
    }

    @Override
    public void dismiss() {
        // The close button and home item come through here, so the listener is told before the
        // fragment goes away.
        if (dialogCloseListener != null) dialogCloseListener.onClose();
        super.dismiss();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Back and a touch outside cancel the dialog without calling dismiss().
        if (dialogCloseListener != null) dialogCloseListener.onClose();
        super.onCancel(dialog);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is the toolbar's up button; routing it through dismiss() keeps the close-listener
        // call.
        if (item.getItemId() == android.R.id.home) {
            dismiss();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
