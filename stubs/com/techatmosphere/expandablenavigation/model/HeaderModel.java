/*
 * Stand-in for HeaderModel of the techatmosphere expandable-navigation library, which no registry
 * serves: a drawer header (title, icon) with its child rows, as DashboardActivity builds it and
 * com.fenberio.demo.ExpandableNavigationListView shows it.
 */
package com.techatmosphere.expandablenavigation.model;

import java.util.ArrayList;
import java.util.List;

public class HeaderModel {
    private final String title;
    private final int resource;
    private final List<ChildModel> childModelList = new ArrayList<>();

    public HeaderModel(String title, int resource) {
        this(title, resource, false);
    }

    /** hasChild marks a header that gets children; the children added decide what it shows. */
    public HeaderModel(String title, int resource, boolean hasChild) {
        this.title = title;
        this.resource = resource;
    }

    public HeaderModel addChildModel(ChildModel childModel) {
        childModelList.add(childModel);
        return this;
    }

    public String getTitle() {
        return title;
    }

    public int getResource() {
        return resource;
    }

    public List<ChildModel> getChildModelList() {
        return childModelList;
    }
}
