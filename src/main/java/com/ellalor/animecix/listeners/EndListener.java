/*
 * Two callbacks with no arguments, one for normal end and one for error.
 */
package com.ellalor.animecix.listeners;

public interface EndListener {
    public void onFinish();
    public void onError();
}
