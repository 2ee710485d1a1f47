/*
 * Fetches one person by id from the site's people endpoint with Volley, parses the body with Gson
 * into a Model holding the person and the titles they are known for, and passes it to the
 * Listener. Unparsable bodies and network errors both go to MainFactory.retry. PersonFactory does
 * not override onError, so after two retries the inherited empty onError runs and the listener is
 * never called.
 */
package com.ellalor.animecix.factories;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.ellalor.animecix.App;
import com.ellalor.animecix.Short;
import com.ellalor.animecix.models.Person;
import com.ellalor.animecix.models.Title;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PersonFactory extends MainFactory {
    int id;
    Context context;
    Listener listener;


    public PersonFactory(Context context, int id, Listener listener) {
        this.context = context;
        this.id = id;
        this.listener = listener;
    }

    public void get() {
        // An id of 0 sends no request and never calls the listener.
        if (id == 0) return;
        Gson gson = new Gson();

        RequestQueue queue = App.queue(context);
        String url = "https://animecix.com/secure/people/" + id;
        Log.e("LIST", url);
        StringRequest request = new StringRequest(Request.Method.GET, url, response -> {

            try {

                Model model = gson.fromJson(response, Model.class);
                listener.onFinish(model);

            } catch (Exception e) {
                Short.log(e);
                retry(this :: get);
            }


        }, error -> {
            retry(this :: get);
        }) {
            @Override
            public Map<String, String> getHeaders() {
                final Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/87.0.4280.141 Safari/537.36 ANIMECIXMOBILE");
                return headers;
            }
        };

        // Volley itself makes no further attempts here; the delayed attempts come from
        // MainFactory.retry.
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

    public static class Listener {
        public void onFinish(Model model) {

        }
    }

    /**
     * person and knownFor are read from fields of those names in the response.
     */
    public class Model {
        public Person person;
        public ArrayList<Title> knownFor;
    }

}
