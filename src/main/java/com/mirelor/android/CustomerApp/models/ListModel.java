package com.mirelor.android.CustomerApp.models;

/**
 * One heading/content row of a detail list.
 */
public class ListModel {

    public String heading;

    public String content;

    public ListModel(String heading, String content) {
        this.heading = heading;
        this.content = content;
    }
}
