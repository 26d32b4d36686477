package com.sensetime.ad.sdk;

/**
 * 人脸检测的配置信息
 * 该配置信息用于使用detect(...)或者track(...)方法时的参数
 */
public interface StFaceConfig {
    /**
     * 使能输出106个人脸关键点
     */
    int ST_DETECT_ENABLE_ALIGN_106 = 0x00000200;
    /**
     * 使能多线程模型
     */
    int ST_FACE_TRACKING_TWO_THREAD = 0x00110000;
}
