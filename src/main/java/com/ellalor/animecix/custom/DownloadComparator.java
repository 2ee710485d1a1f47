/*
 * Sorts download items by name in natural order by splitting each name into alternating runs of
 * digits and non-digits. Matching runs are compared pairwise until one differs.
 */
package com.ellalor.animecix.custom;

import com.ellalor.animecix.models.DownloadItem;

import java.util.Comparator;

/**
 * Natural order for download names: digit runs compare as numbers, so "Ep 2" sorts before "Ep 10".
 * A null name sorts before any other name.
 */
public class DownloadComparator implements Comparator<DownloadItem> {

    @Override
    public int compare(DownloadItem downloadItem, DownloadItem t1) {
        String uName = downloadItem.name,
                otherName = t1.name;

        // A null name is equal to another null and sorts before any non-null name.
        if(uName == null)
            return otherName == null ? 0 : -1;
        if(otherName == null)
            return 1;

        int lenU = uName.length(),
            lenOther = otherName.length();

        int iU = 0, iOther = 0;

        // Each pass takes one chunk from each name. Indexes advance by the chunk lengths and stop
        // when either name runs out.
        while (iU < lenU && iOther < lenOther){
            String currentPartU = getChunk(uName,lenU,iU);
            iU+=currentPartU.length();

            String currentPartOther = getChunk(otherName,lenOther,iOther);
            iOther+=currentPartOther.length();

            int comparePart;

            if(isDigit(currentPartU.charAt(0)) && isDigit(currentPartOther.charAt(0))){

                // Numeric chunks: the longer number is larger, equal lengths compare digit by digit
                int length = currentPartU.length();
                // "2" vs "10": the lengths 1 and 2 give -1, so "Ep 2" comes first. "007" vs "7"
                // gives 2, so leading zeros sort later.
                comparePart = length - currentPartOther.length();
                if (comparePart == 0) {
                    int j = 0;
                    while (true) {
                        if (j >= length) {
                            comparePart = 0;
                            break;
                        } else if (((comparePart = (currentPartU.charAt(j) - currentPartOther.charAt(j))) != 0)) {
                            break;
                        } else {
                            j++;
                        }
                    }
                }
            }else {
                // Text chunks, and a digit chunk against a text chunk, compare with
                // String.compareTo, which is case-sensitive and goes by char codes.
                comparePart = currentPartU.compareTo(currentPartOther);
            }

            if(comparePart != 0)
                return comparePart;
        }

        // All compared chunks were equal and one name ran out, so the shorter name sorts first.
        // Two identical names give 0.
        return lenU - lenOther;

    }

    /**
     * Only ASCII 0 to 9 count; other Unicode digits are treated as text.
     */
    private final boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }


    /**
     * Returns the longest run of all-digit or all-non-digit characters starting at marker. It
     * always holds at least one char, so callers always advance. marker must be less than slength.
     */
    private final String getChunk(String s, int slength, int marker) {
        StringBuilder chunk = new StringBuilder();
        char c = s.charAt(marker);
        chunk.append(c);
        marker++;
        if (isDigit(c)) {
            while (marker < slength) {
                c = s.charAt(marker);

                if (!isDigit(c)) {
                    break;
                }
                chunk.append(c);
                marker++;
            }
        } else {
        while (marker < slength) {
            c = s.charAt(marker);
            if (isDigit(c)) {
                break;
            }
            chunk.append(c);
            marker++;
        }
    }
        return chunk.toString();
}


}
