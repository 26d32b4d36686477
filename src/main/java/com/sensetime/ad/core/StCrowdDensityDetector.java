/*
 * Wraps a native crowd-density detector. The constructor creates it from one model path, track
 * runs it on one frame and returns the density result, and release destroys it and zeroes the
 * handle.
 */
package com.sensetime.ad.core;

import com.sensetime.ad.sdk.StCrowdDensityResult;
import com.sensetime.ad.sdk.StLibrary;

/**
 * 人群密度检测
 */
public class StCrowdDensityDetector extends StBase {
    private long mDetectHandle;

    /**
     * 人群密度检测器
     * 
     * @param modelPath 模型路径
     * @throws StFaceException
     */
    public StCrowdDensityDetector(String modelPath) throws StFaceException {
        if (isInit) {
            return;
        }
        mDetectHandle = StLibrary.stCrowdDensityCreate(modelPath, retCode);
        checkResultCode(retCode[0]);

        isInit = true;
    }

    /**
     * 对视频帧进行人群密度检测
     * 
     * @param data 单帧图像
     * @param format 如BGRA,检测支持格式:GRAY8/NV21/FACE_FORMAT_BGRA8888/FACE_FORMAT_RGBA8888
     * @param width 图像宽
     * @param height 图像高
     * @return 返回人群密度检测结果
     * @throws StFaceException
     */
    public StCrowdDensityResult track(byte[] data, int format, int width, int height)
            throws StFaceException {
        // After release this returns null rather than calling native code.
        if (!isInit) {
            return null;
        }
        int[] retCode = new int[1];
        // Unlike the body classes, no orientation is passed here; a non-zero status throws
        // StFaceException.
        StCrowdDensityResult detectResult = StLibrary.stCrowdDensityDetect(mDetectHandle, data,
                format, width, height, retCode);
        checkResultCode(retCode[0]);
        return detectResult;
    }

    @Override
    public void release() {
        if (mDetectHandle != 0 && isInit) {
            StLibrary.stCrowdDensityDestroy(mDetectHandle);
            // Zeroing the handle together with isInit turns later release calls into no-ops.
            mDetectHandle = 0;
            isInit = false;
        }
    }

}
