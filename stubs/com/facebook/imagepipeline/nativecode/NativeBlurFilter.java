package com.facebook.imagepipeline.nativecode;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.filter.IterativeBoxBlurFilter;

/**
 * Stand-in for Fresco's native blur filter (its native-filters library is native code that this
 * build does not pack): the same box blur, done by Fresco's Java filter.
 */
public class NativeBlurFilter {
    /** Blurs the bitmap in place, the box of the radius run the given times over it. */
    public static void iterativeBoxBlur(Bitmap bitmap, int blurRadius, int iterations) {
        IterativeBoxBlurFilter.boxBlurBitmapInPlace(bitmap, iterations, blurRadius);
    }
}
