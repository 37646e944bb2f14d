/*
 * Judges whether a view counts as shown by comparing the on-screen share of its area with a
 * threshold, then requiring attachment, VISIBLE state and a nonzero alpha.
 */
package com.vk.photoviewer;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.FloatRange;

public final class ViewUtils {
    /**
     * Scratch Rect reused by every call to avoid an allocation per check.
     */
    private static final Rect visibleRect = new Rect();

    public static final boolean isSufficientlyVisible(View view, @FloatRange(from = 0.0F,to = 1.0F) float concurrency) {
        Rect r = ViewUtils.visibleRect;
        view.getGlobalVisibleRect(r);
        // share of the view's area that is visible on screen
        float visibleConcurrency = (float) (r.width() * r.height()) / (float) (view.getHeight() * view.getWidth());
        return visibleConcurrency >= concurrency && view.isAttachedToWindow() && view.getVisibility() == 0 && (view.getAlpha() > (float) 0);
    }
}
