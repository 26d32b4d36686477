/*
 * Computes face attributes with two native engines, an attribute engine and a deep alignment
 * engine. Each is built from its own model file, which is loaded, used for creation and then
 * unloaded. attribute passes both handles with the frame and face to native code and wraps the
 * returned attribute items in an StAttributeResult. release destroys each handle that is still
 * set.
 */
package com.sensetime.ad.core;

import com.sensetime.ad.sdk.StAttributeResult;
import com.sensetime.ad.sdk.StFace;
import com.sensetime.ad.sdk.StFaceAttributeItem;
import com.sensetime.ad.sdk.StLibrary;

public class StFaceAttribute extends StBase {

	private long attrHandle;

	/**
	 * align handle
	 */
	private long alignHandle;

	/**
	 * attribute model
	 * 
	 * @param attrModel
	 * @param alignModel
	 * @throws StFaceException
	 */
	public StFaceAttribute(String attrModel, String alignModel) throws StFaceException {
		if (isInit){
			return;
		}

		long handleModelAttr = StLibrary.stCommonLoadModel(attrModel, retCode);
		checkResultCode(retCode[0]);
		attrHandle = StLibrary.stFaceAttributeMalamuteCreate(handleModelAttr, retCode);
		// Unload comes before the check so the loaded model is freed either way. retCode[0] still
		// holds the create status, because unload reports none.
		StLibrary.stCommonUnloadModel(handleModelAttr);
		checkResultCode(retCode[0]);

		long handleModelAlign = StLibrary.stCommonLoadModel(alignModel, retCode);
		checkResultCode(retCode[0]);
		alignHandle = StLibrary.stCommonAlignmentDeepCreate(handleModelAlign, retCode);
		StLibrary.stCommonUnloadModel(handleModelAlign);
		checkResultCode(retCode[0]);

		isInit = true;
	}

	public StAttributeResult attribute(byte[] data, int format, int width, int height,
									   StFace face) throws StFaceException {
		if (!isInit){
			return null;
		}
		int[] retCode = new int[1];
		StFaceAttributeItem[] detectResult = StLibrary.stCommonAttributeDetect(alignHandle, attrHandle, data, format, width, height, face, retCode);
		checkResultCode(retCode[0]);
		StAttributeResult result=new StAttributeResult();
		result.setAttrs(detectResult);
		return result;
	}

	@Override
	public void release() {
		// Returning early when not initialised makes repeated release calls harmless.
		if (!isInit){
			return;
		}
		if(attrHandle != 0){
			StLibrary.stCommonAttributeDestroy(attrHandle);
			attrHandle = 0;
		}

		if(alignHandle != 0){
			StLibrary.stCommonAlignmentDeepDestroy(alignHandle);
			alignHandle = 0;
		}
		isInit = false;
	}
}
