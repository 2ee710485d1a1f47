/*
 * Plain holder of flags, counters and strings with no logic; every field is public and read
 * directly.
 */
package com.ellalor.animecix.models;

public class Status {
    public boolean much;
    public boolean a_d_d;
    public boolean up;
    public boolean closed;
    public int current;
    public int max;
    public boolean upvideo;
    public String discord_url;
    public String ua;
    public String a_d;
    public boolean commentsDisabled;
    public boolean useDirect;
    public boolean maintenance;
}
