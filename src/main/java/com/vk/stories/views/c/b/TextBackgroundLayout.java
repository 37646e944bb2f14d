/*
 * Gives background drawers the line count, per-line bounds and text, and spacing values of
 * laid-out text.
 */
package com.vk.stories.views.c.b;

import android.graphics.Rect;

public interface TextBackgroundLayout {
    int getLineCount();

    float getMultiplier();

    float getLineSpacing();

    void getLineBounds( int i, Rect rect );

    String getLineText( int i );
}
