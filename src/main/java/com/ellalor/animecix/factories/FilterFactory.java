/*
 * Builds a paged, filtered catalogue query, fetches it with Volley and hands the decoded titles to
 * a Listener. Each setter stores one query fragment, resets paging and immediately calls get(), so
 * every change triggers a fresh request for the first page. get() joins the fragments, parses the
 * pagination JSON, keeps next and previous page values for next() and prev(), and drops
 * adult-rated titles unless showAdult is set. On failure the listener gets onFinish(null) then
 * onError; a 302 or 303 status goes to retry(), and any other failure shows a dialog whose button
 * re-runs get().
 */
package com.ellalor.animecix.factories;

import android.content.Context;
import android.util.Log;

import androidx.annotation.IntDef;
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
public class FilterFactory extends MainFactory {

    /**
     * Constants for setSortingDirection: ASC selects ":asc", and any other value selects ":desc".
     */
    public static final int ASC = 0;
    public static final int DSC = 1;
    ArrayList<Title> titles = new ArrayList<>();
    /**
     * Each filter holds a ready query fragment that get() appends after raw in a fixed order; an
     * empty string leaves that filter out of the URL.
     */
    String lastOrder = "&order=popularity";
    String orderDirection = ":desc";
    String genre = "";
    String type = "&type=series";
    String link = "";
    String released = "";
    String stars = "";
    String tag = "";
    String raw = "https://media-hub.example/secure/titles?onlyStreamable=true&perPage=16";
    /**
     * An empty next_url means the first page; null means the last response reported no next page,
     * which makes shouldNext() false. prev_url stores the server value as received.
     */
    String next_url = "", prev_url;
    public boolean showAdult;
    Listener listener;
    Context context;

    /**
     * One dialog is reused across failures, so get() cancels it before showing the next error.
     */
    private final ErrorDialog dialog;

    public FilterFactory(Context context) {
        this.context = context;
        dialog = new ErrorDialog(context);
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void get() {
        // With the defaults the tail is "&order=popularity:desc&type=series", followed by any page
        // fragment held in next_url.
        link = raw + lastOrder + orderDirection + genre + tag + type + released + stars + next_url;
        Log.e("FILTER", link);
        RequestQueue queue = App.queue(context);
        StringRequest request = new StringRequest(Request.Method.GET, link, response -> {
            try {

                Model model = new Gson().fromJson(response, Model.class);

                // Each "/?" becomes "&" so the page URL can be appended to raw's existing query:
                // for example "x/?page=2" turns into "x&page=2".
                if (model.pagination.next_page_url != null)
                    next_url = model.pagination.next_page_url.replace("/?","&");
                else
                    next_url = null;
                prev_url = model.pagination.prev_page_url;
                ArrayList<Title> titles = new ArrayList<>();
                // If data is null, the listener still receives an empty list rather than null.
                if (model.pagination.data != null)

                    // adult-rated titles are only listed when showAdult is set
                    for (Title title : model.pagination.data) {
                        // A null certification matches none of the three ratings, so that title is
                        // always kept.
                        String cert = title.getCertification();
                        if ("R".equalsIgnoreCase(cert) || "NC-17".equalsIgnoreCase(cert) || "MA".equalsIgnoreCase(cert)) {
                            if (showAdult)
                                titles.add(title);
                        } else {
                            titles.add(title);
                        }
                    }
                listener.onFinish(titles);
            } catch (Exception e) {

                // Parse failures, such as a missing pagination object, report onFinish(null)
                // before onError, so the UI can stop loading before it handles the error.
                listener.onFinish(null);
                listener.onError(e);
            }
        }, error -> {
            Log.e("HATA", link);
            listener.onFinish(null);
            listener.onError(error);
            // Only 302 and 303 responses go to retry(); every other status, and a failure with no
            // response at all, shows the dialog.
            if (error.networkResponse == null || (error.networkResponse.statusCode != 302 && error.networkResponse.statusCode != 303)) {
                // Without a network response the dialog shows status code 0.
                int statusCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;
                try {
                    if (dialog.isShowing())
                        dialog.cancel();
                } catch (Exception e) {
                    Short.log(e);
                }
                try {
                    com.ellalor.animecix.models.Error error_ = new com.ellalor.animecix.models.Error(statusCode,
                            "Animeler Getirilemedi",
                            ErrorView.statusText(statusCode),
                            error.toString());
                    dialog.show(error_);
                    // The dialog's action re-runs get() with the current filters and page
                    // fragment.
                    dialog.setListener(this::get);
                } catch (Exception e) {
                    Short.log(e);
                }

            } else {
                retry(this::get);
            }
        }) {
            @Override
            @NonNull
            public Map<String, String> getHeaders() {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/87.0.4280.141 Safari/537.36 ANIMECIXMOBILE");
                return hashMap;
            }
        };
        // retry() throws the error straight back, so Volley does not resend the request and passes
        // the failure to the error listener once the 50-second timeout ends.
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

    public void setShowAdult(boolean showAdult) {
        this.showAdult = showAdult;
        // Changing the adult setting drops the page fragment so the list reloads from page one.
        this.next_url = "";
        get();
    }

    /**
     * Gson targets for the response: the top-level pagination object and its page fields.
     */
    class Model {
        Pagination pagination;
    }

    class Pagination {
        int current_page;
        ArrayList<Title> data;
        String next_page_url;
        String prev_page_url;
    }

    /**
     * The direction string is appended right after lastOrder, giving, for example,
     * "&order=popularity:asc".
     */
    public void setSortingDirection(@Order int direction) {
        if (direction == ASC) {
            orderDirection = ":asc";
        } else {
            orderDirection = ":desc";
        }
        this.next_url = "";
        get();
    }

    public void clear() {
        lastOrder = "&order=popularity";
        // Direction and type become empty here, not their initial ":desc" and "&type=series", so
        // after clear() the URL carries no direction and no type filter.
        orderDirection = "";
        type = "";
        genre = "";
        released = "";
        stars = "";
        next_url = "";
        tag = "";
        get();
    }

    public void next() {
        if (!shouldNext()) return;
        // shouldNext() rules out null and "", so the replace works on a real page fragment.
        next_url = next_url.replace("/?", "&");
        get();
    }

    public boolean shouldNext() {
        return next_url != null && !next_url.equals("");
    }

    public void prev() {
        // When there is no previous page, next_url becomes "" and the first page is loaded.
        next_url = prev_url != null ? prev_url.replace("/?", "&") : "";
        get();
    }

    public void setOrder(String order) {
        // Setters insert values exactly as given; for example setReleased("2010", "2020") stores
        // "&released=2010,2020", and each setter resets to page one.
        lastOrder = "&order=" + order;
        next_url = "";
        get();
    }

    public void setTag(String tag) {
        this.tag = "&tag=" + tag;
        next_url = "";
        get();
    }
    public void setGenre(String genre) {
        this.genre = "&genre=" + genre;
        next_url = "";
        get();
    }

    public void setType(String type) {
        this.type = "&type=" + type;
        next_url = "";
        get();
    }

    public void setReleased(String from, String to) {
        released = "&released=" + from + "," + to;
        next_url = "";
        get();
    }

    public void setStars(String min, String max) {

        stars = "&score=" + min + "," + max;
        next_url = "";
        get();
    }

    /**
     * Default no-op callbacks; subclasses override only what they need, and onError prints the
     * stack trace unless overridden.
     */
    public static class Listener {
        public void onFinish(ArrayList<Title> titles) {

        }

        public void onError(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lint-only constraint that limits setSortingDirection arguments to ASC or DSC.
     */
    @IntDef({ASC, DSC})
    public @interface Order {

    }
}
