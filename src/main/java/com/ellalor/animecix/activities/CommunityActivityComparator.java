package com.ellalor.animecix.activities;

import com.ellalor.animecix.models.Video;

import java.util.function.Function;
import java.util.function.ToDoubleFunction;
import java.util.function.ToIntFunction;
import java.util.function.ToLongFunction;

import java.util.Comparator;

/**
 * Orders Video items by Short.getOrder with the captured value, lower first, so every comparison
 * in one sort uses the same value.
 */
public final class CommunityActivityComparator implements Comparator {
    public final String value;

    public CommunityActivityComparator(String value) {
        this.value = value;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        // The casts throw ClassCastException if the sorted collection holds anything other than
        // Video.
        return Integer.compare(com.ellalor.animecix.Short.getOrder((Video) o1, value), com.ellalor.animecix.Short.getOrder((Video) o2, value));
    }

    @Override
    public Comparator reversed() {
        return Comparator.super.reversed();
    }

    public Comparator thenComparing(Function keyExtractor) {
        return Comparator.super.thenComparing(keyExtractor);
    }

    public Comparator thenComparing(Function keyExtractor, Comparator keyComparator) {
        return Comparator.super.thenComparing(keyExtractor, keyComparator);
    }

    @Override
    public Comparator thenComparing(Comparator other) {
        return Comparator.super.thenComparing(other);
    }

    public Comparator thenComparingDouble(ToDoubleFunction keyExtractor) {
        return Comparator.super.thenComparingDouble(keyExtractor);
    }

    public Comparator thenComparingInt(ToIntFunction keyExtractor) {
        return Comparator.super.thenComparingInt(keyExtractor);
    }

    public Comparator thenComparingLong(ToLongFunction keyExtractor) {
        return Comparator.super.thenComparingLong(keyExtractor);
    }
}
