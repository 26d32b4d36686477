package com.sensetime.ad.sdk;

/**
 * Rectangle filled by native code in StFace, StBody, StHand and StLogo. right and bottom lie one
 * past the last pixel.
 */
public class StRect {

    public int left;
    public int top;
    public int right;
    public int bottom;

    @Override
    public String toString() {
        return "StRect(" + left + ", " + top + ", " + right + ", " + bottom + ")";
    }
}
