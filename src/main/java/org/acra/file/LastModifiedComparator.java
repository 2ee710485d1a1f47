/*
 * Orders files by last-modified time, oldest first, so sorting a list with it puts the
 * earliest-modified file at the front. compare reads each file's timestamp once and compares the
 * two values; the other overrides pass straight to Comparator's default methods, using raw types.
 */
package org.acra.file;

import java.util.function.Function;
import java.util.function.ToDoubleFunction;
import java.util.function.ToIntFunction;
import java.util.function.ToLongFunction;

import java.io.File;
import java.util.Comparator;

final class LastModifiedComparator implements Comparator<File> {

    @Override
    public int compare(File file1, File file2) {
        final long lastModifiedFile1 = file1.lastModified();
        final long lastModifiedFile2 = file2.lastModified();

        // Comparing with < and == avoids the overflow that subtracting two longs into an int could
        // cause; for example, times 1000 and 2000 give -1. A missing file reports 0, so it sorts
        // as oldest.
        if (lastModifiedFile1 < lastModifiedFile2) {
            return -1;
        } else if (lastModifiedFile1 == lastModifiedFile2) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Through the default method, this gives newest-first order.
     */
    @Override
    public Comparator reversed() {
        return Comparator.super.reversed();
    }

    @Override
    public Comparator thenComparing(Function keyExtractor) {
        return Comparator.super.thenComparing(keyExtractor);
    }

    @Override
    public Comparator thenComparing(Function keyExtractor, Comparator keyComparator) {
        return Comparator.super.thenComparing(keyExtractor, keyComparator);
    }

    @Override
    public Comparator thenComparing(Comparator other) {
        return Comparator.super.thenComparing(other);
    }

    @Override
    public Comparator thenComparingDouble(ToDoubleFunction keyExtractor) {
        return Comparator.super.thenComparingDouble(keyExtractor);
    }

    @Override
    public Comparator thenComparingInt(ToIntFunction keyExtractor) {
        return Comparator.super.thenComparingInt(keyExtractor);
    }

    @Override
    public Comparator thenComparingLong(ToLongFunction keyExtractor) {
        return Comparator.super.thenComparingLong(keyExtractor);
    }
}
