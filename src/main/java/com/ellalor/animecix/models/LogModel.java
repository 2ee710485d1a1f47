/*
 * Room entity with a single column, so each video_id is stored at most once.
 */
package com.ellalor.animecix.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class LogModel {
    @PrimaryKey
    public int video_id;
}
