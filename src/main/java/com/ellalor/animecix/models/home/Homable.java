package com.ellalor.animecix.models.home;

import com.ellalor.animecix.models.Title;

import java.util.ArrayList;

/**
 * A row of the home screen: a name and its titles. Field names equal the JSON keys.
 */
public class Homable {
    private String name;
    private ArrayList<Title> items;

    public Homable(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Title> getItems() {
        return items;
    }

    public void setItems(ArrayList<Title> items) {
        this.items = items;
    }
}
