/*
 * Records which videos have had their view reported: a count above 0 for a video id means it
 * already has.
 */
package com.ellalor.animecix.daos;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.ellalor.animecix.models.LogModel;

/**
 * The videos whose view has already been reported.
 */
@Dao
public interface LogDao {
    @Query("SELECT COUNT(*) FROM LogModel WHERE video_id = :videoId")
    int getCount(int videoId);

    /**
     * A conflicting row is dropped, so a second report keeps the first row.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insert(LogModel logModel);
}
