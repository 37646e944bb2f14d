package com.vk.attachpicker.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * A story's hand drawing: its brush strokes, and the size of the canvas they are drawn on.
 */
public class DrawingState {
    /** No strokes. */
    public static final DrawingState EMPTY = new DrawingState();

    private final List<Path> paths = new ArrayList<>();
    private final List<Paint> paints = new ArrayList<>();
    private int canvasWidth;
    private int canvasHeight;

    public DrawingState copy() {
        DrawingState copy = new DrawingState();
        for (int i = 0; i != paths.size(); i++) {
            copy.paths.add(new Path(paths.get(i)));
            copy.paints.add(new Paint(paints.get(i)));
        }
        copy.canvasWidth = canvasWidth;
        copy.canvasHeight = canvasHeight;
        return copy;
    }

    public void setCanvasSize(int width, int height) {
        this.canvasWidth = width;
        this.canvasHeight = height;
    }

    /** A stroke drawn with the paint. */
    public void addPath(Path path, Paint paint) {
        paths.add(path);
        paints.add(paint);
    }

    /** Takes the last stroke away. */
    public void undo() {
        if (paths.isEmpty()) return;
        paths.remove(paths.size() - 1);
        paints.remove(paints.size() - 1);
    }

    public boolean isEmpty() {
        return paths.isEmpty();
    }

    void draw(Canvas canvas) {
        for (int i = 0; i != paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }
}
