/*
 * Holds the class type and category id that a category list request sends as Class and CateId.
 */
package com.nq.mam.activity;

public final class CategoryInfo {

    public int classType;
    public int categoryId = 0;

    @Override
    public final String toString() {
        return "curCategoryId:" + this.categoryId;
    }
}
