/*
 * Bundles two strings with a dialog's create and close callbacks.
 */
package com.ellalor.animecix.listeners;

public interface DialogData {
    public String s1();
    public String s2();
    public DialogCreateListener getDialogCreateListener();
    public DialogCloseListener getDialogCloseListener();
}
