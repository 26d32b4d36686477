/*
 * Holds the output of stCommonFeatureSearch as parallel arrays of similarity scores and matched
 * indexes.
 */
package com.sensetime.ad.sdk;

public class StFeatureSearchResult {
    private float[] mScores;
    private int[] mIndexes;

    /**
     * Counts only positions present in both arrays, e.g. 5 scores and 3 indexes give 3; a null
     * array gives 0.
     */
    public int getResultSize() {
        if (mScores == null || mIndexes == null) {
            return 0;
        }
        return Math.min(mScores.length, mIndexes.length);
    }

    public float[] getScores() {
        return mScores;
    }

    public int[] getIndexes() {
        return mIndexes;
    }
}
