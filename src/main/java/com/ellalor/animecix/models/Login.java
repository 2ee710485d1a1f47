package com.ellalor.animecix.models;

/**
 * Groups user, settings and watchlist in one object.
 */
public class Login {
    public User user;
    public Settings settings;
    public WatchList watchlist;
}
