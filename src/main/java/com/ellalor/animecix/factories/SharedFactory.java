/*
 * Keeps one opened title and its related rows in a local database through SharedDao, so screens
 * can store a title once and read it back in parts. setTitle clears every title table and writes
 * the title with its videos, seasons, credits, keywords, genres and the current season's episodes.
 * The getters rebuild a full or reduced Title, or return single fields and lists. The opened type
 * is stored the same way, by clearing its table and inserting the new value.
 */
package com.ellalor.animecix.factories;

import android.content.Context;


import com.ellalor.animecix.App;
import com.ellalor.animecix.daos.SharedDao;
import com.ellalor.animecix.databases.SharedDatabase;
import com.ellalor.animecix.models.Episode;
import com.ellalor.animecix.models.OpenedType;
import com.ellalor.animecix.models.Season;
import com.ellalor.animecix.models.Title;
import com.ellalor.animecix.models.Video;

import java.util.ArrayList;

public class SharedFactory extends MainFactory {
    Context context;
    SharedDao sharedDao;

    public SharedFactory(Context context) {
        this.context = context;
        // Every SharedFactory shares the app's one database instance on the file "shared-3".
        this.sharedDao = App.database(context.getApplicationContext(), SharedDatabase.class, "shared-3").sharedDao();
    }

    public void setOpenedType(OpenedType openedType) {
        // Clears first so the new value replaces the stored one instead of adding to it.
        sharedDao.nukeOpenedType();
        sharedDao.setOpenedType(openedType);

    }

    public OpenedType getOpenedType() {
        return sharedDao.getOpenedType();
    }

    void nuke() {

        sharedDao.nukeTitle();
        sharedDao.nukeEpisodes();
        sharedDao.nukeSeasons();
        sharedDao.nukeVideos();
        sharedDao.nukeGenres();
        sharedDao.nukeCredits();

    }

    public void setTitle(Title title) {
        // Clears the tables of the previous title first, so readers never mix rows from two
        // titles.
        nuke();

        sharedDao.insertTitle(title);
        sharedDao.insertVideos(title.videos);
        sharedDao.insertSeasons(title.seasons);
        sharedDao.insertCredits(title.credits);
        // Keywords and genres are both written through insertGenres, and reads get them back
        // through getKeywords and getGenres.
        sharedDao.insertGenres(title.getKeywords());

        // Episodes are stored only for the title's current season, and only when that season has
        // an episode list.
        if (title.getSeason() != null && title.getSeason().episodes != null) {
            sharedDao.insertEpisodes(title.getSeason().episodes);

        }

        sharedDao.insertGenres(title.getGenres());

    }

    /**
     * Returns an empty string for any field other than backdrop, name or poster.
     */
    public String getTitleField(String field) {
        if (field.equals("backdrop")) {
            return sharedDao.getBackDrop();
        } else if (field.equals("name")) {
            return sharedDao.getTitleName();
        } else if (field.equals("poster")) {
            return sharedDao.getPoster();
        }
        return "";
    }

    public ArrayList<Season> getSeasons() {
        return new ArrayList<>(sharedDao.getSeasons());
    }

    public ArrayList<Episode> getEpisodes() {
        return new ArrayList<>(sharedDao.getEpisodes());
    }

    public Episode getEpisode(int episodeNumber) {

        return sharedDao.getEpisodeByNumber(episodeNumber);

    }

    public ArrayList<Video> getVideos() {
        return new ArrayList<>(sharedDao.getVideos());
    }

    public Title getTitle() {
        return getTitle(0);
    }

    /**
     * Rebuilds the stored title with all its parts. A non-zero stored season number overrides the
     * argument; otherwise the argument picks the season. Example: with a stored number of 3,
     * getTitle() attaches the stored episodes to the season numbered 3, or leaves the season null
     * if no season has that number.
     */
    public Title getTitle(int season) {
        Title title = sharedDao.getFullTitle();
        title.videos = new ArrayList<>(sharedDao.getVideos());
        title.setGenres(new ArrayList<>(sharedDao.getGenres()));
        title.seasons = new ArrayList<>(sharedDao.getSeasons());
        title.credits = new ArrayList<>(sharedDao.getCredits());

        title.setKeywords(new ArrayList<>(sharedDao.getKeywords()));

        if (sharedDao.getSeasonNumber() != 0) season = sharedDao.getSeasonNumber();

        Season se = null;
        // If several seasons share the number, the last one in the list wins.
        for (Season s : title.seasons) {
            if (s.getNumber() == season) se = s;
        }
        if (se != null) {
            se.episodes = new ArrayList<>(sharedDao.getEpisodes());
            se.setTitle_id(title.id);
        }
        title.setSeason(se);


        return title;
    }


    public Title getSmallTitle() {
        return getSmallTitle(0);
    }

    /**
     * Same season choice as getTitle, but only the title row and its seasons are read, and the
     * chosen season gets no episodes.
     */
    public Title getSmallTitle(int season) {
        Title title = sharedDao.getFullTitle();
        title.seasons = new ArrayList<>(sharedDao.getSeasons());

        if (sharedDao.getSeasonNumber() != 0) season = sharedDao.getSeasonNumber();

        Season se = null;
        for (Season s : title.seasons) {
            if (s.getNumber() == season) se = s;
        }
        if (se != null) {
            se.setTitle_id(title.id);
        }
        title.setSeason(se);

        return title;
    }

    public boolean hasEpisode() {
        return sharedDao.hasEpisode();

    }

    public int getTitleId() {
        return sharedDao.getTitleId();
    }

    public int getEpisodeCount() {
        return sharedDao.getEpisodeCount();
    }

    public int getEpisodeCount(String language) {
        return sharedDao.getEpisodeCount(language);
    }

    public ArrayList<Episode> getEpisodes(int start, int end) {
        return new ArrayList<>(sharedDao.getEpisodes(start, end));

    }

    public ArrayList<Episode> getEpisodes(String language, int start, int end) {
        return new ArrayList<>(sharedDao.getEpisodes(language, start, end));
    }

}
