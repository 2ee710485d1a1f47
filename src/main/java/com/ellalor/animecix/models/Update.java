package com.ellalor.animecix.models;

/**
 * The changelog document: the latest version and where to get it. Field names equal the JSON keys.
 */
public class Update {
    private int latestVersionCode;
    private String latestVersion;
    private String url;

    public int getLatestVersionCode() {
        return latestVersionCode;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public String getUrl() {
        return url;
    }
}
