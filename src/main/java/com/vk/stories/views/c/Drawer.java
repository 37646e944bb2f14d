/*
 * Declares a single operation that paints content onto an Android Canvas.
 */
package com.vk.stories.views.c;

import android.graphics.Canvas;

public interface Drawer
{
    void draw( Canvas canvas );
}
