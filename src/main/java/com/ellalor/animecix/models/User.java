package com.ellalor.animecix.models;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user. Stored as JSON under "User" in the "USER" preferences.
 */
public class User {
    private int id;
    private String email;
    @SerializedName("display_name")
    private String displayName;
    private String avatar;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    /**
     * The id of the user's watchlist, which is a list like any other.
     */
    @SerializedName("watchlist_id")
    private int watchList;

    public int getId() {
        return id;
    }

    public int getWatchList() {
        return watchList;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
