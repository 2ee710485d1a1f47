package com.ellalor.animecix.daos;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.ellalor.animecix.models.Template;

/**
 * The cached video templates.
 */
@Dao
public interface TemplateDao {
    @Query("DELETE FROM Template")
    void nukeTable();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(Template... templates);

    /**
     * Null when no template has this id.
     */
    @Query("SELECT * FROM Template WHERE id = :id")
    Template getById(String id);
}
