package com.ellalor.animecix.factories;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

class WatchProviderFactory extends MainFactory {
    String tmdbId;
    Context context;
    public WatchProviderFactory(Context context, String tmdbId){
        this.context = context;
        this.tmdbId = tmdbId;
    }

    public void get(){
        RequestQueue queue = Volley.newRequestQueue(context);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "", null, response -> {

        }, error -> {

        });
    }
}
