/*
 * Fetches the titles of one list by numeric id, in the list's own order, and passes them to a
 * Listener. get() does nothing for id 0. A response that fails to parse is logged and handed to
 * retry(), while a network error opens a new error dialog whose button calls get() again.
 * onError() shows a plain error dialog that runs the given runnable.
 */
package com.ellalor.animecix.factories;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.ellalor.animecix.App;
import com.ellalor.animecix.Short;
import com.ellalor.animecix.custom.ErrorDialog;
import com.ellalor.animecix.models.Title;
import com.ellalor.animecix.views.ErrorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("ALL")
public class ListFactory extends MainFactory {

    ArrayList<Title> titles = new ArrayList<>();
    Context context;
    Listener listener;
    int id;

    public ListFactory(Context context, int id, Listener listener) {
        this.context = context;
        this.listener = listener;
        this.id = id;
    }

    public void get() {
        // An id of 0 sends no request, so the listener is never called.
        if (id == 0) return;
        Gson gson = new Gson();
        RequestQueue queue = App.queue(context);
        // Items are requested sorted by their position in the list, ascending.
        String url = "https://media-hub.example/secure/lists/" + id + "?sortBy=pivot.order&sortDir=asc";
        Log.e("LIST", url);
        StringRequest request = new StringRequest(Request.Method.GET, url, response -> {

            try {
                Model model = gson.fromJson(response, Model.class);
                // A missing items object throws here, and the catch then calls retry().
                titles = model.items.data;
                this.listener.onFinish(titles);
                Log.e("LIST", "" + titles.size());
            } catch (Exception e) {
                Short.log(e);
                retry(this::get);
            }

        }, error -> {
            // A null error is ignored; otherwise it is logged and shown.
            if (error == null) return;
            Short.log(error);
            // A new dialog is created for each failure, so repeated errors can stack several
            // dialogs.
            ErrorDialog dialog = new ErrorDialog(context);
            dialog.setListener(this::get);
            com.ellalor.animecix.models.Error error_ = new com.ellalor.animecix.models.Error(
                    ErrorView.statusCode(error.networkResponse),
                    "Liste Getirilemedi",
                    ErrorView.statusText(error.networkResponse),
                    "");
            dialog.show(error_);


        })
        {
            @Override
            @NonNull
            public Map<String, String> getHeaders() {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/87.0.4280.141 Safari/537.36 ANIMECIXMOBILE");
                return hashMap;
            }
        };
        // retry() throws the error back, so Volley does not resend and reports the failure once
        // the 50-second timeout ends.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 2;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        queue.add(request);
    }

    @Override
    public void onError(Runnable runnable) {
        if (context != null) {
            ErrorDialog dialog = new ErrorDialog(context);
            dialog.setListener(runnable::run);
            com.ellalor.animecix.models.Error error_ = new com.ellalor.animecix.models.Error(
                    0, "Liste Getirilemedi", "", "");
            dialog.show(error_);

        }


    }

    /**
     * The default onFinish does nothing; callers override it to receive the titles.
     */
    public static class Listener {
        public void onFinish(ArrayList<Title> titles) {

        }
    }


    /**
     * Gson targets: the response's items object and its data array of titles.
     */
    static class Model {
        public Pagination items;

    }

    static class Pagination {
        public ArrayList<Title> data;
    }
}
