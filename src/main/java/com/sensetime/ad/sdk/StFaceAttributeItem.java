package com.sensetime.ad.sdk;

/**
 * One face attribute: a category key, a label string and a float score. StAttributeResult indexes
 * these by category and reads either the score or the label.
 */
public class StFaceAttributeItem {
	private String mCategory;
	private String mLabel;
	private float mScore;
	public String getCategory() {
		return mCategory;
	}
	public String getLabel() {
		return mLabel;
	}
	public float getScore() {
		return mScore;
	}

}
