/*
 * Declares the Room database that holds seven entity tables (titles, seasons, episodes, videos,
 * genres, credits and opened types) at schema version 1 with schema export turned off, and hands
 * out SharedDao as its only data-access object.
 */
package com.ellalor.animecix.databases;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.ellalor.animecix.daos.SharedDao;
import com.ellalor.animecix.models.Credit;
import com.ellalor.animecix.models.Episode;
import com.ellalor.animecix.models.Genre;
import com.ellalor.animecix.models.OpenedType;
import com.ellalor.animecix.models.Season;
import com.ellalor.animecix.models.Title;
import com.ellalor.animecix.models.Video;

@Database(entities = {Title.class, Season.class, Episode.class, Video.class, Genre.class, Credit.class, OpenedType.class}, version = 1, exportSchema = false)
public abstract class SharedDatabase extends RoomDatabase {
    public abstract SharedDao sharedDao();


}
