/*
 * Wraps a native compact body tracker created from a detect model and a keypoint model. config and
 * resetTrack pass straight to the tracker handle. track runs the tracker on one frame and returns
 * its bodies with null entries dropped, and release destroys the handle once.
 */
package com.sensetime.ad.core;

import com.sensetime.ad.sdk.StBody;
import com.sensetime.ad.sdk.StLibrary;

import java.util.ArrayList;
import java.util.List;

/**
 * 人体检跟
 */
public class StBodyTrack extends StBase {

    private long trackHandle;
    private List<StBody> mSwapList = new ArrayList<>();
    private StBody[] mDummyStBodyArray = new StBody[0];

    /**
     * 人体检跟构造
     *
     * @param detectModel 模型路径
     * @param keypointModel 模型路径
     * @throws StFaceException
     */
    public StBodyTrack(String detectModel, String keypointModel) throws StFaceException {
        if (isInit) {
            return;
        }
        trackHandle = StLibrary.stCommonBodyTrackingCompactCreate(detectModel, keypointModel, retCode);
        checkResultCode(retCode[0]);

        isInit = true;
    }

    /**
     * 设置跟踪器参数
     *
     * @param key 参数键
     * @param val 参数值
     * @throws StFaceException
     */
    public void config(int key, float val) throws StFaceException {
        // Writes its status into the inherited retCode field, and any non-zero code becomes
        // StFaceException.
        StLibrary.stCommonBodyTrackingCompactConfig(trackHandle, key, val, retCode);
        checkResultCode(retCode[0]);
    }


    /**
     * 对视频帧进行检跟
     * 
     * @param data 单帧图像
     * @param format 如BGRA,检测支持格式:GRAY8/NV21/FACE_FORMAT_BGRA8888/FACE_FORMAT_RGBA8888
     * @param width 图像宽
     * @param height 图像高
     * @param orientation 图像坐标系
     * @return 返回人体数组
     * @throws StFaceException
     */
    public StBody[] track(byte[] data, int format, int width, int height,
                          int orientation) throws StFaceException {
        if (!isInit) {
            return null;
        }
        int[] retCode = new int[1];
        StBody[] bodies = StLibrary.stCommonBodyTrackingCompactTrack(trackHandle, data, format, width, height,
                orientation, retCode);
        checkResultCode(retCode[0]);

        // Null or empty results pass through unchanged. Otherwise non-null bodies are copied in
        // order through the reused list, so [A, null, null, B] yields a new two-element array [A,
        // B], and an all-null result yields the shared empty array.
        if (bodies != null && bodies.length > 0) {
            mSwapList.clear();
            for (int i = 0; i < bodies.length; i++) {
                if (bodies[i] != null) {
                    mSwapList.add(bodies[i]);
                }
            }
            bodies = mSwapList.toArray(mDummyStBodyArray);
        }
        return bodies;
    }

    /**
     * 重置跟踪器
     */
    public void resetTrack() {
        StLibrary.stCommonBodyTrackingCompactReset(trackHandle);
    }

    @Override
    public void release() {
        // Destroys the tracker only while a handle exists and the object is still initialised, so
        // a second release does nothing.
        if (trackHandle != 0 && isInit) {
            StLibrary.stCommonBodyTrackingCompactDestory(trackHandle);
            isInit = false;
        }
    }

}
