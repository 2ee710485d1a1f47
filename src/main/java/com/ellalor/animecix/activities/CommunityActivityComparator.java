package com.ellalor.animecix.activities;

import com.ellalor.animecix.models.Video;

import java.util.Comparator;

/**
 * Orders Video items by Short.getOrder with the captured value, lower first, so every comparison
 * in one sort uses the same value.
 */
public final class CommunityActivityComparator implements Comparator<Video> {
    public final String value;

    public CommunityActivityComparator(String value) {
        this.value = value;
    }

    @Override
    public final int compare(Video o1, Video o2) {
        return Integer.compare(com.ellalor.animecix.Short.getOrder(o1, value), com.ellalor.animecix.Short.getOrder(o2, value));
    }
}
