/*
 * Wraps the attribute array returned by stBodyAttributeDetect; it stays null if never filled.
 */
package com.sensetime.ad.sdk;

public class StBodyAttributeResult {

    private StBodyAttribute[] mBodyAttributes;
    public StBodyAttribute[] getBodyAttributes() {
        return mBodyAttributes;
    }
}
