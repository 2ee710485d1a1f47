/*
 * Callback given one boolean, isWatchlist, when an item add finishes.
 */
package com.ellalor.animecix.listeners;

public interface OnItemAddListener {
    void onFinish(boolean isWatchlist);
}
