/*
 * Asks the native library once, at construction, for the keypoint index table of a detect/align
 * model pair and keeps a private copy of it. pointCount and indexOfKey read that copy until
 * release drops it; after that they return 0 and -1.
 */
package com.sensetime.ad.core;

import com.sensetime.ad.sdk.StLibrary;

/**
 * 人体关键点定义附属类
 */
public class STBodyKeypointDefinition extends StBase {

    private int[] mKeypointIdxMap;

    public STBodyKeypointDefinition(String detectModel, String alignModel) throws StFaceException {
        // retCode is the inherited one-element status array, and the native call writes its status
        // into slot 0.
        int[] keypointIdxMap = StLibrary.stBodyGetKeypointDefinition(detectModel, alignModel, retCode);
        checkResultCode(retCode[0]);
        mKeypointIdxMap = new int[keypointIdxMap.length];
        System.arraycopy(keypointIdxMap, 0, mKeypointIdxMap, 0, keypointIdxMap.length);
    }

    @Override
    public void release() {
        mKeypointIdxMap = null;
    }

    /**
     * 获取算法对于人体关键点个数定义
     *
     * @return 关键点个数,未初始化时为 0
     */
    public int pointCount() {
        if (mKeypointIdxMap != null) {
            return mKeypointIdxMap.length;
        }
        return 0;
    }

    /**
     * 根据 STBodyKeyPointType 获取对应的关键点索引号 index
     *
     * @param key STBodyKeyPointType
     * @return 关键点索引号,未初始化时为 -1
     */
    public int indexOfKey(int key) {
        // While the table is held, key must lie in 0..pointCount()-1 or the array access throws.
        return mKeypointIdxMap != null ? mKeypointIdxMap[key] : -1;
    }

}
