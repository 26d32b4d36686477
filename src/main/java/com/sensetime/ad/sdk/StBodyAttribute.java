/*
 * One body attribute as a category name and a label string, with getters only.
 */
package com.sensetime.ad.sdk;

public class StBodyAttribute {
    private String mCategory;
    private String mLabel;

    public String getCategory() {
        return mCategory;
    }

    public String getLabel() {
        return mLabel;
    }
}
