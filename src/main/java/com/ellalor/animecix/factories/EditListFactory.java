/*
 * Sends edits for one remote list id through Volley. get() loads the list, post() replaces its
 * details and items, reorder() sends a new item order, and add() and remove() change one item.
 * Each request method returns at once when id is 0, queues its request on the queue from
 * App.queue, and reports through the Listener callback. get() and remove() also store the returned
 * titles in the titles field, which the other methods only log. Parse failures hand a rerun of the
 * same call to retry(), and most network errors go to Short.Error with that same rerun.
 */
package com.ellalor.animecix.factories;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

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
import com.ellalor.animecix.custom.MuDialog;
import com.ellalor.animecix.models.List;
import com.ellalor.animecix.models.Title;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class EditListFactory extends MainFactory {
    /**
     * Replaced by the response's titles in get() and remove(); post(), reorder() and add() only
     * log its size.
     */
    ArrayList<Title> titles = new ArrayList<>();
    Listener listener;
    /**
     * True by default. When it is false, add() and reorder() show no success toast, and add()
     * offers removal instead of the error dialog when the request fails.
     */
    boolean showToast = true;
    Context context;
    /**
     * Remote list id; a value of 0 makes every request method return without sending anything or
     * calling the listener.
     */
    int id;

    public EditListFactory(Context context, int id, Listener listener, boolean... showToast) {
        this.context = context;
        this.listener = listener;
        this.id = id;
        // The varargs flag lets callers omit it: new EditListFactory(ctx, 5, l) keeps showToast
        // true, while passing false as a fourth argument turns it off; any extra values are
        // ignored.
        if (showToast != null && showToast.length > 0) this.showToast = showToast[0];
    }

    /**
     * Fetches the list sorted by pivot order ascending and parses the body into Model. A body that
     * fails to parse, or has no items, throws inside the try, and get itself is handed to retry().
     * On success, titles is replaced before the listener receives the model.
     */
    @SuppressWarnings("WeakerAccess")
    public void get() {
        if (id == 0) return;
        Gson gson = new Gson();

        RequestQueue queue = App.queue(this.context);
        String url = "https://lists.example/secure/lists/" + id + "?sortBy=pivot.order&sortDir=asc";
        Log.e("LIST", url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
                        Model model = gson.fromJson(response, Model.class);
                        this.titles = model.items.data;
                        listener.onFinish(model);
                        Log.e("LIST", this.titles.size() + "");
                    }catch (Exception e){
                        Short.log(e);
                        retry(this::get);
                    }
                }, error -> Short.Error(this.context, "Liste Güncellenemedi", error, this::get)) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> params = new HashMap<>();
                params.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/87.0.4280.141 Safari/537.36 ANIMECIXMOBILE");
                return params;
            }
        };
        // Each request waits up to 50000 ms. Because retry() rethrows the error, Volley gives up
        // after the first failure even though the retry count reports 2.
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
        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }
    /**
     * Serializes putModel with Gson, copies it into a JSONObject and sends it as a POST whose JSON
     * carries _method = "PUT" from PutModel, together with the list details and the full item
     * list.
     */
    @SuppressWarnings("WeakerAccess")
    public void post(PutModel putModel) {
        if (id == 0) return;
        Gson gson = new Gson();


        RequestQueue queue = App.queue(this.context);
        String url = "https://lists.example/secure/lists/" + id;
        Log.e("LIST", url);
        try {
            String json = gson.toJson(putModel);
            JSONObject jsonObject = new JSONObject(json);
            Log.e("LIST", jsonObject.toString());
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                    response -> {
                        Log.e("LIST", response.toString());
                        try {
                            Model model = gson.fromJson(response.toString(), Model.class);
                            listener.onFinish(model);
                            Log.e("LIST", this.titles.size() + "");
                        }catch (Exception e){
                            Short.log(e);
                            // A response that fails to parse first reports null to the listener
                            // and then hands post(putModel) to retry().
                            listener.onFinish(null);
                            retry(()->post(putModel));
                        }
                    }, error -> {
                Short.log(error);
                Short.Error(this.context, "Liste Güncellenemedi", error,()->post(putModel));
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Accept", "application/json");
                    headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/87.0.4280.141 Safari/537.36 ANIMECIXMOBILE");
                    return headers;
                }

                // Sends the JSON as UTF-8 bytes, matching the application/json Content-Type set in
                // the headers above.
                public byte[] getBody() {
                    return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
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
            // Add the request to the RequestQueue.
            queue.add(request);
        } catch (Exception e) {
            Short.log(e);
        }
    }

    /**
     * Sends the new order as an object keyed by position strings: ids [7, 3] becomes
     * {"itemIds":{"0":7,"1":3}}.
     */
    @SuppressWarnings("WeakerAccess")
    public void reorder(ArrayList<Object> ids) {
        if (id == 0) return;
        Gson gson = new Gson();

        RequestQueue queue = App.queue(this.context);
        String url = "https://lists.example/secure/lists/" + id + "/reorder";
        Log.e("LIST", url);
        try {
            JSONObject orderModel = new JSONObject();
            JSONObject itemIds = new JSONObject();
            int index=0;
            for (Object itemId : ids) {
                itemIds.put(String.valueOf(index),itemId);
                index++;
            }
            orderModel.put("itemIds",itemIds);
            Log.e("LIST", orderModel.toString());
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, orderModel,
                    response -> {
                        Log.e("LIST", response.toString());
                        try {
                            SuccessModel model = gson.fromJson(response.toString(), SuccessModel.class);
                            // A success status only shows the toast; unlike add(), a successful
                            // reorder does not call the listener. A null status throws and is
                            // handled like a parse failure.
                            if (model.status.equals("success") && this.showToast)
                                Toast.makeText(this.context, "Liste güncellendi.", Toast.LENGTH_SHORT).show();
                            Log.e("LIST", this.titles.size() + "");
                        }catch (Exception e){
                            Short.log(e);
                            listener.onFinish(null);
                            retry(()->reorder(ids));
                        }
                    }, error -> {
                Short.log(error);
                Short.Error(this.context, "Liste Güncellenemedi", error,()->reorder(ids));
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Accept", "application/json");
                    headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/87.0.4280.141 Safari/537.36 ANIMECIXMOBILE");
                    return headers;
                }

                public byte[] getBody() {
                    return orderModel.toString().getBytes(StandardCharsets.UTF_8);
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
            // Add the request to the RequestQueue.
            queue.add(request);
        } catch (Exception e) {
            Short.log(e);
        }
    }

    /**
     * POSTs the item's id and type. On a success status it shows the toast when enabled and calls
     * the listener with an empty Model whose list and items are null. Any other status produces no
     * callback.
     */
    @SuppressWarnings("WeakerAccess")
    public void add(Item item) {
        if (id == 0) return;
        Gson gson = new Gson();

        RequestQueue queue = App.queue(this.context);
        String url = "https://lists.example/secure/lists/" + id + "/add";
        Log.e("LIST", url);
        try {
            String json = gson.toJson(item);
            JSONObject jsonObject = new JSONObject(json);
            Log.e("LIST", jsonObject.toString());
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                    response -> {
                        Log.e("LIST", response.toString());
                        try {
                            SuccessModel model = gson.fromJson(response.toString(), SuccessModel.class);
                            if (model.status.equals("success")) {
                                if (this.showToast)
                                    Toast.makeText(this.context, "Liste güncellendi.", Toast.LENGTH_SHORT).show();
                                listener.onFinish(new Model());
                            }
                            Log.e("LIST", this.titles.size() + "");
                        }catch (Exception e){
                            Short.log(e);
                            retry(()->add(item));
                        }
                    }, error -> {
                Short.log(error);
                // With showToast off, a failed add opens a dialog offering to remove the item;
                // confirming calls remove(item), and cancelling reports null to the listener.
                if (this.showToast)
                    Short.Error(this.context, "Liste Güncellenemedi", error,()->add(item));
                else
                    new MuDialog(context).setTitleText("Listeden kaldır")
                            .setMessage("Bu anime zaten listede. Kaldırmak ister misiniz?")
                            .setConfirmButton("Kaldır",(dialog,which)->remove(item))
                            .setCancelButton("İptal",(dialog,which)->listener.onFinish(null))
                            .show();
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Accept", "application/json");
                    headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/87.0.4280.141 Safari/537.36 ANIMECIXMOBILE");
                    return headers;
                }

                public byte[] getBody() {
                    return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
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
            // Add the request to the RequestQueue.
            queue.add(request);
        } catch (Exception e) {
            Short.log(e);
        }
    }

    /**
     * Uses the GET StringRequest constructor and, like get(), expects the updated list in the
     * response and stores its titles.
     */
    public void remove(Item item) {
        if (id == 0) return;
        Gson gson = new Gson();

        RequestQueue queue = App.queue(this.context);
        // itemId is an Object, and a number Gson reads into an Object is a Double, so 12.0 prints
        // as "12.0" and the replace turns it into "12" for the query string.
        String url = "https://lists.example/remove_listable.php?id=" + String.valueOf(item.itemId).replace(".0", "") + "&list_id=" + id;
        Log.e("LIST", url);

        StringRequest stringRequest = new StringRequest(url,
                response -> {
                    try {
                        Model model = gson.fromJson(response, Model.class);
                        this.titles = model.items.data;
                        listener.onFinish(model);
                        Log.e("LIST", this.titles.size() + "");
                    }catch (Exception e){
                        Short.log(e);
                        retry(()->remove(item));
                    }
                }, error -> {
            Short.log(error);
            Short.Error(this.context, "Liste Güncellenemedi", error,()->remove(item));
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> params = new HashMap<>();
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
        // Add the request to the RequestQueue.
        queue.add(stringRequest);

    }

    /**
     * Builds an Error from 0 and the list-update message, shows it in an ErrorDialog, and runs the
     * given runnable from the dialog's listener; failures while building the dialog are only
     * logged.
     */
    @Override
    public void onError(Runnable runnable) {
        try {
            ErrorDialog errorDialog = new ErrorDialog(context);
            errorDialog.show(new com.ellalor.animecix.models.Error(0,"Liste Güncellenemedi","",""));
            errorDialog.setListener(runnable::run);
        }catch (Exception e){
            Short.log(e);
        }
    }

    /**
     * Callers subclass this and override onFinish; the base version does nothing. model is null
     * after a failed parse in post() or reorder(), and after the removal prompt in add() is
     * cancelled.
     */
    @SuppressWarnings("WeakerAccess")
    static public class Listener {
        public void onFinish(Model model) {
        }
    }

    /**
     * Only status is read, and only the exact value "success" counts as done.
     */
    private class SuccessModel {
        public String status;
    }

    static public class OrderModel {
        public Map<Integer,Object> itemIds;
    }

    static public class PutModel {
        public String _method = "PUT";
        public List details;
        public ArrayList<PutItem> items;
    }

    public static class Item {
        /**
         * Declared as Object so it accepts whatever number type the caller or Gson supplies;
         * remove() strips ".0" from its text form.
         */
        public Object itemId;
        public String itemType;
    }

    public static class PutItem {
        public Object id;
        public String type;
    }

    /**
     * Response shape used by get(), post() and remove(): the list itself plus a paginated items
     * object whose data holds the titles.
     */
    static public class Model {
        public List list;
        public Pagination items;
    }

    static public class Pagination {
        public ArrayList<Title> data;
    }


}
