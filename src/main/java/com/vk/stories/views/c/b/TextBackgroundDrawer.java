/*
 * Declares a Drawer that paints a background behind text and is configured by a layout, colour,
 * alpha, corner radius and padding.
 */
package com.vk.stories.views.c.b;

import com.vk.stories.views.c.Drawer;

public interface TextBackgroundDrawer extends Drawer
{
    void updateLayout( TextBackgroundLayout layout );

    void setColor( int color );

    void setAlpha( int alpha );

    void setCornerRadius( float radius );

    void setPadding( int left, int top, int right, int bottom );
}
