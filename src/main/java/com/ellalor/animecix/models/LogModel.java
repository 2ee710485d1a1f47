package com.ellalor.animecix.models;

/**
 * Holds only a video id. The field name equals the JSON key.
 */
public class LogModel {
    public int video_id;
}
