/*
 * Read-only record of one hand detection: rectangle, one keypoint object, confidence, id, label,
 * orientation and a point count. Getters for the first four keep an "m" prefix.
 */
package com.sensetime.ad.sdk;

public class StHand {
    private StRect mHandRect;        //检测到的手部区域
    /**
     * A single StPointF rather than an array; pointCount is kept in its own field.
     */
    private StPointF mHandPoints;   //手部关键点
    private float mScore;             //检测到手部区域的置信度
    private int mId;
    private int label;
    private int orientation;
    private int pointCount;

    public StRect getmHandRect() {
        return mHandRect;
    }

    public float getmScore() {
        return mScore;
    }

    public StPointF getmHandPoints() {
        return mHandPoints;
    }

    public int getmId() {
        return mId;
    }

    public int getLabel() {
        return label;
    }
    public int getOrientation() {
        return orientation;
    }
    public int getPointCount() {
        return pointCount;
    }

    @Override
    public String toString() {
        // Shows only the rectangle, through its own toString or as "null" when unset, and the
        // score.
        return "CvRect :" + mHandRect + ",Score :" + mScore;
    }
}
