package com.ellalor.animecix.models;

import android.net.Uri;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A video source of a title or an episode. Field names equal the JSON keys; season and episode
 * are 0 for a movie's videos.
 */
@Entity
public class Video {
    @PrimaryKey
    public int id;
    public String name;
    public String url;
    public String type;
    public String category;
    public String thumbnail;
    public String language;
    public int season;
    public int episode;
    public int title_id;
    public int template;
    public String user_id;

    /**
     * Set only for a file that is already downloaded; not stored.
     */
    @Ignore
    public Uri uri;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getSeason() {
        return season;
    }

    public int getEpisode() {
        return episode;
    }

    public int getTitle_id() {
        return title_id;
    }

    public int getTemplate() {
        return template;
    }

    public String getUser_id() {
        return user_id;
    }
}
