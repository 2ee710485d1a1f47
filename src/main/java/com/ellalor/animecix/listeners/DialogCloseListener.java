/*
 * Callback with no arguments that runs when a dialog closes.
 */
package com.ellalor.animecix.listeners;

public interface DialogCloseListener {
    void onClose();
}
