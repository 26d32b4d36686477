/*
 * Scores face liveness with a general liveness engine and a deep alignment engine, each created
 * from its own model file that is loaded and unloaded around creation. liveness sends both handles
 * with the frame and face to native code and returns its float score. release destroys both
 * engines together.
 */
package com.sensetime.ad.core;

import com.sensetime.ad.sdk.StFace;
import com.sensetime.ad.sdk.StLibrary;

public class StFaceLiveness extends StBase {

	/**
	 * liveness handle
	 */
	private long liveHandle;

	/**
	 * align handle
	 */
	private long alignHandle;

	/**
	 * liveness model
	 * 
	 * @param liveModel
	 * @param alignModel
	 * @throws StFaceException
	 */
	public StFaceLiveness(String liveModel, String alignModel) throws StFaceException {
		if (isInit){
			return;
		}

		long handleModelLive = StLibrary.stCommonLoadModel(liveModel, retCode);
		checkResultCode(retCode[0]);
		liveHandle = StLibrary.stCommonLivenessGeneralCreate(handleModelLive, retCode);
		StLibrary.stCommonUnloadModel(handleModelLive);
		checkResultCode(retCode[0]);

		long handleModelAlign = StLibrary.stCommonLoadModel(alignModel, retCode);
		checkResultCode(retCode[0]);
		alignHandle = StLibrary.stCommonAlignmentDeepCreate(handleModelAlign, retCode);
		StLibrary.stCommonUnloadModel(handleModelAlign);
		checkResultCode(retCode[0]);

		isInit = true;
	}

	/**
	 * liveness score
	 * 
	 * @param data
	 * @param format
	 * @param width
	 * @param height
	 * @param face
	 * @return
	 * @throws StFaceException
	 */
	public float liveness(byte[] data, int format, int width, int height,
			StFace face) throws StFaceException {
		// Returns 0.0f when not initialised, which callers cannot tell apart from a real score of
		// zero.
		if (!isInit){
			return 0.0f;
		}
		int[] retCode = new int[1];
		float score = StLibrary.stCommonLivenessGeneralVerify(alignHandle, liveHandle, data,
				format, width, height, face, retCode);
		checkResultCode(retCode[0]);
		return score;
	}

	@Override
	public void release() {
		// Both engines are destroyed under the single liveHandle check, and clearing isInit then
		// blocks a second destroy.
		if (liveHandle != 0 && isInit) {
			StLibrary.stCommonLivenessGeneralDestory(liveHandle);
			StLibrary.stCommonAlignmentDeepDestroy(alignHandle);
			isInit = false;
		}
	}
}
