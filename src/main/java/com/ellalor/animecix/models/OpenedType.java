package com.ellalor.animecix.models;

/**
 * The constructor leaves id at 0 until it is set directly.
 */
public class OpenedType {
    public int id;
    public String url;
    public String type;
    public OpenedType(String openedLink, String type) {
        this.url = openedLink;
        this.type = type;
    }
}
