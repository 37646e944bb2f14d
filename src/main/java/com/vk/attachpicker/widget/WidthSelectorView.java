/*
 * Draws white dots, one per entry in WIDTHS_DP, each centred in an equal cell across the view, and
 * rings the chosen one. When a finger lifts, its x is mapped to a cell; the index is stored, the
 * view redraws, and the width in pixels goes to the listener. The chosen index starts at 1, the
 * second width.
 */
package com.vk.attachpicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.vk.core.util.Screen;

/** The brush's widths, as dots of their size in a row; a tap picks one, which is ringed. */
public class WidthSelectorView extends View {
    /** Tells the width picked, in pixels. */
    public interface OnWidthSelectedListener {
        void onWidthSelected(int width);
    }

    /**
     * In dp, these are both the dot diameters drawn and the widths reported; Screen.dp turns them
     * into pixels.
     */
    private static final int[] WIDTHS_DP = {3, 6, 12, 20};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selected = 1;
    @Nullable
    private OnWidthSelectedListener listener;

    public WidthSelectorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnWidthSelectedListener(@Nullable OnWidthSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedWidth() {
        return Screen.dp(WIDTHS_DP[selected]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 400 px wide view gets 100 px cells, with dot centres at 50, 150, 250 and 350.
        float cell = getWidth() / (float) WIDTHS_DP.length;
        for (int i = 0; i < WIDTHS_DP.length; i++) {
            float x = cell * (i + 0.5f);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, getHeight() / 2f, Screen.dp(WIDTHS_DP[i]) / 2f, paint);
            if (i == selected) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(Screen.dp(2));
                // The ring sits 4 dp outside the dot's edge.
                canvas.drawCircle(x, getHeight() / 2f, Screen.dp(WIDTHS_DP[i]) / 2f + Screen.dp(4), paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getWidth() > 0) {
            // x times the count, divided by the width and truncated, gives the cell. For example,
            // x = 260 in a 400 px view gives 1040 / 400 = 2. Clamping pulls touches left of 0 or
            // at the right edge back into range. The width check above rules out dividing by zero.
            selected = Math.max(0, Math.min(WIDTHS_DP.length - 1, (int) (event.getX() * WIDTHS_DP.length / getWidth())));
            invalidate();
            if (listener != null) listener.onWidthSelected(getSelectedWidth());
        }
        // Claims every touch, including DOWN, so that the UP that follows is delivered here.
        return true;
    }
}
