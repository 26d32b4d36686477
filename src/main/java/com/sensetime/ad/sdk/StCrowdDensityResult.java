package com.sensetime.ad.sdk;

/**
 * Crowd density output set by native code. There are no setters, so a Java-created instance holds
 * zeros and nulls.
 */
public class StCrowdDensityResult {

    private int mNumberOfPeople;
    private int mWidth;
    private int mHeight;
    /**
     * 密度图，长度为width * height，float值，长宽为width和height
     */
    private float[] mDensityMap;

    /** 关键点数目 */
    private int mKeypointCount;

    /** 关键点位置 */
    private StPointF[] mKeypoints;
    /** 关键点的score */
    private float[] mPointsScore;

    /**
     * 人数
     *
     * @return 人数
     */
    public int getNumberOfPeople() {
        return mNumberOfPeople;
    }

    /**
     * 密度图长度
     *
     * @return 长度
     */
    public int getWidth() {
        return mWidth;
    }

    /**
     * 密度图宽度
     *
     * @return 宽度
     */
    public int getHeight() {
        return mHeight;
    }

    /**
     * 密度点的权重图
     *
     * @return 图
     */
    public float[] getDensityMap() {
        // Returns the stored array, not a copy. With width 40 and height 30 it holds 1200 floats.
        return mDensityMap;
    }

    /**
     * 获取关键点个数
     *
     * @return 关键点个数
     */
    public int getKeypointCount() {
        // Stored separately from getKeypoints(), and nothing here keeps the two in step.
        return mKeypointCount;
    }


    /**
     * 获取关键点
     *
     * @return 关键点坐标数组
     */
    public StPointF[] getKeypoints() {
        return mKeypoints;
    }
    public float[] getPointsScore() { return mPointsScore; }


}
