package com.ellalor.animecix.databases;

import androidx.room.RoomDatabase;

import com.ellalor.animecix.daos.SharedDao;

/**
 * Room generates the implementation; sharedDao() is its only DAO accessor.
 */
public abstract class SharedDatabase extends RoomDatabase {
    public abstract SharedDao sharedDao();


}
