/*
 * Tests face features, comparison, top-N search, liveness, face attributes and data encryption.
 * Before each test, create tracks four painted faces in one gray frame and builds a verifier, and
 * after the test both are released. feature(i) extracts the feature of the i-th tracked face from
 * that shared frame and faces array, so the indexes follow the tracker's order. The liveness,
 * attribute and encryption tests paint their own frames or build their own objects.
 */
package com.sensetime.ad.core;

import static com.sensetime.ad.core.Frames.MODELS;
import static com.sensetime.ad.core.Frames.flat;
import static com.sensetime.ad.core.Frames.paint;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sensetime.ad.sdk.StAttributeResult;
import com.sensetime.ad.sdk.StFace;
import com.sensetime.ad.sdk.StFaceFeature;
import com.sensetime.ad.sdk.StFeatureSearchResult;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** Jobs 5 to 9 and 12: features, comparison, search, liveness, face attributes, encryption. */
class FaceFeatureTest {

    private static final int W = 200, H = 120;
    /**
     * The same alignment model path is given to the tracker, the verifier, liveness and attribute
     * objects.
     */
    private static final String ALIGN = MODELS + "face_align.model";
    /**
     * These fields are rebuilt before every test, so no feature or face outlives its test.
     */
    private StFaceTrack track;
    private StFaceVerify verify;
    private byte[] frame;
    private StFace[] faces;

    /**
     * Four faces: a horizontal gradient, a vertical one, the first again at twice the size, and a
     * diagonal one.
     */
    @BeforeEach
    void create() throws StFaceException {
        track = new StFaceTrack(MODELS + "face_detect.model", ALIGN, MODELS + "face_pose.model", 0);
        verify = new StFaceVerify(ALIGN, MODELS + "face_verify.model");
        frame = new byte[W * H];
        // Values stay within byte range: 60 + 4 * 39 = 216 at the last column.
        paint(frame, W, 1, 10, 10, 40, 40, (x, y) -> 60 + 4 * x);
        paint(frame, W, 1, 60, 10, 40, 40, (x, y) -> 60 + 4 * y);
        // x / 2 gives each pair of columns one value, so this 80 x 80 face repeats the first
        // face's gradient at twice the scale, ending at 60 + 4 * 39 = 216.
        paint(frame, W, 1, 110, 10, 80, 80, (x, y) -> 60 + 4 * (x / 2));
        // The diagonal also peaks at 60 + 2 * (39 + 39) = 216.
        paint(frame, W, 1, 10, 70, 40, 40, (x, y) -> 60 + 2 * (x + y));
        // feature(i) and the tests depend on this order of the four faces.
        faces = track.track(frame, 0, W, H, 0);
    }

    @AfterEach
    void release() {
        track.release();
        verify.release();
    }

    private StFaceFeature feature(int face) throws StFaceException {
        return verify.getFeature(frame, 0, W, H, faces[face]);
    }

    /**
     * A test passes only if the call throws StFaceException with exactly this message.
     */
    private static void assertInvalid(Executable call) {
        assertEquals("Invalid parameter", assertThrows(StFaceException.class, call).getMessage());
    }

    @Test
    void featureSurvivesBytesAndBackAndIsRecycledOnce() throws StFaceException {
        StFaceFeature feature = feature(0);
        byte[] bytes = feature.getByteFeature();
        StFaceFeature copy = StFaceFeature.createStFaceFeature(bytes);
        assertArrayEquals(bytes, copy.getByteFeature());
        // A feature and its copy rebuilt from bytes compare as 1.
        assertEquals(1, verify.compareFeature(feature, copy), 1e-5);

        feature.recycle();
        assertTrue(feature.isRecycled());
        // Once recycled, the native handle reads 0, and further use is rejected rather than
        // crashing.
        assertEquals(0, feature.getNativeFeature());
        assertInvalid(feature::getByteFeature);
        assertInvalid(() -> verify.compareFeature(feature, copy));
        // Building a feature from 3 bytes does not throw. Comparing with it does.
        assertInvalid(() -> verify.compareFeature(StFaceFeature.createStFaceFeature(new byte[3]), copy));
        assertNull(StFaceFeature.createStFaceFeature(null));
    }

    @Test
    void theSameFaceComparesHigherThanTwoDifferentOnesInBothForms() throws StFaceException {
        StFaceFeature small = feature(0), other = feature(1), large = feature(2);
        float same = verify.compareFeature(small, large), different = verify.compareFeature(small, other);
        // The same gradient at twice the size still scores 1, so the feature ignores scale here.
        assertEquals(1, same, 1e-5);
        assertTrue(different < 0.6f, "different faces scored " + different);
        // The byte-array overload gives the same score as the feature overload within 1e-6.
        assertEquals(different, verify.compareFeature(small.getByteFeature(), other.getByteFeature()), 1e-6);
        assertInvalid(() -> verify.compareFeature(small.getByteFeature(), new byte[10]));
    }

    @Test
    void searchRanksTheFeaturesAndKeepsTheTopN() throws StFaceException {
        StFaceFeature[] list = {feature(1), feature(2), feature(3)};
        StFeatureSearchResult result = verify.searchFeature(feature(0), list, 2);
        assertEquals(2, result.getResultSize());
        // The indexes point into list. Index 1 is feature(2), the enlarged copy of the query face,
        // and it ranks first, ahead of index 2, the diagonal face.
        assertArrayEquals(new int[] {1, 2}, result.getIndexes());
        assertTrue(result.getScores()[0] > result.getScores()[1]);
        // A topN of 10 is cut down to the list's 3 entries, and a topN of 0 is rejected.
        assertEquals(3, verify.searchFeature(feature(0), list, 10).getResultSize());
        assertInvalid(() -> verify.searchFeature(feature(0), list, 0));
    }

    @Test
    void livenessIsLowForAFlatFaceAndHighForATexturedOne() throws StFaceException {
        byte[] image = Frames.squares(W, H, 200, new int[] {10, 10, 40});
        paint(image, W, 1, 80, 10, 40, 40, (x, y) -> (x + y) % 2 == 0 ? 250 : 90);
        StFace[] found = track.track(image, 0, W, H, 0);
        StFaceLiveness liveness = new StFaceLiveness(MODELS + "face_liveness.model", ALIGN);
        // The flat square scores 0, and the checkerboard at 250 and 90 scores above 0.9.
        assertEquals(0, liveness.liveness(image, 0, W, H, found[0]), 1e-6);
        assertTrue(liveness.liveness(image, 0, W, H, found[1]) > 0.9f);
        assertInvalid(() -> liveness.liveness(image, 0, W, H, null));
        liveness.release();
        // After release liveness returns 0f, since the float result cannot be null.
        assertEquals(0f, liveness.liveness(image, 0, W, H, found[1]));
    }

    @Test
    void attributeGettersReadTheItemsOfEachFace() throws StFaceException {
        byte[] image = new byte[W * H];
        // A flat light face; a dark one whose lower third is light; a light one with a dark eye band
        // and a dark lower third.
        paint(image, W, 1, 10, 10, 40, 40, flat(220));
        paint(image, W, 1, 60, 10, 40, 40, (x, y) -> y >= 27 ? 160 : 60);
        // The dark bands are rows 10 to 17 and rows 27 to 39 of the 40-row face.
        paint(image, W, 1, 110, 10, 40, 40, (x, y) -> y >= 10 && y < 18 || y >= 27 ? 60 : 200);
        StFace[] found = track.track(image, 0, W, H, 0);
        StFaceAttribute attribute = new StFaceAttribute(MODELS + "face_attribute.model", ALIGN);

        StAttributeResult plain = attribute.attribute(image, 0, W, H, found[0]);
        assertEquals(62, plain.getAge());
        assertEquals(0, plain.getGender());
        // Each getter reads one item of the result for the flat light face.
        assertEquals(100, plain.getAttrActive());
        assertEquals(StAttributeResult.EMOTION_CALM, plain.getEmotion());
        assertEquals(0, plain.getGlass());
        assertEquals(0, plain.getMask());
        assertEquals(0, plain.getSmileScore());

        StAttributeResult smiling = attribute.attribute(image, 0, W, H, found[1]);
        assertEquals(1, smiling.getGender());
        assertEquals(StAttributeResult.EMOTION_HAPPY, smiling.getEmotion());
        assertTrue(smiling.getSmileScore() > 50);

        StAttributeResult covered = attribute.attribute(image, 0, W, H, found[2]);
        assertEquals(1, covered.getGlass());
        assertEquals(1, covered.getMask());
        attribute.release();
        assertNull(attribute.attribute(image, 0, W, H, found[0]));
    }

    @Test
    void encryptionKeepsTheLengthAndHidesTheData() {
        StEncrypt encrypt = new StEncrypt();
        byte[] data = new byte[100];
        byte[] sealed = encrypt.encryptData(data);
        assertEquals(data.length, sealed.length);
        // An all-zero input must not give four leading zero bytes.
        assertNotEquals(0, sealed[0] | sealed[1] | sealed[2] | sealed[3]);
        // Encrypting the same data twice gives identical output.
        assertArrayEquals(sealed, encrypt.encryptData(data));
        // An empty input gives null rather than an empty array.
        assertNull(encrypt.encryptData(new byte[0]));
        encrypt.release();
        assertNull(encrypt.encryptData(data));
        // A second release must not throw.
        encrypt.release();
    }
}
