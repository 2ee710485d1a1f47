/*
 * Loads a user's watch list, showing a locally cached copy first and then the server's copy. get
 * reads the Room table of database watchlist-3 on a background thread and, if rows exist, posts
 * them to the listener. At the same time it requests the list from the server sorted by
 * pivot.order, gives the result to the listener and rewrites the cache with it. Both paths write
 * the titles field, which holds whichever list was set last. A server 500 and onError both show an
 * ErrorDialog whose action repeats the load.
 */
package com.ellalor.animecix.factories;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;


import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.ellalor.animecix.App;
import com.ellalor.animecix.custom.ErrorDialog;
import com.ellalor.animecix.daos.WatchListDao;
import com.ellalor.animecix.databases.AppDatabase;
import com.ellalor.animecix.models.Error;
import com.ellalor.animecix.models.Title;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WatchListFactory extends MainFactory {
    Context context;
    Listener listener;
    ArrayList<Title> titles = new ArrayList<>();
    /**
     * List id; 0 turns every get call into a no-op.
     */
    int id = 0;
    public WatchListFactory(Context context, int id, Listener listener){
        this.context = context;
        this.listener = listener;
        this.id = id;
    }

    /**
     * The optional first flag only controls delivery of the cached list; the server result always
     * reaches the listener. With no argument, as when called through this::get, it defaults to
     * true.
     */
    public void get(boolean... doCallBack){
        boolean show = true;
        if(doCallBack != null){
            if(doCallBack.length > 0){
                show = doCallBack[0];
            }
        }
        if(id == 0) return;

        Gson g = new Gson();

        // The database name fixes which cached copy is read here and replaced after the server
        // replies.
        WatchListDao watchListDao = App.database(context.getApplicationContext(), AppDatabase.class, "watchlist-3").watchListDao();
        final boolean finalShow = show;
        // Show the cached list first, then refresh it from the server
        AsyncTask.execute(() -> {
            try{
                List<Title> titlesList = watchListDao.getAll();
                Log.e("WATCHLIST", "" + titlesList.size());
                Log.e("WATCHLIST", titlesList.get(0).getName());
                // An empty cache leaves titles unchanged and calls nothing, so the caller waits
                // for the server list.
                if(titlesList.size() > 0){
                    titles = new ArrayList<>(titlesList);
                    if(finalShow){
                        // The cache is read on a background thread, so delivery is posted through
                        // the inherited handler.
                        handler.post(() -> {
                            listener.onFinish(titles);
                        });
                    }
                }
            }
            catch (Exception e){
                com.ellalor.animecix.Short.log(e);
            }

        });

        RequestQueue requestQueue = App.queue(context);
        // Sorting by pivot.order ascending returns the titles in the list's own order.
        String url = "https://streaming.example/secure/lists/"
                + id + "?sortBy=pivot.order&sortDir=asc";
        Log.e("WATCH", url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            try {
                Model model = g.fromJson(response, Model.class);
                titles = model.items.data;
                listener.onFinish(model.items.data);
                // Each title's orderVal is set to its index before the table is wiped and
                // refilled, so the cache keeps server order; the third title, for example, is
                // stored with orderVal 2.
                AsyncTask.execute(() -> {
                    for(int i = 0; i < titles.size(); i++){
                        titles.get(i).orderVal = i;
                    }
                   watchListDao.nukeTable();
                   watchListDao.insertAll(titles);
                });
            }
            catch (Exception e) {
                com.ellalor.animecix.Short.log(e);
                // The inherited retry receives get with no arguments, so a repeated load also
                // shows the cache.
                retry(this::get);
            }
        }, error -> {
            if(error != null){
                if(error.networkResponse != null){
                    // Only a 500 response shows a dialog; other network errors and timeouts
                    // produce no message.
                    if(error.networkResponse.statusCode == 500){
                        ErrorDialog errorDialog = new ErrorDialog(context);
                        errorDialog.show(new Error(500, "İzleme Listesi Alınamadı", "", error.toString()));
                        // The dialog's action reloads with the original flag.
                        errorDialog.setListener(() -> get(doCallBack));
                    }
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/87.0.4280.141 Safari/537.36 ANIMECIXMOBILE");
                return params;
            }

        };
        stringRequest.setRetryPolicy(new RetryPolicy() {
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
        requestQueue.add(stringRequest);
    }

    /**
     * Shows a generic watch-list error with status 0 and runs doThis when the dialog's action
     * fires.
     */
    @Override
    public void onError(Runnable doThis){
        ErrorDialog errorDialog = new ErrorDialog(context);
        errorDialog.show(new Error(0, "İzleme Listesi Alınamadı", "", ""));
        errorDialog.setListener(doThis::run);
    }

    public static class Listener {
        public void onFinish(ArrayList<Title> titles) {
        }
    }

    /**
     * Gson shape of the server reply: the titles sit under items.data.
     */
    static class Model {
        public Pagination items;
    }

    static class Pagination {
        public ArrayList<Title> data;
    }
}
