/*
 * Playback commands; seekTo and setVolume take a float whose unit this interface does not fix.
 */
package com.ellalor.animecix.listeners;

public interface RemoteControlListener {
    public void play();
    public void pause();
    public void stop();
    public void previous();
    public void next();
    public void seekTo(float l);
    public void setVolume(float l);
}
