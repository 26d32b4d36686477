package com.sensetime.ad.core;

import java.util.function.IntBinaryOperator;

/**
 * Test frames: a black background with painted rectangles, and the blank model files of stubs/.
 */
final class Frames {

    static final String MODELS = "stubs/models/";
    static final String MISSING = MODELS + "missing.model";

    private Frames() {
    }

    /**
     * Paints a rect of a frame of the given pixel size, each pixel's bytes from its place (x, y)
     * inside the rect: the value is the luma of a gray frame, or 0xRRGGBB for a BGR one.
     */
    static void paint(byte[] frame, int width, int pixelSize, int left, int top, int w, int h,
                      IntBinaryOperator value) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int v = value.applyAsInt(x, y), at = ((top + y) * width + left + x) * pixelSize;
                for (int k = 0; k < pixelSize; k++) {
                    frame[at + k] = (byte) (pixelSize == 1 ? v : v >> (8 * k));
                }
            }
        }
    }

    static IntBinaryOperator flat(int v) {
        return (x, y) -> v;
    }

    /** A gray frame with flat squares of the given luma, each given as {left, top, side}. */
    static byte[] squares(int width, int height, int luma, int[]... squares) {
        byte[] frame = new byte[width * height];
        for (int[] s : squares) {
            paint(frame, width, 1, s[0], s[1], s[2], s[2], flat(luma));
        }
        return frame;
    }
}
