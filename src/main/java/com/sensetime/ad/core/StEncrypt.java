package com.sensetime.ad.core;

import com.sensetime.ad.sdk.StLibrary;

/**
 * 加密
 * 
 */
public class StEncrypt extends StBase {

    private long mEncryptHandle;
    /**
     * This field is separate from the inherited StBase isInit; every method in this class reads
     * and writes this one.
     */
    private boolean isInit = false;

    @Override
    public void release() {
        if (isInit) {

            StLibrary.stEncryptorDestroy(mEncryptHandle);
            isInit = false;
        }
    }

    public StEncrypt() {
        if (isInit) {
            return;
        }
        mEncryptHandle = StLibrary.stEncryptorCreate();
        isInit = true;
    }

    /**
     * 加密检测数据
     * 
     * @param data 需加密的数据
     * @return 返回加密后的数据
     */
    public synchronized byte[] encryptData(byte[] data) {
        // Null or empty input, or a released encryptor, yields null without calling native code.
        if (!isInit || data == null || data.length == 0) {
            return null;
        }
        // synchronized serialises encryption calls on one instance.
        return StLibrary.stEncryptorEncrypt(mEncryptHandle, data);

    }
}
