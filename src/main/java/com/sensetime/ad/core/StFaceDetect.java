/*
 * Creates a native compact face tracker from detect, align and pose model paths and uses only its
 * detect entry point. It returns the native face array for one frame as is, without the null
 * filtering the tracking classes apply. release destroys the tracker and always clears isInit.
 */
package com.sensetime.ad.core;

import com.sensetime.ad.sdk.StFace;
import com.sensetime.ad.sdk.StLibrary;

import java.util.ArrayList;
import java.util.List;

public class StFaceDetect extends StBase {

    private long trackHandle;
    private List<StFace> mSwapList = new ArrayList<>();
    private StFace[] mDummyStFaceArray = new StFace[0];

    public StFaceDetect(String detectModel, String alignModel,
            String poseModel, int flag) throws StFaceException {
        if (isInit) {
            return;
        }
        trackHandle = StLibrary.stCommonTrackingCompactCreate(detectModel, alignModel, poseModel,
                retCode);
        checkResultCode(retCode[0]);

        isInit = true;
    }

    public StFace[] detect(byte[] data, int format, int width, int height, int imageOrientation)
            throws StFaceException {
        if (!isInit) {
            return null;
        }
        // A local status array keeps this call's status apart from the inherited retCode field.
        int[] retCode = new int[1];
        StFace[] faces = StLibrary.stCommonTrackingCompactDetect(trackHandle, data, format, width,
                height, imageOrientation, retCode);
        checkResultCode(retCode[0]);
        return faces;
    }

    @Override
    public void release() {
        if (trackHandle != 0 && isInit) {
            StLibrary.stCommonTrackingCompactDestory(trackHandle);
        }
        isInit = false;
    }
}
