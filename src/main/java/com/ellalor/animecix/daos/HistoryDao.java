package com.ellalor.animecix.daos;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.ellalor.animecix.models.Episode;

import java.util.List;

/**
 * The watch history: one row per watched episode, by episode id. orderVal grows with each watch.
 */
@Dao
public interface HistoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Episode> episodes);

    /**
     * Oldest first.
     */
    @Query("SELECT * FROM Episode ORDER BY orderVal ASC")
    List<Episode> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Episode episode);

    /**
     * The order value for the next entry: one more than the highest stored, 0 when empty.
     */
    @Query("SELECT IFNULL(MAX(orderVal) + 1, 0) FROM Episode")
    int getLastOrder();

    /**
     * The saved position of an episode, 0 when it has none.
     */
    @Query("SELECT currentTime FROM Episode WHERE id = :id")
    int getCurrentTime(int id);

    @Query("SELECT COUNT(*) FROM Episode WHERE id = :id")
    int getCountByEpisode(int id);

    @Query("DELETE FROM Episode WHERE id = :id")
    void deleteEpisode(int id);

    @Query("DELETE FROM Episode WHERE title_id = :titleId")
    void deleteByTitle(int titleId);
}
