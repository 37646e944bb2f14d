/*
 * Adds a temporary alpha override, which can be cleared, to a text background drawer.
 */
package com.vk.stories.views.c.b;

public interface StoryTextBackgroundDrawer extends TextBackgroundDrawer
{
    void  setAlphaOverride( int alpha );

    void resetAlpha();
}
