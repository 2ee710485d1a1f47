package com.ellalor.animecix.daos;

import com.ellalor.animecix.models.Title;

import java.util.List;

/**
 * The cached watchlist (table Title). Implemented by hand in WatchListDao_Impl, which
 * AppDatabase.watchListDao() hands out; so this is not a Room @Dao.
 */
public interface WatchListDao {
    /**
     * Inserts all titles in one transaction.
     */
    void insertAll(List<Title> titleList);

    void nukeTable();

    /**
     * All titles ordered by orderVal.
     */
    List<Title> getAll();
}
