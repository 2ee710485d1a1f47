package com.ellalor.animecix.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * A genre or a keyword of a title; both come in this shape and share one table. The JSON key
 * "type" tells them apart ("genre" or "keyword"), and their ids are counted apart.
 */
@Entity(primaryKeys = {"id", "type"})
public class Genre {
    public int id;
    public String name;
    public String display_name;
    @NonNull
    public String type = "";

    public String getName() {
        return name;
    }

    public String getDisplay_name() {
        return display_name;
    }
}
