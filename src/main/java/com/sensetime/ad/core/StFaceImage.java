/*
 * Crops a face image out of a frame. The constructor builds a deep alignment engine from the align
 * model, captureAvat asks native code to crop by the face's points using that engine, and release
 * destroys the engine.
 */
package com.sensetime.ad.core;

import com.sensetime.ad.sdk.StFace;
import com.sensetime.ad.sdk.StImage;
import com.sensetime.ad.sdk.StLibrary;

public class StFaceImage extends StBase {

    /**
     * align handle
     */
    private long alignHandle;

    public StFaceImage(String alignModel) throws StFaceException {
        if (isInit) {
            return;
        }

        long handleModelAlign = StLibrary.stCommonLoadModel(alignModel, retCode);
        checkResultCode(retCode[0]);
        alignHandle = StLibrary.stCommonAlignmentDeepCreate(handleModelAlign, retCode);
        // Unloading before the check frees the loaded model even if creation failed. Unload
        // reports no status, so retCode[0] is still the create result.
        StLibrary.stCommonUnloadModel(handleModelAlign);
        checkResultCode(retCode[0]);

        isInit = true;
    }

    public StImage captureAvat(byte[] data, StFace face, int format, int width, int height)
            throws StFaceException {
        if (!isInit) {
            return null;
        }
        StImage image = StLibrary.stImageCropByPoint(alignHandle, face, data, format,
                width, height,retCode);
        checkResultCode(retCode[0]);
        return image;
    }

    @Override
    public void release() {
        if (alignHandle != 0 && isInit) {
            StLibrary.stCommonAlignmentDeepDestroy(alignHandle);
            isInit = false;
        }
    }
}
