package com.sensetime.ad.core;

/**
 * stFaceCore base class
 * 
 */
public abstract class StBase {

	protected boolean isInit;

	/**
	 * One-element out-parameter that native calls write their result code into; shared by every
	 * call on this instance.
	 */
	protected int[] retCode = new int[1];

	/**
	 * Common ResultCode
	 */
	public static final int CODE_OK = 0;

	/**
	 * check ret code
	 * 
	 * @param retCode
	 * @throws StFaceException
	 */
	protected void checkResultCode(final int retCode) throws StFaceException {
		// Any nonzero code becomes an StFaceException carrying that code.
		if (retCode != CODE_OK) {
			throw new StFaceException(retCode);
		}
	}

	/**
	 * release detect
	 */
	public abstract void release();

	
}
