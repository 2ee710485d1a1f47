package com.ellalor.animecix.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Objects;

/**
 * Episode of a season. Field names equal the JSON keys. The same class is the row of the watch
 * history (orderVal and currentTime belong to it) and of the cached season's episodes.
 */
@Entity
public class Episode {
    @PrimaryKey
    public int id;
    public int orderVal;
    public int currentTime;

    public String name;
    public String poster;
    public String description;
    public String release_date;
    public String type;
    public Integer title_id;
    public Integer season_number;
    public Integer episode_number;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Integer getTitleId() {
        return title_id;
    }

    public void setTitleId(int title_id) {
        this.title_id = title_id;
    }

    public Integer getSeasonNumber() {
        return season_number;
    }

    public void setSeasonNumber(int season_number) {
        this.season_number = season_number;
    }

    public Integer getEpisodeNumber() {
        return episode_number;
    }

    public void setEpisodeNumber(int episode_number) {
        this.episode_number = episode_number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getDescription() {
        return description;
    }

    public String getReleaseDate() {
        return release_date;
    }

    public void setReleaseDate(String release_date) {
        this.release_date = release_date;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Two entries are equal when title, season and episode numbers match, so an episode is found
     * by indexOf in a list read afresh from the database.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Episode episode = (Episode) o;
        return Objects.equals(title_id, episode.title_id) && Objects.equals(season_number, episode.season_number) && Objects.equals(episode_number, episode.episode_number);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title_id, season_number, episode_number);
    }
}
