package com.ellalor.animecix.models;

import com.google.gson.annotations.SerializedName;

/**
 * One search result: a title or a person (type "title" / "person"). Field names equal the JSON
 * keys.
 */
public class SearchItem {
    /**
     * Typed as Object, so a JSON number arrives as a Double (57 becomes 57.0).
     */
    private Object id;
    private String name;
    private Integer year;
    private String type;
    private String poster;
    @SerializedName("is_series")
    private Boolean isSeries;
    public int is_ready;

    public Object getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getYear() {
        return year;
    }

    public String getType() {
        return type;
    }

    public String getPoster() {
        return poster;
    }

    public Boolean getIsSeries() {
        return isSeries;
    }
}
