/*
 * Stateless helper that rotates an StImage by a degree value in native code and throws
 * StFaceException on a non-zero status.
 */
package com.sensetime.ad.core;

import com.sensetime.ad.sdk.StImage;
import com.sensetime.ad.sdk.StLibrary;

public class StImageUtils {
    public StImage rotate(StImage inputImage, int format, int degree) throws StFaceException {
        int[] retCode = new int[1];
        // inputImage must be non-null, because its data, width and height are read as the source.
        StImage rotateImage = StLibrary.stImageRotate(inputImage.getImageData(),
                format, inputImage.getWidth(), inputImage.getHeight(), degree, retCode);
        if (retCode[0] != StBase.CODE_OK) {
            throw new StFaceException(retCode[0]);
        }
        return rotateImage;
    }

}
