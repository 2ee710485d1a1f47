/*
 * Holds one title as a Room entity keyed by the integer id, with plain getters and setters over
 * its stored fields. The season, the pivot and the image, genre, keyword, season, video and credit
 * lists are marked @Ignore, so they exist only on the in-memory object and are not written to the
 * table. Equality and hashing both go through getIdentifier: an object carrying both season_number
 * and episode_number is compared by title_id plus those two numbers, and any other by its id
 * alone. setId accepts any object and reduces it to an int before storing.
 */
package com.ellalor.animecix.models;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.ellalor.animecix.Short;

import java.util.ArrayList;
import java.util.Objects;

@Entity
public class Title {

    /**
     * When both of these are non-null, getIdentifier switches from the plain id to the
     * title_id_season_episode form, which changes how equals and hashCode group objects.
     */
    public String episode_number;
    public String season_number;

    public String title_id;

    private String videos_url_title_id_unique;
    private String replace_url = null;
    private String certification;
    /**
     * orderVal and currentTime are public and not ignored, so they are stored as columns alongside
     * the private fields.
     */
    public int orderVal;

    public String getTagline() {
        return tagline;
    }

    private String tagline = null;
    private String trailer = null;
    private String budget = null;
    private String revenue = null;
    private int views;
    /**
     * Kept only in memory; getPivot and setPivot read and replace it, and it is null until set.
     */
    @Ignore
    Pivot pivot;


    /**
     * A non-static inner class, so every Pivot holds a reference to the Title that created it and
     * must be built through an existing instance, as in title.new Pivot().
     */
    public class Pivot {
        public int id;
        int order;
        String created_at;
    }

    public String getTrailer() {
        return trailer;
    }

    public String getBudget() {
        return budget;
    }

    public String getRevenue() {
        return revenue;
    }

    public int getViews() {
        return views;
    }

    private String affiliate_link = null;
    private String imdb_id;
    private int tmdb_id;
    private String genre = null;
    private float popularity;
    private float vote_count;
    private int season_count;
    private boolean fully_synced;
    private boolean allow_update;
    private String created_at;
    private String updated_at;
    private String language;
    private String country = null;
    private String type;
    private String rating;
    /**
     * Starts at 1 rather than the int default of 0; only setIs_ready changes it.
     */
    private int is_ready = 1;
    private String poster;
    private String backdrop;
    private String original_title;
    private String description;
    private boolean adult;
    private boolean is_series;
    private int anilist_id;
    private boolean series_ended;
    private String release_date;
    private int year;
    private boolean show_videos;
    private int episode_count;
    @PrimaryKey
    public int id;

    /**
     * Returns the int boxed as an Integer under the Object type, matching the Object parameter of
     * setId.
     */
    public Object getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Ignore
    Season season;
    @Ignore
    ArrayList<Image> images = new ArrayList<>();
    @Ignore
    ArrayList<Genre> genres = new ArrayList<>();
    @Ignore
    ArrayList<Genre> keywords = new ArrayList<>();
    @Ignore
    public ArrayList<Season> seasons = new ArrayList<>();
    @Ignore
    public ArrayList<Video> videos = new ArrayList<>();
    @Ignore
    public ArrayList<Credit> credits = new ArrayList<>();
    public int currentTime;
    private int runtime;

    public ArrayList<Genre> getKeywords() {
        return keywords;
    }

    public void setKeywords(ArrayList<Genre> keywords) {
        this.keywords = keywords;
    }

    /**
     * Builds the decimal text of id, e.g. 42 gives "42"; the dot split keeps only the part before
     * a decimal point, and if anything throws, the error goes to Short.log and the plain text is
     * returned anyway. getIdentifier falls back to this value.
     */
    public String getStringId(){
        try {
            String s = id + "";
            if (s.contains(".")) {
                return s.split("\\.")[0];
            }
        }catch (Exception e){
            Short.log(e);
        }

        return id + "";
    }

    public String getName_english() {
        return name_english;
    }

    public void setName_english(String name_english) {
        this.name_english = name_english;
    }

    private String name_english;
    private String name;


    public ArrayList<Genre> getGenres() {
        return genres;
    }

    public void setGenres(ArrayList<Genre> genres) {
        this.genres = genres;
    }



    public String getType() {
        return type;
    }

    public String getRelease_date() {
        return release_date;
    }


    public int getYear() {
        return year;
    }


    public String getDescription() {
        return description;
    }

    public String getGenre() {
        return genre;
    }


    public String getPoster() {
        return poster;
    }

    public String getBackdrop() {
        return backdrop;
    }

    public int getRuntime() {
        return runtime;
    }

    public Pivot getPivot() {
        return pivot;
    }

    public void setPivot(Pivot pivot) {
        this.pivot = pivot;
    }

    /**
     * Equal only when both objects are of the same runtime class and getIdentifier returns the
     * same string; fields other than id, title_id, season_number and episode_number play no part.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        Title title = (Title) obj;
        return getIdentifier().equals(title.getIdentifier());
    }

    /**
     * Example: title_id "7", season_number "1" and episode_number "3" give "7_1_3". If either
     * number is null the result is the id text, such as "42". A null title_id is concatenated as
     * the text null rather than throwing.
     */
    public String getIdentifier() {
        if (season_number != null && episode_number != null) return title_id + "_" + season_number + "_" + episode_number;
        return getStringId();
    }

    /**
     * Hashes the same identifier that equals compares, keeping the two consistent for HashSet and
     * HashMap use; changing season_number, episode_number, title_id or id after insertion into
     * such a collection leaves the object under its old hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getIdentifier());
    }

    public float getPopularity() {
        return popularity;
    }

    public String getImdb_id() {
        return imdb_id;
    }

    public int getTmdb_id() {
        return tmdb_id;
    }

    public int getSeason_count() {
        return season_count;
    }

    public boolean getFully_synced() {
        return fully_synced;
    }

    public boolean getAllow_update() {
        return allow_update;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }

    public String getOriginal_title() {
        return original_title;
    }

    public String getAffiliate_link() {
        return affiliate_link;
    }

    public String getCertification() {
        return certification;
    }

    public int getEpisode_count() {
        return episode_count;
    }

    public boolean getSeries_ended() {
        return series_ended;
    }

    public boolean getIs_series() {
        return is_series;
    }

    public boolean getShow_videos() {
        return show_videos;
    }

    public boolean getAdult() {
        return adult;
    }

    public String getVideos_url_title_id_unique() {
        return videos_url_title_id_unique;
    }

    public String getReplace_url() {
        return replace_url;
    }

    public int getIs_ready() {
        return is_ready;
    }

    public int getAnilist_id() {
        return anilist_id;
    }

    public String getRating() {
        return rating;
    }

    public float getVote_count() {
        return vote_count;
    }

    public Season getSeason() {
        return season;
    }

    /**
     * Converts any object to text, keeps what comes before the first dot and parses it: a Double
     * 123.0 becomes "123.0", then "123", then 123. Null becomes "null", and non-numeric text
     * throws NumberFormatException, leaving id unchanged.
     */
    public void setId(Object id) {
        this.id = Integer.parseInt((id+"").split("\\.")[0]);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRelease_date(String release_date) {
        this.release_date = release_date;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setTagline(String tagline) {
        this.tagline = tagline;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setBackdrop(String backdrop) {
        this.backdrop = backdrop;
    }

    public void setRuntime(int runtime) {
        this.runtime = runtime;
    }

    public void setTrailer(String trailer) {
        this.trailer = trailer;
    }

    public void setBudget(String budget) {
        this.budget = budget;
    }

    public void setRevenue(String revenue) {
        this.revenue = revenue;
    }

    public void setViews(int views) {
        this.views = views;
    }


    public void setPopularity(float popularity) {
        this.popularity = popularity;
    }

    public void setImdb_id(String imdb_id) {
        this.imdb_id = imdb_id;
    }

    public void setTmdb_id(int tmdb_id) {
        this.tmdb_id = tmdb_id;
    }

    public void setSeason_count(int season_count) {
        this.season_count = season_count;
    }

    public void setFully_synced(boolean fully_synced) {
        this.fully_synced = fully_synced;
    }

    public void setAllow_update(boolean allow_update) {
        this.allow_update = allow_update;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setOriginal_title(String original_title) {
        this.original_title = original_title;
    }

    public void setAffiliate_link(String affiliate_link) {
        this.affiliate_link = affiliate_link;
    }

    public void setCertification(String certification) {
        this.certification = certification;
    }

    public void setEpisode_count(int episode_count) {
        this.episode_count = episode_count;
    }

    public void setSeries_ended(boolean series_ended) {
        this.series_ended = series_ended;
    }

    public void setIs_series(boolean is_series) {
        this.is_series = is_series;
    }

    public void setShow_videos(boolean show_videos) {
        this.show_videos = show_videos;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setVideos_url_title_id_unique(String videos_url_title_id_unique) {
        this.videos_url_title_id_unique = videos_url_title_id_unique;
    }

    public void setReplace_url(String replace_url) {
        this.replace_url = replace_url;
    }

    public void setIs_ready(int is_ready) {
        this.is_ready = is_ready;
    }

    public void setAnilist_id(int anilist_id) {
        this.anilist_id = anilist_id;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setVote_count(float vote_count) {
        this.vote_count = vote_count;
    }

    public void setSeason(Season season) {
        this.season = season;
    }
}
