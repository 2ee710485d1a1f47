/*
 * Room entity for one season of a title: its scalar fields become columns read and written through
 * the getters and setters, while the episodes and credits lists live only in memory. Equality
 * ignores the database id and compares the season number and the owning title_id, so a season is
 * identified by its place in the title rather than by its row.
 */
package com.ellalor.animecix.models;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.ArrayList;
import java.util.Objects;

@Entity
public class Season {

    /**
     * A float primary key keys rows exactly only while ids stay at or below 16,777,216, the
     * largest range in which float holds every integer.
     */
    @PrimaryKey
    private float id;
    /**
     * Stays null when no release date was supplied.
     */
    private String release_date = null;
    private String poster;
    private int number;
    private int title_id;
    private String title_tmdb_id = null;
    private float allow_update;
    private String created_at;
    private String updated_at;
    private int episode_count;
    private boolean fully_synced;
    private String name;
    private String overview;
    private String type;
    @Ignore
    public ArrayList<Episode> episodes = new ArrayList<>();
    @Ignore
    public ArrayList<Credit> credits = new ArrayList<>();

    public float getId() {
        return id;
    }

    public String getRelease_date() {
        return release_date;
    }

    public String getPoster() {
        return poster;
    }

    public int getNumber() {
        return number;
    }

    public int getTitle_id() {
        return title_id;
    }

    public String getTitle_tmdb_id() {
        return title_tmdb_id;
    }

    public float getAllow_update() {
        return allow_update;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public int getEpisode_count() {
        return episode_count;
    }

    public boolean getFully_synced() {
        return fully_synced;
    }

    public String getName() {
        return name;
    }

    public String getOverview() {
        return overview;
    }

    public String getType() {
        return type;
    }

    public void setId(float id) {
        this.id = id;
    }

    public void setRelease_date(String release_date) {
        this.release_date = release_date;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setTitle_id(int title_id) {
        this.title_id = title_id;
    }

    public void setTitle_tmdb_id(String title_tmdb_id) {
        this.title_tmdb_id = title_tmdb_id;
    }

    public void setAllow_update(float allow_update) {
        this.allow_update = allow_update;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setEpisode_count(int episode_count) {
        this.episode_count = episode_count;
    }

    public void setFully_synced(boolean fully_synced) {
        this.fully_synced = fully_synced;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOverview(String overview) {
        this.overview = overview;
    }

    public void setType(String type) {
        this.type = type;
    }
    /**
     * Example: seasons with ids 7 and 9 but both number 2 and title_id 15 are equal, so a HashSet
     * keeps only the first one added.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Season season = (Season) o;
        return number == season.number && title_id == season.title_id;
    }

    /**
     * Hashes the same two fields that equals compares, so equal seasons always land in the same
     * hash bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(number, title_id);
    }
}
