/*
 * Read-only record of one detected body: its rectangle, confidence, keypoints with per-point
 * scores, label, orientation, quality and id. No Java code here assigns these private fields, so
 * they hold what the native calls that return StBody arrays put there, or Java defaults.
 */
package com.sensetime.ad.sdk;

public class StBody {
    // 检测到的人体区域
    private StRect mBodyRect;

    // 检测到的人体区域的得分
    private float mScore;

    // 检测到的人体关键点位置
    private StPointF[] mBodyPoints;

    // 检测到的人体关键点得分
    private float[] mBodyPointsScore;

    // 人体标签
    private int mLabel;

    // 检测到的人体角度
    private int mBodyOrientation;

    // 人体图像质量
    private float mQuality;

    private int mId;

    public float getQuality() {
        return mQuality;
    }
    public int getLabel() {
        return mLabel;
    }
    public int getBodyOrientation() {
        return mBodyOrientation;
    }
    public StRect getBodyRect() {
        return mBodyRect;
    }
    public StPointF[] getBodyPoints() {
        return mBodyPoints;
    }
    public float[] getBodyPointsScore() { return mBodyPointsScore; }
    public float getScore() {
        return mScore;
    }
    public int getId() { return mId; }
}
