/*
 * Tests face tracking and detection, basic and detailed face info, image quality, cropping,
 * rotation, error messages, and behaviour after release. A fresh tracker is built before each test
 * and released after it. Frames are 160 x 120 gray images of painted squares, so each expected
 * rect follows from a painted left, top and side, with right and bottom one past the last pixel.
 * Error cases are checked by the message text of StFaceException.
 */
package com.sensetime.ad.core;

import static com.sensetime.ad.core.Frames.MISSING;
import static com.sensetime.ad.core.Frames.MODELS;
import static com.sensetime.ad.core.Frames.squares;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sensetime.ad.sdk.StFace;
import com.sensetime.ad.sdk.StImage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 1 to 4, 10 and 11: face tracking and detection, face info, quality, cropping, rotation. */
class FaceTrackTest {

    private static final int W = 160, H = 120;
    private StFaceTrack track;

    @BeforeEach
    void create() throws StFaceException {
        track = new StFaceTrack(MODELS + "face_detect.model", MODELS + "face_align.model",
                MODELS + "face_pose.model", 0);
    }

    @AfterEach
    void release() {
        // This also runs after a test that has already called release, so release must allow a
        // second call.
        track.release();
    }

    @Test
    void trackKeepsIdsOfMovedFacesAndGivesNewOnesTheNextId() throws StFaceException {
        StFace[] first = track.track(squares(W, H, 220, new int[] {20, 30, 40}, new int[] {90, 40, 40}), 0, W, H, 0);
        assertEquals(2, first.length);
        // A 40-pixel square at (20, 30) gives right 20 + 40 = 60 and bottom 30 + 40 = 70.
        assertEquals("StRect(20, 30, 60, 70)", first[0].getFaceRect().toString());
        assertEquals(1, first[0].getScore(), 1e-6);
        assertEquals(5, first[0].getFacePoints().length);
        assertEquals(16, first[0].getEyeDist(), 1e-4);

        // Both squares move by 5 and 5, and a new 20-pixel square appears at (95, 5). The
        // orientation passed is 90.
        StFace[] second = track.track(squares(W, H, 220, new int[] {25, 35, 40}, new int[] {95, 5, 20},
                new int[] {95, 45, 40}), 0, W, H, 90);
        // Scan order: the new small face on top comes first; the moved ones keep their ids.
        assertEquals(3, second.length);
        // The new face takes id 3, the one after the two ids already given.
        assertEquals(3, second[0].getId());
        assertEquals(first[0].getId(), second[1].getId());
        assertEquals(first[1].getId(), second[2].getId());
        assertEquals(90, second[1].getFaceOrientation());
    }

    @Test
    void detectGivesRectsAndIdsWithoutLandmarks() throws StFaceException {
        byte[] frame = squares(W, H, 220, new int[] {10, 10, 30});
        StFace[] faces = track.detect(frame, 0, W, H, W, 0);
        assertEquals("StRect(10, 10, 40, 40)", faces[0].getFaceRect().toString());
        assertNull(faces[0].getFacePoints());
        // Tracking the frame right after detect returns the same id, so detect and track share the
        // tracker's ids.
        assertEquals(faces[0].getId(), track.track(frame, 0, W, H, 0)[0].getId());

        StFaceDetect detect = new StFaceDetect(MODELS + "face_detect.model", MODELS + "face_align.model",
                MODELS + "face_pose.model", 0);
        assertEquals(1, detect.detect(frame, 0, W, H, 0).length);
        detect.release();
        // A released StFaceDetect returns null instead of throwing.
        assertNull(detect.detect(frame, 0, W, H, 0));
    }

    @Test
    void detailedInfoOfABasicFaceAddsLandmarksAndAngles() throws StFaceException {
        // A right triangle: its pixels lean to the bottom left of its rect.
        byte[] frame = new byte[W * H];
        // x <= y lights 40 * 41 / 2 = 820 of the 1600 pixels, all on or below the diagonal.
        Frames.paint(frame, W, 1, 30, 20, 40, 40, (x, y) -> x <= y ? 200 : 0);
        StFace basic = track.detectBasicInfo(frame, 0, W, H, 0)[0];
        assertNull(basic.getFacePoints());

        StFace detailed = track.getDetailedInfo(frame, 0, W, H, basic);
        assertEquals(basic.getId(), detailed.getId());
        // getDetailedInfo keeps the basic face's id and rect and only adds landmarks and angles.
        assertEquals(basic.getFaceRect().toString(), detailed.getFaceRect().toString());
        assertEquals(5, detailed.getFacePoints().length);
        assertTrue(detailed.getYaw() < 0 && detailed.getPitch() > 0, detailed.getYaw() + " " + detailed.getPitch());
        assertEquals("Invalid parameter",
                assertThrows(StFaceException.class, () -> track.getDetailedInfo(frame, 0, W, H, null)).getMessage());
    }

    @Test
    void qualityIsLowForAFlatFaceAndHighForATexturedOne() throws StFaceException {
        byte[] frame = squares(W, H, 200, new int[] {10, 10, 40});
        Frames.paint(frame, W, 1, 80, 10, 40, 40, (x, y) -> (x + y) % 2 == 0 ? 255 : 60);
        StFace[] faces = track.track(frame, 0, W, H, 0);
        // The flat square scores 0, and the 255 and 60 checkerboard scores above 0.7.
        assertEquals(0, track.getDetectImageQuality(frame, 0, faces[0], W, H), 1e-6);
        assertTrue(track.getDetectImageQuality(frame, 0, faces[1], W, H) > 0.7f);
        // The tracker had already set this face's quality to 0.
        assertEquals(0, faces[0].getQuality(), 1e-6);
    }

    @Test
    void captureCropsTheFaceAndRotateTurnsItClockwise() throws StFaceException {
        byte[] frame = new byte[W * H];
        // A 3 x 6 face: its first two rows count 100, 110, ... 150, the rest is 200.
        Frames.paint(frame, W, 1, 50, 60, 3, 6, (x, y) -> y < 2 ? 100 + 10 * (y * 3 + x) : 200);
        StFace face = track.track(frame, 0, W, H, 0)[0];
        // A 3 x 6 face at (50, 60) gives right 53 and bottom 66.
        assertEquals("StRect(50, 60, 53, 66)", face.getFaceRect().toString());

        StFaceImage cropper = new StFaceImage(MODELS + "face_align.model");
        StImage crop = cropper.captureAvat(frame, face, 0, W, H);
        assertEquals(3, crop.getWidth());
        assertEquals(6, crop.getHeight());
        assertEquals(100, crop.getImageData()[0]);
        // Index 5 is row 1, column 2, so 100 + 10 * (1 * 3 + 2) = 150. As a signed byte it must be
        // cast to compare.
        assertEquals((byte) 150, crop.getImageData()[5]);

        StImage turned = new StImageUtils().rotate(crop, 0, 90);
        assertEquals(6, turned.getWidth());
        // A 90 degree turn swaps the sides, so 3 x 6 becomes 6 x 3.
        assertEquals(3, turned.getHeight());
        // The first row of the turned image is the first column of the crop, read bottom up.
        assertArrayEquals(new byte[] {(byte) 200, (byte) 200, (byte) 200, (byte) 200, (byte) 130, 100},
                java.util.Arrays.copyOf(turned.getImageData(), 6));
        // An angle of 45 is rejected.
        assertEquals("Invalid parameter",
                assertThrows(StFaceException.class, () -> new StImageUtils().rotate(crop, 0, 45)).getMessage());
        cropper.release();
        assertNull(cropper.captureAvat(frame, face, 0, W, H));
    }

    @Test
    void errorsReachTheCallerAsStFaceException() {
        assertEquals("File does not exist", assertThrows(StFaceException.class,
                () -> new StFaceTrack(MISSING, MODELS + "face_align.model", MODELS + "face_pose.model", 0)).getMessage());
        assertEquals("File does not exist",
                assertThrows(StFaceException.class, () -> new StFaceImage(MISSING)).getMessage());
        assertEquals("Invalid parameter",
                assertThrows(StFaceException.class, () -> track.track(new byte[0], 0, W, H, 0)).getMessage());
        // A frame of only W bytes, one row, is rejected by detect.
        assertEquals("Invalid parameter",
                assertThrows(StFaceException.class, () -> track.detect(new byte[W], 0, W, H, W, 0)).getMessage());
    }

    @Test
    void afterReleaseCallsReturnNullOrZero() throws StFaceException {
        byte[] frame = squares(W, H, 220, new int[] {20, 30, 40});
        StFace face = track.track(frame, 0, W, H, 0)[0];
        track.release();
        // After release, the frame calls return null and quality returns 0f, while a face returned
        // earlier still holds its rect.
        assertNull(track.track(frame, 0, W, H, 0));
        assertNull(track.detectBasicInfo(frame, 0, W, H, 0));
        assertNull(track.getDetailedInfo(frame, 0, W, H, face));
        assertEquals(0f, track.getDetectImageQuality(frame, 0, face, W, H));
        assertNotNull(face.getFaceRect());
    }
}
