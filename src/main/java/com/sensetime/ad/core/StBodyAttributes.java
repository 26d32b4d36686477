/*
 * Wraps a native body-attribute engine. The constructor loads the model file, builds the engine
 * from it and frees the loaded model. attribute then runs the engine on one frame for a given body
 * until release destroys it.
 */
package com.sensetime.ad.core;

import com.sensetime.ad.sdk.StBody;
import com.sensetime.ad.sdk.StBodyAttributeResult;
import com.sensetime.ad.sdk.StLibrary;

/**
 * 人体属性
 */
public class StBodyAttributes extends StBase {

    private long attrHandle;


    /**
     * 人体属性构造
     * 
     * @param modelPath 模型路径
     * @throws StFaceException
     */
    public StBodyAttributes(String modelPath) throws StFaceException {
        if (isInit){
            return;
        }

        long handleModel = StLibrary.stCommonLoadModel(modelPath, retCode);
        checkResultCode(retCode[0]);

        attrHandle = StLibrary.stBodyAttributeCreate(handleModel, retCode);

        // Unload takes no status array, so retCode[0] still holds the create status checked next.
        // Unloading first frees the loaded model even when creation failed.
        StLibrary.stCommonUnloadModel(handleModel);
        checkResultCode(retCode[0]);

        isInit = true;
    }

    /**
     * 检测人体属性
     * 
     * @param data 单帧图像
     * @param format 图像格式
     * @param width 图像宽
     * @param height 图像高
     * @param body 人体
     * @return 人体属性结果
     * @throws StFaceException
     */
    public StBodyAttributeResult attribute(byte[] data, int format, int width,
                                           int height, StBody body) throws StFaceException {
        if (!isInit){
            return null;
        }
        // A local status array keeps this call's status apart from the inherited retCode field.
        int[] retCode = new int[1];
        StBodyAttributeResult attributeResult = StLibrary.stBodyAttributeDetect(attrHandle, data,
                format, width, height, body, retCode);
        checkResultCode(retCode[0]);
        return attributeResult;
    }

    @Override
    public void release() {
        if (attrHandle != 0 && isInit) {
            StLibrary.stBodyAttributeDestroy(attrHandle);
            attrHandle = 0;
            isInit = false;
        }
    }

}
