package com.ellalor.animecix.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.ArrayList;

/**
 * A video template: the translator (fansub) that videos name by id. Field names equal the JSON
 * keys; the id is kept as text, as callers look it up by its string form.
 */
@Entity
public class Template {
    @PrimaryKey
    @NonNull
    public String id = "";
    public String translator;
    public String translator_url;
    @Ignore
    public ArrayList<Video> videos = new ArrayList<>();
}
