/*
 * Holds one watch-list entry as public fields and converts it to and from the app's Title model by
 * a Gson round trip. The object is serialized to JSON and read back as the other class, so values
 * carry over only where field names and types match. Gson builds WatchList through its no-argument
 * constructor, so fields absent from the Title JSON keep their initial values, such as is_ready =
 * 1.
 */
package com.ellalor.animecix.entities;

import com.google.gson.Gson;
import com.ellalor.animecix.models.Title;

public class WatchList {
    public int id;

    public int anilist_id;
    public String poster;
    public String name;
    public String release_date;
    public String created_at;
    public boolean allow_update;
    public boolean show_videos;
    public String updated_at;

    public String videos_url_title_id_unique;
    public String original_title;
    public String imdb_id;
    public int year;
    public int runtime;
    public int views;
    public int tmdb_id;
    public float vote_count;
    public int episode_count;
    public int season_count;
    public boolean series_ended;
    public boolean fully_synced;
    public boolean adult;
    public boolean is_series;

    public String description;
    public String backdrop;
    public String type;
    public String name_english;
    public String language;



    public int is_ready = 1;

    public String rating;

    public String trailer = null;

    public String genre = null;
    public String certification;
    public String tagline = null;
    public String budget = null;
    public String revenue = null;
    public String country = null;
    public String affiliate_link = null;
    public String replace_url = null;

    public float popularity;

    public WatchList() {
    }

    /**
     * Each call uses a new Gson instance; a field whose name has no match on the other class is
     * dropped silently rather than causing a failure.
     */
    public Title convertToTitle() {
        Gson gson = new Gson();
        String json = gson.toJson(this);
        return gson.fromJson(json, Title.class);
    }
    public static WatchList convertFromTitle(Title title) {
        Gson gson = new Gson();
        String json = gson.toJson(title);
        return gson.fromJson(json, WatchList.class);
    }


}
