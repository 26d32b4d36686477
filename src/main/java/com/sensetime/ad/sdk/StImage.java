package com.sensetime.ad.sdk;

/**
 * Image returned by the native crop and rotate calls, which set its fields. There are no setters,
 * so a Java-created instance holds zeros and nulls.
 */
public class StImage {
    // 图像数据
    private byte[] mImageData;

    // 图像宽度
    private int mWidth;

    // 图像高度
    private int mHeight;

    public byte[] getImageData() {
        return mImageData;
    }
    public int getWidth() {
        return mWidth;
    }
    public int getHeight() {
        return mHeight;
    }
}
