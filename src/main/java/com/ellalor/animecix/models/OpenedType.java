/*
 * Room entity that stores a type string against a url; the constructor leaves id at its default 0.
 */
package com.ellalor.animecix.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class OpenedType {
    @PrimaryKey
    public int id;
    public String url;
    public String type;
    public OpenedType(String url, String type) {
        this.url = url;
        this.type = type;
    }
}
