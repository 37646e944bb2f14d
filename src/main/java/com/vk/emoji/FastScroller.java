/*
 * Draws a thin thumb at the right edge of a RecyclerView and turns touches on that edge into jumps
 * to the item that a ScrollPositionProvider picks. attach must come first: until then onDraw draws
 * nothing and touches are ignored. Drawing and dragging use the same track, which is the height
 * left after both offsets and the thumb, so a thumb's place and a touch's place map to the same
 * fraction.
 */
package com.vk.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.core.util.Screen;

/**
 * A thumb along the right edge of a list: it follows the list's scroll, and dragging it moves the
 * list to the item its provider gives for that place. The offsets keep it off the list's ends.
 */
public class FastScroller extends View {
    /**
     * Lets an animator move the bottom offset alone while the top offset stays as it is.
     */
    public static final Property<FastScroller, Integer> OFFSET = new Property<FastScroller, Integer>(Integer.class, "offset") {
        @Override
        public Integer get(FastScroller scroller) {
            return scroller.bottomOffset;
        }

        @Override
        public void set(FastScroller scroller, Integer value) {
            scroller.setOffsets(scroller.topOffset, value);
        }
    };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int thumbHeight = Screen.dp(40);
    private RecyclerView list;
    private ScrollPositionProvider provider;
    private int topOffset;
    private int bottomOffset;

    public FastScroller(Context context) {
        super(context);
        paint.setColor(0x66000000);
    }

    public void attach(RecyclerView list, ScrollPositionProvider provider) {
        this.list = list;
        this.provider = provider;
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Each scroll redraws the thumb at its new place.
                invalidate();
            }
        });
    }

    public void setOffsets(int top, int bottom) {
        topOffset = top;
        bottomOffset = bottom;
        invalidate();
    }

    private int track() {
        // At least 1, so the division in onTouchEvent never divides by zero when the view is
        // shorter than both offsets and the thumb.
        return Math.max(1, getHeight() - topOffset - bottomOffset - thumbHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (list == null) return;
        int range = list.computeVerticalScrollRange() - list.computeVerticalScrollExtent();
        // A list that fits its view has no range to scroll, so no thumb is drawn.
        if (range <= 0) return;
        // Example: with a 400 px track and a scroll offset of 300 in a range of 600, the thumb's
        // top is topOffset + 200.
        float top = topOffset + track() * list.computeVerticalScrollOffset() / (float) range;
        canvas.drawRect(getWidth() - Screen.dp(4), top, getWidth(), top + thumbHeight, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches on the rightmost 24dp are taken; all others return false and go to the
        // views beneath.
        if (list == null || provider == null || event.getX() < getWidth() - Screen.dp(24)) return false;
        float fraction = Math.max(0f, Math.min(1f, (event.getY() - topOffset) / track()));
        int position = provider.setPositionForScrollFraction(fraction);
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        return true;
    }
}
