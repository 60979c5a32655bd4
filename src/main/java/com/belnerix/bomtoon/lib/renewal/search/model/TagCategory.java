/*
 * Plain holder that groups a list of TagItem objects under a category name; unlike the response
 * models it has no Jackson annotations and is filled only through its setters.
 */
package com.belnerix.bomtoon.lib.renewal.search.model;

import java.util.ArrayList;

public class TagCategory {

    private ArrayList<TagItem> tags;
    private String categoryName;

    public ArrayList<TagItem> getTags() {
        return tags;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setTags(ArrayList<TagItem> tags) {
        this.tags = tags;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
