/*
 * Room access to a single cached title spread over seven tables. Reads use LIMIT 1 or read whole
 * tables, because only one title's data is expected to be present at a time. The nuke methods
 * empty a table and the insert methods replace rows by key, so refreshing the cache means deleting
 * first and then inserting. Genres and keywords share the Genre table and are told apart by the
 * type column.
 */
package com.ellalor.animecix.daos;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.ellalor.animecix.models.Credit;
import com.ellalor.animecix.models.Episode;
import com.ellalor.animecix.models.Genre;
import com.ellalor.animecix.models.OpenedType;
import com.ellalor.animecix.models.Season;
import com.ellalor.animecix.models.Title;
import com.ellalor.animecix.models.Video;

import java.util.List;

/**
 * The one cached title (see SharedFactory): the title row, its seasons, the episodes of one
 * season, its videos, genres and keywords (one table, told apart by their type), credits, and
 * how it was opened.
 */
@Dao
public abstract class SharedDao {

    /**
     * Emptying the table first leaves only the next row that setOpenedType stores for
     * getOpenedType to read.
     */
    @Query("DELETE FROM OpenedType")
    public abstract void nukeOpenedType();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void setOpenedType(OpenedType openedType);

    @Query("SELECT * FROM OpenedType LIMIT 1")
    public abstract OpenedType getOpenedType();

    @Query("DELETE FROM Title")
    public abstract void nukeTitle();

    @Query("DELETE FROM Episode")
    public abstract void nukeEpisodes();

    @Query("DELETE FROM Season")
    public abstract void nukeSeasons();

    @Query("DELETE FROM Video")
    public abstract void nukeVideos();

    @Query("DELETE FROM Genre")
    public abstract void nukeGenres();

    @Query("DELETE FROM Credit")
    public abstract void nukeCredits();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertTitle(Title title);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertVideos(List<Video> videos);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertSeasons(List<Season> seasons);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertCredits(List<Credit> credits);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertGenres(List<Genre> genres);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertEpisodes(List<Episode> episodes);

    /**
     * Each single-field getter reads the first Title row; when the table is empty the String
     * getters return null.
     */
    @Query("SELECT backdrop FROM Title LIMIT 1")
    public abstract String getBackDrop();

    @Query("SELECT name FROM Title LIMIT 1")
    public abstract String getTitleName();

    @Query("SELECT poster FROM Title LIMIT 1")
    public abstract String getPoster();

    @Query("SELECT * FROM Title LIMIT 1")
    public abstract Title getFullTitle();

    /**
     * 0 when no title is cached.
     */
    @Query("SELECT id FROM Title LIMIT 1")
    public abstract int getTitleId();

    /**
     * Sorted by season number, so the order does not depend on the order of insertion.
     */
    @Query("SELECT * FROM Season ORDER BY number ASC")
    public abstract List<Season> getSeasons();

    @Query("SELECT * FROM Video")
    public abstract List<Video> getVideos();

    @Query("SELECT * FROM Credit")
    public abstract List<Credit> getCredits();

    /**
     * The two wrappers fix the type to "genre" or "keyword" for the query below.
     */
    public List<Genre> getGenres() {
        return getGenres("genre");
    }

    public List<Genre> getKeywords() {
        return getGenres("keyword");
    }

    @Query("SELECT * FROM Genre WHERE type = :type")
    public abstract List<Genre> getGenres(String type);

    /**
     * The number of the season whose episodes are cached, 0 when none are.
     */
    @Query("SELECT season_number FROM Episode LIMIT 1")
    public abstract int getSeasonNumber();

    /**
     * Room maps the 0 or 1 of the comparison to the boolean.
     */
    @Query("SELECT COUNT(*) > 0 FROM Episode")
    public abstract boolean hasEpisode();

    @Query("SELECT * FROM Episode ORDER BY episode_number ASC")
    public abstract List<Episode> getEpisodes();

    /**
     * Null when the cached season has no episode of this number.
     */
    @Query("SELECT * FROM Episode WHERE episode_number = :episodeNumber LIMIT 1")
    public abstract Episode getEpisodeByNumber(int episodeNumber);

    /**
     * Counts every cached episode of the stored season, whether or not it has videos.
     */
    @Query("SELECT COUNT(*) FROM Episode")
    public abstract int getEpisodeCount();

    /**
     * Episodes that have a cached video in this language.
     */
    @Query("SELECT COUNT(*) FROM Episode WHERE episode_number IN (SELECT episode FROM Video WHERE language = :language)")
    public abstract int getEpisodeCount(String language);

    /**
     * Episodes numbered from start to end, both included.
     */
    @Query("SELECT * FROM Episode WHERE episode_number BETWEEN :start AND :end ORDER BY episode_number ASC")
    public abstract List<Episode> getEpisodes(int start, int end);

    /**
     * Joins the inclusive range with the language filter. For start 1, end 12 and a language with
     * videos only for episodes 1 and 3, it returns those two episodes, each once even when several
     * of their videos match.
     */
    @Query("SELECT * FROM Episode WHERE episode_number BETWEEN :start AND :end AND episode_number IN (SELECT episode FROM Video WHERE language = :language) ORDER BY episode_number ASC")
    public abstract List<Episode> getEpisodes(String language, int start, int end);
}
