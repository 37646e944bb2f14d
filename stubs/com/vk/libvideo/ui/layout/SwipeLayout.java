package com.vk.libvideo.ui.layout;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in (see AbstractSwipeLayout): the swipe-to-close layout that the video screen lays out. */
public class SwipeLayout extends AbstractSwipeLayout {
    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
