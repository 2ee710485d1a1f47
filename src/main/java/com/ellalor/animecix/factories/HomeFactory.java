/*
 * Loads the home screen's list rows and shows the last saved copy while a fresh one downloads. The
 * constructor at once downloads the template list and, on a background thread, replaces the
 * template table with it. get() first sends any cached rows from the "HOME" preferences to the
 * listener, then fetches the remote lists. It builds a watch-history row from the "history-4"
 * database off the main thread, then goes back through handler to insert that row, save the result
 * and notify the listener again. The listener can therefore get onFinish twice per get(): once
 * with the cached rows and once with the fresh ones.
 */
package com.ellalor.animecix.factories;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;

import androidx.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.ellalor.animecix.App;
import com.ellalor.animecix.Short;
import com.ellalor.animecix.daos.TemplateDao;
import com.ellalor.animecix.databases.AppDatabase;
import com.ellalor.animecix.models.Episode;
import com.ellalor.animecix.models.Template;
import com.ellalor.animecix.models.Title;
import com.ellalor.animecix.models.home.Homable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;

@SuppressWarnings("ALL")
public class HomeFactory extends MainFactory {
    /**
     * Current rows, replaced wholesale by each successful fetch and also written to the "HOME"
     * preferences as JSON.
     */
    ArrayList<Homable> homables = new ArrayList<>();
    Context context;
    Listener listener;
    View root;

    /**
     * The template download starts here, so constructing the factory is enough to refresh the
     * template table.
     */
    public HomeFactory(Context context, View root, Listener listener) {
        this.context = context;
        this.listener = listener;
        this.root = root;
        this.templates();
    }

    public void templates() {
        RequestQueue queue = App.queue(context);
        StringRequest request = new StringRequest(Request.Method.GET, "https://media-hub.example/templatecache.json", response -> {
            try {
                // strip a UTF-8 byte order mark decoded as three Latin-1 characters
                if (response.startsWith("\u00ef\u00bb\u00bf")) response = response.substring(3);
                // This checks only that the body is a JSON array; a malformed body throws, and the
                // catch below calls retry() and logs the error.
                new JSONArray(response);
                Gson gson = new Gson();
                TemplateDao templateDao = App.database(context.getApplicationContext(), AppDatabase.class, "template").templateDao();
                String json = response;
                // Deleting and inserting run on the same background task, so the table is emptied
                // first and then refilled with the full downloaded array.
                AsyncTask.execute(() -> {
                    templateDao.nukeTable();
                    templateDao.insertAll(gson.fromJson(json, Template[].class));
                });
            } catch (Exception e) {
                retry(this::templates);
                Short.log(e);
            }
        }, error -> {
            // Only a 303 status calls retry(); every error is logged.
            if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 303)
                retry(this::templates);
            Short.log(error);
        }) {
            @Override
            @NonNull
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                map.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/87.0.4280.141 Safari/537.36 ANIMECIXMOBILE");
                return map;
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


    public void get() {
        Gson gson = new Gson();
        SharedPreferences preferences = context.getSharedPreferences("HOME", Context.MODE_PRIVATE);
        // If the cache is missing or empty, the listener is not called here and waits for the
        // network result.
        Homable[] homables = gson.fromJson(preferences.getString("HOME", "[]"), Homable[].class);
        if (homables.length > 0) {
            this.homables = new ArrayList<>(Arrays.asList(homables));
            listener.onFinish(this.homables);
        }

        RequestQueue queue = App.queue(context);
        StringRequest request = new StringRequest(Request.Method.GET, "https://media-hub.example/homecache.json", response -> {
            try {
                // strip a UTF-8 byte order mark decoded as three Latin-1 characters
                if (response.startsWith("\u00ef\u00bb\u00bf")) response = response.substring(3);
                Model model = gson.fromJson(response, Model.class);
                // The fetched lists replace the cached rows before the history row is added.
                this.homables = model.lists;
                // The history row starts empty and is filled on the background thread below.
                Homable homable = new Homable("Kaldığın yerden devam et");
                homable.setItems(new ArrayList<>());

                try {
                    AsyncTask.execute(() -> {
                        try {
                            ArrayList<Title> titles = new ArrayList<>();
                            // Each stored episode becomes a Title of type "episode" that carries
                            // its ids, season, episode number, name and poster.
                            for (Episode episode : App.database(context.getApplicationContext(), AppDatabase.class, "history-4").historyDao().getAll()) {
                                Title title = new Title();
                                title.setName(episode.getName());
                                title.id = episode.id;
                                title.title_id = episode.getTitleId() + "";
                                title.season_number = episode.getSeasonNumber() + "";
                                title.setPoster(episode.getPoster());
                                title.episode_number = episode.getEpisodeNumber() + "";
                                title.setType("episode");
                                titles.add(title);
                            }
                            // controlHitory removes any earlier entry with the same title_id
                            // before the current one is added, so each title keeps only its latest
                            // episode, in database order.
                            for (Title title : titles) {
                                try {
                                    if (controlHitory(homable.getItems(), title))
                                        homable.getItems().add(title);
                                } catch (Exception exception) {
                                    Short.log(exception);
                                }
                            }

                            // When handler is null, the fresh rows are neither cached nor sent to
                            // the listener.
                            if (handler != null)
                                handler.post(() -> {
                                    // The history row is added only when there is at least one
                                    // other row, which makes the add at index 1 valid, and only
                                    // when the history holds at least one entry.
                                    if (this.homables.size() > 0 && homable.getItems().size() > 0) {
                                        // newest history first, at most 11 entries
                                        ArrayList<Title> historyItems = homable.getItems();
                                        Collections.reverse(historyItems);
                                        ArrayList<Title> newTitles = new ArrayList<>();
                                        for (int i = 0; i < historyItems.size(); i++) {
                                            if (i < 11)
                                                newTitles.add(historyItems.get(i));
                                        }
                                        homable.setItems(newTitles);
                                        // The history row becomes the second row, right after the
                                        // first fetched list.
                                        this.homables.add(1, homable);
                                    }
                                    // The cache is written even when no history row was added, so
                                    // the next get() starts from these rows.
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString("HOME", gson.toJson(this.homables));
                                    editor.apply();
                                    listener.onFinish(this.homables);
                                });


                        } catch (Exception exception) {
                            Short.log(exception);
                        }


                    });
                } catch (Exception e) {
                    Short.log(e);

                }


            } catch (Exception e) {
                Short.log(e);
                // A body that Gson cannot read, or a failure while setting up history, leads to
                // retry() for another get().
                retry(this::get);
            }
        }, error -> {
            try {
                // A redirect status (302 or 303) goes to retry(); any other failure is treated as
                // being offline.
                if (error != null && error.networkResponse != null && ((error.networkResponse.statusCode == 303) || (error.networkResponse.statusCode == 302))) {

                    retry(this::get);
                } else {
                    try {
                        if (root != null) {
                            // Without a root view nothing is shown, and the error is logged only
                            // when the snackbar is shown.
                            Snackbar snackbar = Snackbar.make(root, "Çevrimdışısınız", Snackbar.LENGTH_LONG);
                            snackbar.setAction("Yenile", (v) -> get());
                            snackbar.show();
                            Short.log(error);
                        }
                    } catch (Exception e) {
                        Short.log(e);
                    }

                }

            } catch (Exception e) {
                Short.log(e);
            }

        }) {

            @Override
            @NonNull
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                map.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/87.0.4280.141 Safari/537.36 ANIMECIXMOBILE");
                return map;
            }


        };
        // retry() throws the error back at once, so Volley does not resend and hands the failure
        // to the error listener.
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
     * Gson target for the home JSON: the ordered list of rows.
     */
    class Model {
        ArrayList<Homable> lists;
    }

    /**
     * The default onFinish does nothing, so implementers override only what they need.
     */
    public interface Listener {
        default void onFinish(ArrayList<Homable> homables) {

        }
    }

    // removes earlier entries of the same title so only the latest one is kept
    private boolean controlHitory(ArrayList<Title> items, Title title) {
        try {
            Iterator<Title> iterator = items.iterator();
            while (iterator.hasNext()) {
                // Removing through the iterator avoids a ConcurrentModificationException while the
                // list is scanned.
                if (iterator.next().title_id.equals(title.title_id)) iterator.remove();
            }
        } catch (Exception ignored) {

        }
        // The result is always true; the method's real effect is the removal of duplicates from
        // items.
        return true;
    }

    @Override
    public void onError(Runnable runnable) {
        try {
            if (root != null) {
                Snackbar snackbar = Snackbar.make(root, "Ana Sayfa Yenilenemedi", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("Tekrar Dene", (v) -> runnable.run());
                snackbar.show();
            }
        } catch (Exception e) {
            Short.log(e);
        }
    }

}
