package com.ellalor.animecix.databases;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.ellalor.animecix.daos.HistoryDao;
import com.ellalor.animecix.daos.TemplateDao;
import com.ellalor.animecix.daos.WatchListDao;
import com.ellalor.animecix.daos.WatchListDao_Impl;
import com.ellalor.animecix.models.Episode;
import com.ellalor.animecix.models.Template;
import com.ellalor.animecix.models.Title;

/**
 * Opened under several file names (history-4, template, watchlist-3); each caller uses the table
 * of its own file. watchListDao() is the hand-written WatchListDao_Impl, not one Room generates.
 */
@Database(entities = {Episode.class, Template.class, Title.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private WatchListDao watchListDao;

    public abstract HistoryDao historyDao();

    public abstract TemplateDao templateDao();

    public WatchListDao watchListDao() {
        if (watchListDao == null) watchListDao = new WatchListDao_Impl(this);
        return watchListDao;
    }
}
