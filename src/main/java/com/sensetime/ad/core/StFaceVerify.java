/*
 * Extracts and compares face features with three native engines: a deep alignment engine built
 * from the align model, and a feature extractor and a feature comparator both created from one
 * loaded verify model. getFeature uses the alignment and extractor handles on a frame and face.
 * Both compareFeature overloads and searchFeature use only the comparator, either scoring two
 * features or ranking a feature list against a target.
 */
package com.sensetime.ad.core;

import com.sensetime.ad.sdk.StFace;
import com.sensetime.ad.sdk.StFaceFeature;
import com.sensetime.ad.sdk.StFeatureSearchResult;
import com.sensetime.ad.sdk.StLibrary;

public class StFaceVerify extends StBase {

	private long featureHandle;

	private long compareHandle;

	/**
	 * align handle
	 */
	private long alignHandle;

	/**
	 * recognize model
	 * 
	 * @param alignModel
	 * @param verifyModel
	 * @throws StFaceException
	 */
	public StFaceVerify(String alignModel, String verifyModel) throws StFaceException {
		if (isInit){
			return;
		}

		long handleModelAlign = StLibrary.stCommonLoadModel(alignModel, retCode);
		checkResultCode(retCode[0]);
		alignHandle = StLibrary.stCommonAlignmentDeepCreate(handleModelAlign, retCode);
		StLibrary.stCommonUnloadModel(handleModelAlign);
		checkResultCode(retCode[0]);

		long modelVerify = StLibrary.stCommonLoadModel(verifyModel, retCode);
		checkResultCode(retCode[0]);
		featureHandle = StLibrary.stCommonFeatureExtractorCreate(modelVerify, retCode);
		checkResultCode(retCode[0]);
		compareHandle = StLibrary.stCommonFeatureComparatorCreate(modelVerify, retCode);
		checkResultCode(retCode[0]);
		// The verify model is unloaded only after both the extractor and the comparator have been
		// created from it.
		StLibrary.stCommonUnloadModel(modelVerify);
		checkResultCode(retCode[0]);



		isInit = true;
	}

	public StFaceFeature getFeature(byte[] data, int format, int width, int height,
			StFace face) throws StFaceException {
		if (!isInit){
			return null;
		}
		int[] retCode = new int[1];
		// A local status array keeps this call apart from the inherited retCode field.
		StFaceFeature stFaceFeature = StLibrary.stCommonFeatureExtractorExtractGarbled(alignHandle,
				featureHandle, data, format, width, height, face, retCode);
		checkResultCode(retCode[0]);


		return stFaceFeature;
	}

	public float compareFeature(StFaceFeature feature1, StFaceFeature feature2)
			 throws StFaceException{
		int[] retCode=new int[1];
		float score = StLibrary.stCommonFeatureComparatorScore(compareHandle, feature1, feature2, retCode);
		checkResultCode(retCode[0]);
		return score;
	}

	public StFeatureSearchResult searchFeature(StFaceFeature target, StFaceFeature[] features, int topN)
			throws StFaceException {
		int[] retCode = new int[1];
		// topN is passed to native code unchanged, along with the candidate array.
		StFeatureSearchResult result = StLibrary.stCommonFeatureSearch(compareHandle, target, features, topN, retCode);
		checkResultCode(retCode[0]);
		return result;
	}

	public float compareFeature(byte[] feature1, byte[] feature2) throws StFaceException {
		int[] retCode = new int[1];
		float score = StLibrary.stCommonFeatureComparatorScoreByByte(compareHandle, feature1, feature2, retCode);
		checkResultCode(retCode[0]);
		return score;
	}

	@Override
	public void release() {
		// All three engines are destroyed together, and only when both feature handles are
		// non-zero. Clearing isInit makes a later release do nothing.
		if (isInit && featureHandle != 0 && compareHandle != 0) {
			StLibrary.stCommonFeatureExtractorDestroy(featureHandle);
			StLibrary.stCommonFeatureComparatorDestroy(compareHandle);
			StLibrary.stCommonAlignmentDeepDestroy(alignHandle);
			isInit = false;
		}
	}
}
