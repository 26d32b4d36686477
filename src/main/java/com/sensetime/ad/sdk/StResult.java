/*
 * Defines the error codes that native calls write into one-element int arrays, plus a lookup from
 * code to English message. Success is 0 and every failure is negative.
 * StFaceFeature.getByteFeature compares against ST_OK and throws StFaceException with the raw
 * code. getErrorInfo is a pure switch with no state, so it can be called from any thread.
 */
package com.sensetime.ad.sdk;

public class StResult {
    /**
     * The only success value; any other code in an error array marks the call as failed.
     */
    public static final int ST_OK = 0;
    public static final int ST_E_INVALIDARG = -1;
    public static final int ST_E_HANDLE = -2;
    public static final int ST_E_OUTOFMEMORY = -3;
    public static final int ST_E_FAIL = -4;
    public static final int ST_E_DELNOTFOUND = -5;
    public static final int ST_E_INVALID_PIXEL_FORMAT = -6;
    public static final int ST_E_FILE_NOT_FOUND = -7;
    public static final int ST_E_INVALID_FILE_FORMAT = -8;
    public static final int ST_E_FILE_EXPIRE = -9;
    /**
     * Numbering jumps from -9 to -13; -10 to -12 have no constant and fall to the default message.
     */
    public static final int ST_E_INVALID_AUTH = -13;
    public static final int ST_E_INVALID_APPID = -14;
    public static final int ST_E_AUTH_EXPIRE = -15;
    public static final int ST_E_UUID_MISMATCH = -16;
    public static final int ST_E_ONLINE_AUTH_CONNECT_FAIL = -17;
    public static final int ST_E_ONLINE_AUTH_TIMEOUT = -18;
    public static final int ST_E_ONLINE_AUTH_INVALID = -19;
    public static final int ST_E_LICENSE_IS_NOT_ACTIVABLE = -20;
    public static final int ST_E_ACTIVE_FAIL = -21;
    public static final int ST_E_ACTIVE_CODE_INVALID = -22;
    public static final int ST_E_PRODUCT_VERSION_MISMATCH = -23;
    public static final int ST_E_PLATFORM_NOTSUPPORTED = -24;

    /**
     * Maps each named failure code to a fixed message, e.g. -7 gives "File does not exist". ST_OK
     * has no case, so 0 gives "Unknown error" like any unlisted value.
     */
    public static String getErrorInfo(int errCode) {
        // Every case and the default assign this, so the method never returns null.
        String des = null;
        switch (errCode) {
            case ST_E_INVALIDARG:
                des = "Invalid parameter";
                break;
            case ST_E_HANDLE:
                des = "Handle error";
                break;
            case ST_E_OUTOFMEMORY:
                des = "Out of memory";
                break;
            case ST_E_FAIL:
                des = "Internal error";
                break;
            case ST_E_DELNOTFOUND:
                des = "Function not supported yet";
                break;
            case ST_E_INVALID_PIXEL_FORMAT:
                des = "Image format not supported";
                break;
            case ST_E_FILE_NOT_FOUND:
                des = "File does not exist";
                break;
            case ST_E_INVALID_FILE_FORMAT:
                des = "Model format error";
                break;
            case ST_E_FILE_EXPIRE:
                des = "Model file expired";
                break;
            case ST_E_INVALID_AUTH:
                des = "Invalid license file";
                break;
            case ST_E_INVALID_APPID:
                des = "Invalid product name when check license";
                break;
            case ST_E_AUTH_EXPIRE:
                des = "License file expired";
                break;
            case ST_E_UUID_MISMATCH:
                des = "The UUID is mismatch";
                break;
            case ST_E_ONLINE_AUTH_CONNECT_FAIL:
                des = "Online authorization: connect failed.";
                break;
            case ST_E_ONLINE_AUTH_TIMEOUT:
                des = "Online authorization: timed out.";
                break;
            case ST_E_ONLINE_AUTH_INVALID:
                des = "Online authorization: autorize failed";
                break;
            case ST_E_LICENSE_IS_NOT_ACTIVABLE:
                des = "license can not be activated";
                break;
            case ST_E_ACTIVE_FAIL:
                des = "Failed to activate license";
                break;
            case ST_E_ACTIVE_CODE_INVALID:
                des = "Invalid activation code";
                break;
            case ST_E_PRODUCT_VERSION_MISMATCH:
                des = "The product version is mismatch with license";
                break;
            case ST_E_PLATFORM_NOTSUPPORTED:
                des = "The platform is invalid";
                break;
            // Two further codes, -2001 and -2002, have no named constant and are matched by
            // literal value. Their messages concern a missing capability and an exceeded
            // concurrency limit.
            case -2001:
                des = "You do not has this capability, please contact with Sensetime for help.";
                break;
            case -2002:
                des = "Has exceed the max concurrent limits";
                break;

            // Reached for 0, for the gap -10 to -12, and for any code outside the listed ranges.
            default:
                des = "Unknown error";
        }
        return des;
    }
}
