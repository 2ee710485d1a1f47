/*
 * Plain holder of type, id, name, logo and lang strings in public fields.
 */
package com.ellalor.animecix.models;

public class WacthProvider {
    public String type;
    public String id;
    public String name;
    public String logo;
    public String lang;
}
