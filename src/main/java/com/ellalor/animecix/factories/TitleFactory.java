/*
 * Fetches title data from the streaming server with Volley and hands the parsed result to a
 * caller-supplied Listener. The constructor fixes the context, the id, an optional ErrorView and
 * the listener. get loads one title. getAll loads a title filtered by season, an optional episode
 * and a skip/take window. releated loads up to five related titles. Each method builds a GET URL
 * from the id, adds a fixed User-Agent header and a 50-second policy that doesn't repeat attempts,
 * then queues the request on the app-wide queue. Failures in get and getAll are shown in the
 * ErrorView with an action that reruns the same call; releated uses the inherited retry instead.
 */
package com.ellalor.animecix.factories;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.ellalor.animecix.App;
import com.ellalor.animecix.models.Error;
import com.ellalor.animecix.models.Title;
import com.ellalor.animecix.views.ErrorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TitleFactory extends MainFactory {
    Listener listener;
    ErrorView errorView;
    /**
     * Written by getAll's error handler with the last HTTP status; get uses a local variable of
     * the same name instead.
     */
    int statusCode = 0;
    /**
     * Kept as Object and turned into a URL segment by string conversion, so an id that arrives as
     * a number with a fraction part still gives a clean path segment (see get).
     */
    Object id;
    Context context;
    /**
     * Last title parsed by get or getAll; releated leaves it unchanged.
     */
    Title title;

    /**
     * errorView may be null; get and getAll check it before reporting anything.
     */
    public TitleFactory(Context context, Object id, ErrorView errorView, Listener listener){
        this.context = context;
        this.id = id;
        this.listener = listener;
        this.errorView = errorView;
    }

    public void get(){
        // Without an id no URL can be built, so the call does nothing and the listener is never
        // called.
        if(id == null) return;
        Gson g = new Gson();
        RequestQueue requestQueue = App.queue(context);
        // Only the part before the first dot is used: an id held as the Double 123.0 prints as
        // "123.0" and becomes .../titles/123, while a string without a dot is used whole.
        String url = "https://streaming.example/secure/titles/"
                + ("" + id).split("\\.")[0];
        Log.e("TITLE", url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            try {
                // When the inherited handler is null the response is dropped without calling the
                // listener.
                if(handler == null){ return;}
                Model model = g.fromJson(response, Model.class);
                title = model.title;
                // Any exception thrown here, such as a JSON syntax error or a null listener, falls
                // into the catch and is reported as a processing error with status 0.
                listener.onFinish(model.title);
            }
            catch (Exception e) {
                com.ellalor.animecix.Short.log(e);
                if(errorView != null) {
                    errorView.setError(new Error(0, "Veriler İşlenemedi", "Sunucudan veriler anlayabileceğimiz bir biçimde gelmedi. Bu hata fazla yoğunluktan veya sunucudaki geçici bir hata yüzünden meydana gelebilir.", e.toString()));
                    // The ErrorView's action reruns this same request with the same id.
                    errorView.setListener(this::get);
                }
            }
        }, error -> {
            try{
                if(errorView != null) {
                    // Stays 0 when Volley has no network response, as on a timeout or a lost
                    // connection; ErrorView.statusText turns the code into the message shown.
                    int statusCode = 0;
                    if(error != null){
                        if(error.networkResponse != null){
                            statusCode = error.networkResponse.statusCode;
                        }
                    }
                    errorView.setError(new Error(statusCode, "Sunucudan Veriler Alınamadı", ErrorView.statusText(statusCode), error != null ? error.toString() : ""));
                    errorView.setListener(this::get);
                }
            }
            catch (Exception e){
                com.ellalor.animecix.Short.log(e);
            }
        }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/87.0.4280.141 Safari/537.36 ANIMECIXMOBILE");
                return params;
            }
        };
        // Each attempt may take 50 seconds. retry rethrows the error it receives, so Volley gives
        // up after the first failed attempt. The count of 2 is only what getCurrentRetryCount
        // reports.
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

    public void getAll(int seasonNumber, int episodeNumber, int skip, int take, boolean... applySort){
        if(id == null) return;
        // Season 0 means no season was chosen, so nothing is requested.
        if(seasonNumber == 0) return;
        Gson g = new Gson();
        RequestQueue requestQueue = App.queue(context);
        String seasonNumberString = "?seasonNumber=" + seasonNumber;
        String skipString = "&skip=" + skip;
        String takeString = "&take=" + take;
        // For id 42.0, season 2, episode 0, skip 0 and take 20 this gives
        // .../titles/42?seasonNumber=2&skip=0&take=20; a non-zero episode appends
        // &episodeNumber=N.
        String url = "https://streaming.example/secure/titles/"
                + ("" + id).split("\\.")[0]
                + seasonNumberString + skipString + takeString
                + (episodeNumber == 0 ?  "" : "&episodeNumber=" + episodeNumber);
        Log.e("TITLE", url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            try {
                if(handler == null){ return;}
                Model model = g.fromJson(response, Model.class);
                title = model.title;
                listener.onFinish(model.title);
            }
            catch (Exception e) {
                com.ellalor.animecix.Short.log(e);
                if(errorView != null) {
                    errorView.setError(new Error(0, "Veriler İşlenemedi", "Sunucudan veriler anlayabileceğimiz bir biçimde gelmedi. Bu hata fazla yoğunluktan veya sunucudaki geçici bir hata yüzünden meydana gelebilir.", e.toString()));
                    // The retry closure captures the original arguments, so the same page is
                    // requested again.
                    errorView.setListener(() -> getAll(seasonNumber, episodeNumber, skip, take, applySort));
                }
            }
        }, error -> {
            if(errorView != null) {
                try{
                    // Unlike get, this stores the code in the statusCode field; with a null error
                    // the code is 0.
                    statusCode = error != null ? ErrorView.statusCode(error.networkResponse) : 0;
                    errorView.setError(new Error(statusCode, "Sunucudan Veriler Alınamadı", ErrorView.statusText(statusCode), error != null ? error.toString() : ""));
                    errorView.setListener(() -> getAll(seasonNumber, episodeNumber, skip, take, applySort));
                }
                catch (Exception e){
                    com.ellalor.animecix.Short.log(e);
                }
            }
        }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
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

    public void releated(){
        if(id == null) return;
        Gson g = new Gson();
        RequestQueue requestQueue = App.queue(context);
        String url = "https://streaming.example/secure/titles/"
                + ("" + id).split("\\.")[0] + "/related?limit=5";
        Log.e("TITLE", url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            try {
                if(handler == null){ return;}
                ReleatedModel model = g.fromJson(response, ReleatedModel.class);
                // Delivered through the list overload of onFinish, not the single-title one that
                // get and getAll use.
                listener.onFinish(model.titles);
            }
            catch (Exception e) {
                com.ellalor.animecix.Short.log(e);
                // Parse failures pass this method to the inherited retry; network errors reach the
                // empty handler below and are dropped.
                retry(this::releated);
            }
        }, error -> {
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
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
     * Gson fills only the top-level title object of the response; any other fields are ignored.
     */
    static class Model {
        Title title;
    }

    /**
     * Response shape for the related endpoint: an array named titles.
     */
    static class ReleatedModel {
        ArrayList<Title> titles;
    }

    /**
     * Both callbacks default to no-ops, so a caller overrides just the one that matches the method
     * it calls.
     */
    public static class Listener {
        public void onFinish(Title title) {

        }
        public void onFinish(ArrayList<Title> titles) {

        }
    }
}
