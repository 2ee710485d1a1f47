/*
 * Runs a title search against the site with Volley and passes the matching items to a Listener.
 * get picks the search backend from a preference, merges the two result arrays the server may
 * return into model.results, and can drop items that are not ready. Parse and network failures are
 * retried twice through MainFactory.retry, after which onError shows a toast and reports an empty
 * result. So for a non-empty query the listener gets a call even when every attempt fails.
 */
package com.ellalor.animecix.factories;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.ellalor.animecix.App;
import com.ellalor.animecix.Short;
import com.ellalor.animecix.models.SearchItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchFactory extends MainFactory {
    Context context;
    Listener listener;
    ArrayList<SearchItem> searchItems = new ArrayList<>();
    /**
     * Hides MainFactory's handler; retry and destroy act on the inherited one, not on this public
     * field.
     */
    public Handler handler = new Handler();

    public SearchFactory(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void get(String query) {
        // A null or empty query returns without a request or a listener call.
        if (query == null || query.equals("")) return;
        Gson gson = new Gson();

        RequestQueue queue = App.queue(context);
        // The use-new-search preference, true when unset, chooses the meili path over search. The
        // query is percent-encoded as one path segment, so "one piece" becomes one%20piece.
        String url = "https://animecix.com/secure/" + (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("use-new-search", true) ? "meili" : "search") + "/" + Uri.encode(query);
        Log.e("LIST", url);
        StringRequest request = new StringRequest(Request.Method.GET, url, response -> {

            try {

                // Read again for each response, so a settings change applies to the next result;
                // true when unset.
                boolean hideEmpties = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("hide-empties", true);

                Model model = gson.fromJson(response, Model.class);
                // `results` then `hits` are merged, in that order, into `model.results`; `hits` itself
                // is left unchanged.
                searchItems = new ArrayList<>();
                try {

                    for (SearchItem item : model.results) {

                        // Only items whose is_ready is exactly 1 pass while hiding is on. Example:
                        // results with is_ready 1 and 0 plus hits with 1 give two items, and with
                        // hiding off all three are kept.
                        if (item.is_ready != 1 && hideEmpties) continue;
                        searchItems.add(item);
                    }

                    for (SearchItem item : model.hits) {

                        if (item.is_ready != 1 && hideEmpties) continue;
                        searchItems.add(item);
                    }

                    model.results = searchItems;


                } catch (Exception e) {
                    // If filtering throws, `model.results` keeps the server's unfiltered list and
                    // `onFinish` still runs.
                    Short.log(e);

                }
                listener.onFinish(model);

            } catch (Exception e) {
                Short.log(e);
                // The closure keeps the same query, so the retry repeats this exact search.
                retry(() -> get(query));
            }


        }, error -> {
            Short.log(error);
            retry(() -> get(query));
        }) {
            @Override
            public Map<String, String> getHeaders() {
                final Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/87.0.4280.141 Safari/537.36 ANIMECIXMOBILE");
                return headers;
            }
        };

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
        // Runs after two failed retries; the new Model has both lists empty, so the listener still
        // gets an answer, with no results.
        Toast.makeText(context, "Arama başarısız.", Toast.LENGTH_SHORT).show();

        listener.onFinish(new Model());
    }

    public static class Listener {
        public void onFinish(Model model) {

        }
    }


    /**
     * Both lists start empty, so a response that lacks either field leaves it as an empty list.
     */
    public static class Model {
        public ArrayList<SearchItem> hits = new ArrayList<>();
        public ArrayList<SearchItem> results = new ArrayList<>();
    }

}
