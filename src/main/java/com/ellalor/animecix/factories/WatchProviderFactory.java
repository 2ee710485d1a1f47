/*
 * Holds a context and a tmdbId string; get takes the app-wide Volley queue from App.queue and
 * builds a JSON GET request whose response and error handlers are empty.
 */
package com.ellalor.animecix.factories;

import com.ellalor.animecix.App;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;

class WatchProviderFactory extends MainFactory {
    String tmdbId;
    Context context;
    public WatchProviderFactory(Context context, String tmdbId){
        this.context = context;
        this.tmdbId = tmdbId;
    }

    public void get(){
        RequestQueue queue = App.queue(context);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "", null, response -> {

        }, error -> {

        });
    }
}
