/*
 * Collects finger strokes into its DrawingState and redraws them all on each onDraw. Each
 * touch-down starts a new Path that joins the state at once with a copy of the brush. Moves extend
 * that path, and any other action ends it. undo drops the newest stroke and redraws.
 */
package com.vk.attachpicker.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/** The story's hand drawing: a finger draws strokes of the brush's width while the view is enabled. */
public class DrawingView extends View {
    private final DrawingState state = new DrawingState();
    /**
     * Until setBrushWidth is called the width is 0, which Android draws as a one-pixel hairline.
     */
    private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    @Nullable
    private Path stroke;

    public DrawingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        brush.setColor(Color.WHITE);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeJoin(Paint.Join.ROUND);
    }

    public DrawingState getDrawingState() {
        // This is the live state, which later strokes keep changing; DrawingState.copy gives a
        // snapshot.
        return state;
    }

    public void setBrushWidth(float width) {
        brush.setStrokeWidth(width);
    }

    public void undo() {
        state.undo();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Records the view's size in the state, and copy carries it over to copies.
        state.setCanvasSize(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        state.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view declines the gesture, so touches go to the views beneath.
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stroke = new Path();
                stroke.moveTo(event.getX(), event.getY());
                // The brush is copied so that a later setBrushWidth leaves this stroke's width
                // unchanged.
                state.addPath(stroke, new Paint(brush));
                break;
            case MotionEvent.ACTION_MOVE:
                if (stroke != null) stroke.lineTo(event.getX(), event.getY());
                break;
            default:
                // Ends the stroke, so any further moves are ignored until the next down.
                stroke = null;
        }
        invalidate();
        return true;
    }
}
