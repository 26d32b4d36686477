/*
 * Read-only record of one face. It holds the face rectangle, keypoints, confidence, yaw/pitch/roll
 * head angles, eye distance, label, quality, gaze angles, orientation and id. Native detection and
 * tracking calls return it, and attribute, feature, liveness, gaze, quality and cropping calls
 * take it back as the face to work on. Without setters, every field keeps its Java default unless
 * set from native code.
 */
package com.sensetime.ad.sdk;

public class StFace {

    // 检测到的人脸区域
    private StRect mFaceRect;

    // 人脸关键点
    private StPointF[] mFacePoints;

    // 检测到的人脸区域的置信度
    private float mScore;

    private float mYaw;
    private float mPitch;
    private float mRoll;
    private float mEyeDist;

    private int mLabel;

    private float mQuality;

    // 用于眼球追踪的视线角度
    private float mGazeYaw;

    /**
     * Pairs with mGazeYaw as the second gaze angle, separate from the head pitch in mPitch.
     */
    private float mGazePitch;

    private int mId;

    public float getQuality() {
        return mQuality;
    }

    public int getLabel() {
        return mLabel;
    }

    /**
     * Reads mFaceOrientation, which is declared at the end of the class; field order has no effect
     * on access in Java.
     */
    public int getFaceOrientation() {
        return mFaceOrientation;
    }

    public StPointF[] getFacePoints() {
        return mFacePoints;
    }

    public StRect getFaceRect() {
        return mFaceRect;
    }

    public float getScore() {
        return mScore;
    }

    public float getYaw() {
        return mYaw;
    }

    public float getPitch() {
        return mPitch;
    }

    public float getRoll() {
        return mRoll;
    }

    public float getEyeDist() {
        return mEyeDist;
    }

    public int getId() {
        return mId;
    }

    public float getGazeYaw(){ return mGazeYaw; }
    public float getGazePitch(){ return mGazePitch; }

    private int mFaceOrientation;
}
