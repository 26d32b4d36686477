/*
 * Combines a native compact face tracker with a separate deep alignment engine. The tracker is
 * built from detect, align and pose model paths, and the alignment engine from the align model.
 * Tracking, one-shot detection and the two-step basic-then-detailed detection all go through the
 * tracker handle, while image quality scoring goes through the alignment handle. track also drops
 * null faces from the native result, and release destroys both handles and clears isInit.
 */
package com.sensetime.ad.core;

import com.sensetime.ad.sdk.StFace;
import com.sensetime.ad.sdk.StLibrary;

import java.util.ArrayList;
import java.util.List;

public class StFaceTrack extends StBase {

    private long alignHandle;
    private long trackHandle;
    /**
     * Scratch list reused by track and emptied after each copy, so it holds no faces between
     * calls.
     */
    private List<StFace> mSwapList = new ArrayList<>();
    private StFace[] mDummyStFaceArray = new StFace[0];

    public StFaceTrack(String detectModel, String alignModel,
                       String poseModel, int flag) throws StFaceException {
        if (isInit) {
            return;
        }
        // The tracker takes the model paths directly, while the alignment engine below needs the
        // align model loaded into a handle first.
        trackHandle = StLibrary.stCommonTrackingCompactCreate(detectModel, alignModel, poseModel,
                retCode);
        checkResultCode(retCode[0]);

        long handleModelAlign = StLibrary.stCommonLoadModel(alignModel, retCode);
        checkResultCode(retCode[0]);
        alignHandle = StLibrary.stCommonAlignmentDeepCreate(handleModelAlign, retCode);
        // Unloading before the check frees the model either way, and retCode[0] still carries the
        // create status.
        StLibrary.stCommonUnloadModel(handleModelAlign);
        checkResultCode(retCode[0]);

        isInit = true;
    }

    public StFace[] track(byte[] data, int format, int width, int height, int imageOrientation)
            throws StFaceException {
        if (!isInit) {
            return null;
        }
        int[] retCode = new int[1];
        StFace[] faces = StLibrary.stCommonTrackingCompactTrack(trackHandle, data, format, width,
                height, imageOrientation, retCode);
        checkResultCode(retCode[0]);
        // Null or empty results are returned as is. Otherwise [A, null, B] becomes a new array [A,
        // B], and an all-null result becomes the shared empty array.
        if (faces != null && faces.length > 0) {
            mSwapList.clear();
            for (int i = 0; i < faces.length; i++) {
                if (faces[i] != null) {
                    mSwapList.add(faces[i]);
                }
            }
            faces = mSwapList.toArray(mDummyStFaceArray);
            mSwapList.clear();
        }
        return faces;
    }

    public StFace[] detect(byte[] data, int format, int width, int height,int stride,
                       int imageOrientation)
            throws StFaceException {
        if (!isInit) {
            return null;
        }
        int[] retCode = new int[1];
        StFace[] faces = StLibrary.stCommonTrackingCompactDetect(trackHandle, data, format, width,
                height, imageOrientation, retCode);
        checkResultCode(retCode[0]);
        return faces;
    }

    /**
     * 检测人脸基础信息
     *
     * @param data
     * @param format
     * @param width
     * @param height
     * @param imageOrientation
     * @return
     * @throws StFaceException
     */
    public StFace[] detectBasicInfo(byte[] data, int format, int width, int height, int imageOrientation)
            throws StFaceException {
        if (!isInit) {
            return null;
        }
        int[] retCode = new int[1];
        // Returns faces with basic information only; getDetailedInfo takes one of these faces
        // together with frame data to fill in the rest.
        StFace[] faces = StLibrary.stCommonTrackingDetectBasicInfo(trackHandle, data, format, width,
                height, imageOrientation, retCode);
        checkResultCode(retCode[0]);
        return faces;
    }

    /**
     * 根据基础信息获取人脸详细信息
     *
     * @param data
     * @param format
     * @param width
     * @param height
     * @param face
     * @return
     * @throws StFaceException
     */
    public StFace getDetailedInfo(byte[] data, int format, int width, int height, StFace face)
            throws StFaceException {
        if (!isInit) {
            return null;
        }
        int[] retCode = new int[1];
        // Returns a single face built from the given face and the frame, through the same tracker
        // handle.
        StFace detailedFace = StLibrary.stCommonTrackingGetDetailedInfo(trackHandle, data,  format, width,
                height, face, retCode);
        checkResultCode(retCode[0]);
        return detailedFace;
    }

    /**
     * 获取当前帧人脸质量
     *
     * @param byteData 图片源数据
     * @param format   BGRA/NV21
     * @param face     人脸
     * @param width    图片宽
     * @param height   图片高
     */
    public float getDetectImageQuality(byte[] byteData, int format, StFace face, int width, int height) throws StFaceException {
        if (!isInit) {
            return 0f;
        }
        int[] retCode = new int[1];
        // Quality uses the alignment handle, not the tracker, so it relies on the alignment engine
        // the constructor built.
        float quality = StLibrary.stImageQuality(alignHandle, byteData, format, face, width, height, retCode);
        checkResultCode(retCode[0]);

        return quality;
    }


    @Override
    public void release() {
        if (trackHandle != 0 && isInit) {
            StLibrary.stCommonTrackingCompactDestory(trackHandle);
        }
        // Each handle is checked on its own, only alignHandle is zeroed, and isInit is cleared in
        // every case.
        if (alignHandle != 0 && isInit) {
            StLibrary.stCommonAlignmentDeepDestroy(alignHandle);
            alignHandle = 0;
        }
        isInit = false;
    }
}
