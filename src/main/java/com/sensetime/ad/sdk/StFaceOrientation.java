/*
 * Integer codes for face direction: 0 for unknown, then 1 to 4 for up, down, left and right.
 */
package com.sensetime.ad.sdk;

public class StFaceOrientation {
    public static final int ST_FACE_UNKNOWN = 0;
    public static final int ST_FACE_UP = 1;
    public static final int ST_FACE_DOWN = 2;
    public static final int ST_FACE_LEFT = 3;
    public static final int ST_FACE_RIGHT = 4;
}
