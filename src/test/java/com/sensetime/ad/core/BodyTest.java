/*
 * Tests body detection, body tracking, body attributes, crowd density and the body keypoint
 * definition on frames painted with the Frames helpers. Each test builds its own object from model
 * paths under MODELS and checks the results. It then releases the object and checks that a later
 * call returns null or zero instead of throwing. Failures reach the caller as StFaceException, and
 * the tests compare its message text.
 */
package com.sensetime.ad.core;

import static com.sensetime.ad.core.Frames.MISSING;
import static com.sensetime.ad.core.Frames.MODELS;
import static com.sensetime.ad.core.Frames.paint;
import static com.sensetime.ad.core.Frames.squares;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sensetime.ad.sdk.StBody;
import com.sensetime.ad.sdk.StBodyAttribute;
import com.sensetime.ad.sdk.StCrowdDensityResult;
import com.sensetime.ad.sdk.StLibrary;
import org.junit.jupiter.api.Test;

/** Jobs 13 to 17: body detection, tracking and attributes, crowd density, keypoint definition. */
class BodyTest {

    /**
     * Most frames here are 160 x 120 with one byte per pixel. Only the crowd density test narrows
     * the width.
     */
    private static final int W = 160, H = 120;

    /** A gray frame with 20 x 50 bodies at the given top-left corners. */
    private static byte[] bodies(int... corners) {
        byte[] frame = new byte[W * H];
        // corners is read as left, top pairs, so bodies(20, 20, 80, 30) paints bodies at (20, 20)
        // and (80, 30). An odd count makes corners[i + 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < corners.length; i += 2) {
            paint(frame, W, 1, corners[i], corners[i + 1], 20, 50, Frames.flat(200));
        }
        return frame;
    }

    /**
     * Keeps the array order, so assertArrayEquals checks both the ids and the order the tracker
     * returned them in.
     */
    private static int[] ids(StBody[] bodies) {
        int[] ids = new int[bodies.length];
        for (int i = 0; i < bodies.length; i++) {
            ids[i] = bodies[i].getId();
        }
        return ids;
    }

    @Test
    void detectFindsEachBodyWithItsKeypoints() throws StFaceException {
        StBodyDetect detect = new StBodyDetect(MODELS + "body_detect.model");
        // The final 90 is the orientation that getBodyOrientation reports below.
        StBody[] found = detect.detect(bodies(20, 20, 80, 30), 0, W, H, 90);
        assertEquals(2, found.length);
        assertEquals(80, found[1].getBodyRect().left);
        // The second body has top 30 and is 50 rows high, so its bottom is 30 + 50 = 80, one past
        // its last row.
        assertEquals(80, found[1].getBodyRect().bottom);
        assertEquals(1, found[0].getScore(), 1e-6);
        assertEquals(90, found[0].getBodyOrientation());
        assertEquals(14, found[0].getBodyPoints().length);
        assertEquals(1, found[0].getBodyPointsScore()[StLibrary.BODY_POINT_NECK], 1e-6);
        detect.release();
        assertNull(detect.detect(bodies(20, 20), 0, W, H, 0));
    }

    @Test
    void trackKeepsIdsUntilResetAndFollowsItsConfig() throws StFaceException {
        StBodyTrack track = new StBodyTrack(MODELS + "body_detect.model", MODELS + "body_keypoint.model");
        assertArrayEquals(new int[] {1, 2}, ids(track.track(bodies(20, 20, 80, 30), 0, W, H, 0)));
        // Each body moved by a few pixels, and both keep ids 1 and 2.
        assertArrayEquals(new int[] {1, 2}, ids(track.track(bodies(24, 22, 84, 34), 0, W, H, 0)));
        track.resetTrack();
        // After resetTrack the same frame yields ids 3 and 4, so the id counter carries on rather
        // than starting again at 1.
        assertArrayEquals(new int[] {3, 4}, ids(track.track(bodies(24, 22, 84, 34), 0, W, H, 0)));

        // A body that fills only half of its rect falls below the threshold.
        byte[] frame = bodies(80, 30);
        // Of the body's 1000 pixels, 10 * 50 columns plus 10 * 5 top-row pixels give 550 lit ones.
        paint(frame, W, 1, 20, 20, 20, 50, (x, y) -> x < 10 || y < 5 ? 200 : 0);
        track.config(StLibrary.CONFIG_KEY_BODY_DETECT_THRESHOLD_SCORE, 0.9f);
        // With a threshold of 0.9 only the full body at left 80 is kept.
        StBody[] kept = track.track(frame, 0, W, H, 0);
        assertEquals(1, kept.length);
        assertEquals(80, kept[0].getBodyRect().left);
        track.config(StLibrary.CONFIG_KEY_BODY_DETECT_THRESHOLD_SCORE, 0f);
        track.config(StLibrary.CONFIG_KEY_BODY_TRACK_MAX_COUNT, 1.0f);
        // The threshold is back at 0, so the half-lit body counts again, but the max count of 1
        // keeps one body, the one at left 20.
        kept = track.track(frame, 0, W, H, 0);
        assertEquals(1, kept.length);
        assertEquals(20, kept[0].getBodyRect().left);
        assertEquals("Invalid parameter",
                assertThrows(StFaceException.class, () -> track.config(3, 1f)).getMessage());
        track.release();
        assertNull(track.track(frame, 0, W, H, 0));
    }

    @Test
    void attributesNameTheColoursOfTheUpperAndLowerHalf() throws StFaceException {
        byte[] bgr = new byte[W * H * 3];
        // paint writes the low byte first. The upper 25 rows get bytes 0x14, 0x14, 0xC8 and the
        // lower 25 rows get 0xE6, 0x14, 0x14. The detector and the attribute model read them in
        // that B, G, R order.
        paint(bgr, W, 3, 30, 20, 20, 50, (x, y) -> y < 25 ? 0xC81414 : 0x1414E6);
        StBody body = new StBodyDetect(MODELS + "body_detect.model").detect(bgr, 0, W, H, 0)[0];
        StBodyAttributes attributes = new StBodyAttributes(MODELS + "body_attribute.model");
        StBodyAttribute[] found = attributes.attribute(bgr, 0, W, H, body).getBodyAttributes();
        assertEquals("upper_color", found[0].getCategory());
        assertEquals("red", found[0].getLabel());
        assertEquals("blue", found[1].getLabel());
        assertEquals("Invalid parameter", assertThrows(StFaceException.class,
                () -> attributes.attribute(bgr, 0, W, H, null)).getMessage());
        attributes.release();
        assertNull(attributes.attribute(bgr, 0, W, H, body));
    }

    @Test
    void crowdDensityCountsPeopleAndItsMapSumsToTheirNumber() throws StFaceException {
        StCrowdDensityDetector detector = new StCrowdDensityDetector(MODELS + "crowd_density.model");
        // The width is W - 3 = 157. The squares have sides 10, 12 and 30.
        StCrowdDensityResult result = detector.track(
                squares(W - 3, H, 200, new int[] {5, 5, 10}, new int[] {50, 9, 12}, new int[] {100, 60, 30}),
                0, W - 3, H);
        assertEquals(3, result.getNumberOfPeople());
        assertEquals(20, result.getWidth());
        assertEquals(15, result.getHeight());
        float sum = 0;
        for (float cell : result.getDensityMap()) {
            sum += cell;
        }
        // The density cells add up to the people count within 1e-4.
        assertEquals(3, sum, 1e-4);
        assertEquals(3, result.getKeypointCount());
        // 114.5 is the midpoint of the third square's first and last columns, (100 + 129) / 2.
        assertEquals(114.5f, result.getKeypoints()[2].x, 1e-4);
        assertEquals("File does not exist", assertThrows(StFaceException.class,
                () -> new StCrowdDensityDetector(MISSING)).getMessage());
    }

    @Test
    void keypointDefinitionMapsEachKeyUntilReleased() throws StFaceException {
        STBodyKeypointDefinition definition = new STBodyKeypointDefinition(MODELS + "body_detect.model",
                MODELS + "body_keypoint.model");
        assertEquals(14, definition.pointCount());
        assertEquals(StLibrary.BODY_POINT_R_ANKLE, definition.indexOfKey(StLibrary.BODY_POINT_R_ANKLE));
        definition.release();
        // After release the definition reports no points, and any key maps to -1.
        assertEquals(0, definition.pointCount());
        assertEquals(-1, definition.indexOfKey(StLibrary.BODY_POINT_NECK));
        assertEquals("File does not exist", assertThrows(StFaceException.class,
                () -> new STBodyKeypointDefinition(MISSING, MODELS + "body_keypoint.model")).getMessage());
    }
}
