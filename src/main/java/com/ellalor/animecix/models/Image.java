package com.ellalor.animecix.models;

/**
 * An image of a title (Title.images). No field of it is read.
 */
public class Image {
}
