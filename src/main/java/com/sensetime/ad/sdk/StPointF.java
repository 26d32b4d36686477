/*
 * Mutable point with public float coordinates, used for face, body, hand and crowd keypoints.
 */
package com.sensetime.ad.sdk;

public class StPointF {

    public float x;
    public float y;

    public StPointF() {
        // The no-argument form starts at the origin (0, 0).
        this.x = .0f;
        this.y = .0f;
    }

    public StPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public StPointF(StPointF ptf) {
        // Copies both values, so later changes to ptf leave this point as it is; a null ptf throws
        // NullPointerException.
        x = ptf.x;
        y = ptf.y;
    }

    @Override
    public String toString() {
        return "StPointF(" + x + ", " + y + ")";
    }
}
