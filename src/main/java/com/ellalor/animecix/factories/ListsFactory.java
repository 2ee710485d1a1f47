/*
 * Loads, creates and deletes a user's lists over the site's HTTP API with Volley, and hands the
 * loaded lists to a Listener. get fetches the lists for the stored user id and parses them with
 * Gson. delete and add post JSON bodies and, when the server answers with a success status, call
 * get again so the listener sees the new state. Failed loads and deletes go through
 * MainFactory.retry and end in this class's onError dialog, while a failed add shows its own
 * dialog whose button runs add again. With a user id of 0, get and add return at once.
 */
package com.ellalor.animecix.factories;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.ellalor.animecix.App;
import com.ellalor.animecix.Short;
import com.ellalor.animecix.custom.ErrorDialog;
import com.ellalor.animecix.models.List;
import com.ellalor.animecix.views.ErrorView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ListsFactory extends MainFactory {
    /**
     * Starts empty and is replaced by the parsed list on each successful get.
     */
    ArrayList<List> lists = new ArrayList<>();

    Context context;
    Listener listener;

    /**
     * Hides MainFactory's handler field: retry and destroy use the inherited one, while add only
     * tests this one, which nothing here sets to null.
     */
    Handler handler = new Handler();

    /**
     * User whose lists are read and who owns new lists; 0 makes get and add return without sending
     * anything.
     */
    int id;


    public ListsFactory(Context context, int id, Listener listener) {
        this.context = context;
        this.listener = listener;
        this.id = id;
    }


    public void get() {
        if(id == 0) return;

        Log.e("LISTS", "" + id);

        Gson gson = new Gson();

        RequestQueue queue = App.queue(context);
        String url = "https://animecix.com/secure/lists?userId=" + id;
        Log.e("LISTS", url);
        // A body that Gson cannot map, or one without a pagination object, throws inside this
        // callback and is retried the same way as a network error.
        StringRequest request = new StringRequest(Request.Method.GET, url, response -> {

            try {

                Model model = gson.fromJson(response, Model.class);
                lists = model.pagination.data;

                // The listener receives the same list object that this factory keeps in lists.
                listener.onFinish(lists);


                Log.e("MYLISTS", "" + lists.size());

            } catch (Exception e) {
                Short.log(e);
                // Schedules get again after 3000 ms through MainFactory.retry; once the instance
                // has used its two retries, onError shows the dialog instead.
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

        // Throwing from retry makes Volley give up after the first attempt, which has a 50000 ms
        // timeout, so the only retries are the delayed ones from MainFactory.retry.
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

    /**
     * Deletes one list by its id; the parameter hides the user id field, so the 0 check applies to
     * the list id. Example: delete(42) sends a body with listIds [42] and _method DELETE, then
     * reloads the lists on success.
     */
    public void delete(int id) {
        if(id == 0) return;

        RequestQueue queue = App.queue(context);
        try {

            Gson gson = new Gson();
            DeleteModel deleteModel = new DeleteModel();
            ArrayList<Integer> listIds = new ArrayList<>();
            listIds.add(id);
            deleteModel.listIds = listIds;

            // The Gson output is turned into a JSONObject so the same body can be given to
            // JsonObjectRequest and returned again from getBody.
            JSONObject postData = new JSONObject(gson.toJson(deleteModel));
            Log.e("LISTS", postData.toString());

            // Sent as POST; the server reads the real method from X-HTTP-Method-Override
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://animecix.com/secure/lists", postData, response -> {

                StatusModel status = gson.fromJson(response.toString(), StatusModel.class);
                // Any status other than success is ignored, with no reload and no retry.
                if (status.status.equals("success")) {

                    get();

                }


            }, error -> {
                Short.log(error);
                // The closure captures this list id, so a delayed retry deletes the same list.
                retry(() -> {
                    delete(id);

                });
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    final Map<String, String> headers = new HashMap<>();
                    headers.put("X-HTTP-Method-Override", "DELETE");
                    headers.put("Content-Type", "application/json");
                    headers.put("Accept", "application/json");
                    headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/87.0.4280.141 Safari/537.36 ANIMECIXMOBILE");
                    return headers;
                }

                @Override
                public byte[] getBody() {
                    return postData.toString().getBytes(StandardCharsets.UTF_8);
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

        } catch (Exception e) {
            Short.log(e);

        }

    }

    /**
     * Creates a private, empty list owned by the stored user, with a fixed name, an empty
     * description and no auto-update value, then reloads the lists on success.
     */
    public void add() {
        if(id == 0) return;

        RequestQueue queue = App.queue(context);
        try {


            Gson gson = new Gson();
            PostModel postModel = new PostModel();
            postModel.details = new List();
            postModel.details.setName("Yeni Liste");
            postModel.details.setDescription("");
            postModel.details.setAutoUpdate(null);
            postModel.details.setPublic(false);
            postModel.details.setUserId(id);
            postModel.items = new ArrayList<>();

            JSONObject postData = new JSONObject(gson.toJson(postModel));
            Log.e("LISTS", postData.toString());

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://animecix.com/secure/lists", postData, response -> {

                StatusModel status = gson.fromJson(response.toString(), StatusModel.class);
                if (status.status.equals("success")) {

                    get();

                }


            }, error -> {


                // This path does not use MainFactory.retry: each failure shows a dialog whose
                // button calls add again, so how often it retries is up to the user.
                try {
                    if(context != null && handler != null) {
                        ErrorDialog errorDialog = new ErrorDialog(context);
                        errorDialog.setListener(() -> {

                            add();

                        });
                        // Status code and status text are taken from the network response through
                        // ErrorView, and the last field carries the Volley error's text.
                        errorDialog.show(new com.ellalor.animecix.models.Error(ErrorView.statusCode(error.networkResponse), "Yeni Liste Oluşturulamadı", ErrorView.statusText(error.networkResponse), error.toString()));
                    }


                } catch (Exception e) {
                    Short.log(e);

                }

                Short.log(error);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    final Map<String, String> headers = new HashMap<>();
                    headers.put("X-HTTP-Method-Override", "POST");
                    headers.put("Content-Type", "application/json");
                    headers.put("Accept", "application/json");
                    headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/87.0.4280.141 Safari/537.36 ANIMECIXMOBILE");
                    return headers;
                }

                @Override
                public byte[] getBody() {
                    return postData.toString().getBytes(StandardCharsets.UTF_8);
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

        } catch (Exception e) {
            Short.log(e);

        }

    }


    @Override
    public void onError(Runnable runnable) {
        try {
            ErrorDialog errorDialog = new ErrorDialog(context);
            errorDialog.show(new com.ellalor.animecix.models.Error(0, "Liste Güncellenemedi", "", ""));
            errorDialog.setListener(() -> {

                runnable.run();

            });


        } catch (Exception e) {
            Short.log(e);

        }

    }

    /**
     * Plain class with an empty onFinish, so callers subclass it and override only what they need.
     */
    public static class Listener {
        public void onFinish(ArrayList<List> lists) {

        }
    }

    /**
     * Gson target for the load response, read as an object whose pagination.data holds the lists.
     */
    static
    class Model {
        public Pagination pagination;


    }

    static class Pagination {
        public ArrayList<List> data;
    }

    /**
     * Reads only the status field of create and delete responses.
     */
    static private class StatusModel {
        public String status;
    }

    /**
     * Body for delete; _method repeats the DELETE that the override header also carries.
     */
    static class DeleteModel {
        public ArrayList<Integer> listIds;
        public String _method = "DELETE";
    }

    /**
     * Body for add: details holds the new list's fields and items is sent as an empty array.
     */
    public static class PostModel {
        public List details;

        public ArrayList<Object> items;
    }
}
