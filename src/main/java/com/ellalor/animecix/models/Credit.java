package com.ellalor.animecix.models;

import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A person credited on a title. Field names equal the JSON keys; the pivot holds the role.
 */
@Entity
public class Credit {
    @PrimaryKey
    public int id;
    public String name;
    public String poster;
    @Embedded(prefix = "pivot_")
    public Pivot pivot;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public Pivot getPivot() {
        return pivot;
    }
}
