/*
 * Java owner of one native face feature, referenced through the nativeFeat pointer. An instance is
 * filled by deserializing bytes or returned by native extraction. It can be turned back into bytes
 * through the library. Its native memory is freed once by recycle, which finalize also calls as a
 * last resort.
 */
package com.sensetime.ad.sdk;

import com.sensetime.ad.core.StFaceException;

public class StFaceFeature {

    private long nativeFeat; //FaceFeature 对象指针
    private boolean recycled = false;

    public StFaceFeature(){
        this.nativeFeat = 0;
    }

    /**
     * Returns null for null input. Otherwise stFeatureDeserialize fills the new object in place,
     * and no error code comes back to check.
     */
    public static StFaceFeature createStFaceFeature(byte[] bytes) {
        StFaceFeature faceFeature = new StFaceFeature();

        if (bytes == null) {
            return null;
        }

        StLibrary.stFeatureDeserialize(bytes, faceFeature);
        return faceFeature;
    }

    @Override
    protected void finalize() throws Throwable{
        super.finalize();
        recycle();
    }

    public long getNativeFeature() {
        return nativeFeat;
    }

    public byte[] getByteFeature() throws StFaceException{
        // A one-element out-parameter; any value other than ST_OK (0) is thrown as StFaceException
        // carrying that code.
        int[] errorCode = new int[1];
        byte[] bytes = StLibrary.stFeatureSerialize(this, errorCode);

        if(errorCode[0] != StResult.ST_OK){
            throw new StFaceException(errorCode[0]);
        }
        return bytes;
    }

    /**
     * 销毁 FaceFeature 对象，回收 native 内存
     */
    public void recycle(){
        // The flag is set before releasing, so a second call does nothing, e.g. finalize running
        // after an explicit recycle. A zero pointer means there is no native memory to free.
        if(!recycled){
            recycled = true;

            if (nativeFeat != 0) {
                StLibrary.stCommonFeatureRelease(this);
                nativeFeat = 0;
            }
        }
    }

    public boolean isRecycled() {
        return recycled;
    }
}
