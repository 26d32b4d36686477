/*
 * Runs a native body detector on single frames, with no tracking or attributes. The constructor
 * creates the detector from a model path, detect returns the bodies found with null entries
 * dropped, and release destroys the detector.
 */
package com.sensetime.ad.core;

import com.sensetime.ad.sdk.StBody;
import com.sensetime.ad.sdk.StLibrary;

import java.util.ArrayList;
import java.util.List;

/**
 * 人体检测
 */
public class StBodyDetect extends StBase {

    private long mDetectHandle;
    /**
     * Reused on every detect call to collect the non-null bodies.
     */
    private List<StBody> mSwapList = new ArrayList<>();
    /**
     * Zero-length array passed to toArray only to fix the element type. When every body is null
     * the list is empty, and this same shared array is returned.
     */
    private StBody[] mDummyStBodyArray = new StBody[0];

    /**
     * 人体检测,仅检测人体结果,无跟踪,无属性
     * 
     * @param detectModel 模型路径
     * @throws StFaceException
     */
    public StBodyDetect(String detectModel) throws StFaceException {
        if (isInit) {
            return;
        }
        mDetectHandle = StLibrary.stCommonBodyDetectorCreate(detectModel, retCode);
        checkResultCode(retCode[0]);

        isInit = true;
    }

    /**
     * 对视频帧进行检测
     * 
     * @param data 单帧图像
     * @param format 如BGRA,检测支持格式:GRAY8/NV21/FACE_FORMAT_BGRA8888/FACE_FORMAT_RGBA8888
     * @param width 图像宽
     * @param height 图像高
     * @param orientation 图像坐标系
     * @return 返回人体数组
     * @throws StFaceException
     */
    public StBody[] detect(byte[] data, int format, int width, int height, int orientation)
            throws StFaceException {
        if (!isInit) {
            return null;
        }
        int[] retCode = new int[1];
        StBody[] detectedBodies = StLibrary.stCommonBodyDetectorDetect(mDetectHandle, data, format, width, height,
                orientation, retCode);
        checkResultCode(retCode[0]);

        // A null or empty native result is returned unchanged; otherwise a result such as [A,
        // null, B] becomes a new array [A, B].
        if (detectedBodies != null && detectedBodies.length > 0) {
            mSwapList.clear();
            for (StBody body: detectedBodies) {
                if (body != null) {
                    mSwapList.add(body);
                }
            }
            detectedBodies = mSwapList.toArray(mDummyStBodyArray);
        }
        return detectedBodies;
    }

    @Override
    public void release() {
        if (mDetectHandle != 0 && isInit) {
            StLibrary.stCommonBodyDetectorDestory(mDetectHandle);
            isInit = false;
        }
    }

}
