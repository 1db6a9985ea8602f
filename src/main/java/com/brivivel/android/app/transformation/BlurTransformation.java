/*
 * Makes a small blurred copy of an image for Picasso. transform shrinks the bitmap, runs PASSES
 * pairs of boxBlur over an int pixel array, and writes the result to a new bitmap. boxBlur walks
 * either rows or columns; it maps positions through index and keeps reads inside each line with
 * clamp.
 */
package com.brivivel.android.app.transformation;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Blurs the image for header backgrounds: it is scaled down, box-blurred a few times (close to a
 * Gaussian blur) and left small, since the view scales it up again.
 */
public class BlurTransformation implements Transformation {
    private static final int SAMPLING = 4;
    private static final int RADIUS = 6;
    private static final int PASSES = 3;

    @Override
    public Bitmap transform(Bitmap source) {
        // Dividing by SAMPLING shrinks each side fourfold, so the blur touches a sixteenth of the
        // pixels. max(1, ...) keeps a source narrower than 4 pixels from giving a zero size, which
        // createScaledBitmap rejects.
        final int width = Math.max(1, source.getWidth() / SAMPLING);
        final int height = Math.max(1, source.getHeight() / SAMPLING);
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);

        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // Each pass blurs rows from pixels into buffer, then columns from buffer back into pixels,
        // so after the loop the result is in pixels. The arrays must be distinct because boxBlur
        // keeps reading input neighbours after it has written output.
        for (int i = 0; i < PASSES; i++) {
            boxBlur(pixels, buffer, width, height, true);
            boxBlur(buffer, pixels, width, height, false);
        }

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        output.setPixels(pixels, 0, width, 0, 0, width, height);
        // createScaledBitmap can return the source itself when the size is unchanged (for example
        // a 1×1 source), so scaled is recycled only when it is a separate bitmap.
        if (scaled != source) {
            scaled.recycle();
        }
        source.recycle();
        return output;
    }

    /** One pass of a running-sum box blur along rows or columns. */
    private static void boxBlur(int[] in, int[] out, int width, int height, boolean horizontal) {
        final int lines = horizontal ? height : width;
        final int length = horizontal ? width : height;
        // With RADIUS 6 each output pixel averages a 13-pixel window.
        final int window = RADIUS * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            // Positions before the start clamp to 0, so the first window counts the edge pixel
            // seven times (k = -6..0) plus pixels 1..6.
            for (int k = -RADIUS; k <= RADIUS; k++) {
                int p = in[index(line, clamp(k, length), width, horizontal)];
                // >>> keeps alpha unsigned; with >> an opaque pixel would give -1 here.
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int pos = 0; pos < length; pos++) {
                out[index(line, pos, width, horizontal)] =
                        ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // Slides the window one step: at pos 0 it adds pixel 7 and removes one of the
                // seven copies of pixel 0. Clamping at the far end repeats the last pixel in the
                // same way.
                int add = in[index(line, clamp(pos + RADIUS + 1, length), width, horizontal)];
                int remove = in[index(line, clamp(pos - RADIUS, length), width, horizontal)];
                a += (add >>> 24) - (remove >>> 24);
                r += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                b += (add & 0xff) - (remove & 0xff);
            }
        }
    }

    private static int index(int line, int pos, int width, boolean horizontal) {
        // In a vertical pass line is the column and pos the row, so both directions use width as
        // the row stride.
        return horizontal ? line * width + pos : pos * width + line;
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    @Override
    public String key() {
        return "blur(radius=" + RADIUS + ", sampling=" + SAMPLING + ")";
    }
}
