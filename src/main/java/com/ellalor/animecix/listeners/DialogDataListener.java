/*
 * Supplies a DialogData on request, through its one method.
 */
package com.ellalor.animecix.listeners;

public interface DialogDataListener {
    public DialogData getDialogData();
}
