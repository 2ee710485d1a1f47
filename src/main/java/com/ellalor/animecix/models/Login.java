/*
 * Holder of the user, settings and watchlist returned together.
 */
package com.ellalor.animecix.models;

import com.ellalor.animecix.entities.WatchList;

public class Login {
    public User user;
    public Settings settings;
    public WatchList watchlist;
}
