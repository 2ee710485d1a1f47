/*
 * Room database with only the LogModel table, where logDao() is the single access point and Room
 * generates the implementation.
 */
package com.ellalor.animecix.databases;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.ellalor.animecix.daos.LogDao;
import com.ellalor.animecix.models.LogModel;

/**
 * Opened as "log-1".
 */
@Database(entities = {LogModel.class}, version = 1, exportSchema = false)
public abstract class LogDatabase extends RoomDatabase {
    public abstract LogDao logDao();
}
