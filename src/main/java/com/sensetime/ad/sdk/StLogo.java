/*
 * One logo detection result with a rectangle, score, label and orientation. Unlike the other
 * result records it has a setter, which replaces the rectangle.
 */
package com.sensetime.ad.sdk;

public class StLogo {

    private StRect mRect;
    private float mScore;
    private int label;
    private int orientation;

    public float getmScore() {
        return mScore;
    }

    public int getLabel() {
        return label;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setmHandRect(StRect mRect) {
        this.mRect = mRect;
    }

    public StRect getmRect() {
        return mRect;
    }

    /**
     * Returns the same field as getmScore.
     */
    public float getScore() {
        return mScore;
    }

    @Override
    public String toString() {
        return "CvRect :" + mRect + ",Score :" + mScore;
    }
}
