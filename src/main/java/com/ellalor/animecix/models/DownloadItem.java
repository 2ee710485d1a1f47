/*
 * Describes one downloaded file by its name, path, content Uri and size.
 */
package com.ellalor.animecix.models;

import android.net.Uri;

import java.util.Objects;

public class DownloadItem {
    public String name;
    public String path;
    public Uri uri;
    public int size;

    public DownloadItem(String name, String path, Uri uri, int size) {
        this.name = name;
        this.path = path;
        this.uri = uri;
        this.size = size;
    }
    /**
     * Equality and hashCode use path alone, so items that share a path but differ in name or size
     * are equal, and a HashSet keeps only one of them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DownloadItem that = (DownloadItem) o;
        return Objects.equals(path, that.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(path);
    }
}
