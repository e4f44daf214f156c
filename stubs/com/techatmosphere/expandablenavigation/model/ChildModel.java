/*
 * Stand-in for ChildModel of the techatmosphere expandable-navigation library, which no registry
 * serves: one titled child row under a drawer header.
 */
package com.techatmosphere.expandablenavigation.model;

public class ChildModel {
    private final String title;

    public ChildModel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
