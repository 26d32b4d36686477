/*
 * Checked exception that carries a native result code; its message is the text StResult gives for
 * that code.
 */
package com.sensetime.ad.core;

import com.sensetime.ad.sdk.StResult;

public class StFaceException extends Exception {

    private int mResultCode;

    public StFaceException() {
    }

    public StFaceException(int resultCode) {
        this.mResultCode = resultCode;
    }

    @Override
    public String getMessage() {
        return StResult.getErrorInfo(mResultCode);
    }
}
