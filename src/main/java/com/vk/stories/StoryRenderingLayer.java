/*
 * Renders a story's stickers and freehand drawing into one overlay bitmap with its clickable
 * sticker areas, for use as an encoder overlay source. The constructor puts copies of the stickers
 * into a back group (layer type below 2) and a front group (above 2), and takes a copy of the
 * drawing state. A non-animated layer renders once at construction; an animated one renders again
 * for the given state on every getOverlay call. Every render reuses the same canvas bitmap and the
 * same OverlayData, so each result is overwritten by the next render.
 */
package com.vk.stories;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import core.util.media.MediaUtils;
import libs.common.media.MediaEncoder;

import com.vk.attachpicker.drawing.DrawingCanvas;
import com.vk.attachpicker.drawing.DrawingState;
import com.vk.attachpicker.stickers.AnimationChoreographer;
import com.vk.attachpicker.stickers.ISticker;
import com.vk.attachpicker.stickers.StickersState;
import com.vk.cameraui.entities.StoryRawContent;
import com.vk.core.util.ThreadUtils;
import com.vk.dto.stories.model.clickable.ClickableStickers;

import java.lang.ref.WeakReference;

public class StoryRenderingLayer implements MediaEncoder.OverlaySource
{
    @NonNull
    private final DrawingState      drawingState;
    @NonNull
    private final StickersState     frontStickers;
    @NonNull
    private final StickersState     backStickers;
    /**
     * Held weakly so the layer does not keep the choreographer alive. Pause and release skip it
     * once it has been collected.
     */
    @NonNull
    private final WeakReference<AnimationChoreographer> choreographerRef;
    @NonNull
    private final DrawingCanvas     drawingCanvas;
    @NonNull
    private final DrawingCanvas.CanvasBitmap  canvasInfo;
    /**
     * Fixed from the source state at construction.
     */
    private final boolean           animated;

    private final OverlayData staticOverlay;
    @Nullable
    private OverlayData dynamicOverlay;

    public StoryRenderingLayer(@NonNull StickersState state, @NonNull DrawingState drawingState, @NonNull AnimationChoreographer choreographer, @NonNull MediaUtils.Size canvasInfo)
    {
        choreographerRef = new WeakReference<>(choreographer);
        this.animated = state.hasAnimatedStickers();
        this.canvasInfo = new DrawingCanvas.CanvasBitmap(canvasInfo.getWidth(), canvasInfo.getHeight());
        // Building sticker states here may need a Looper on this thread. One is prepared if
        // missing, and a looper prepared here is quit afterwards.
        Looper prevLooper = Looper.myLooper();
        if(prevLooper == null)
            Looper.prepare();
        backStickers = new StickersState();
        frontStickers = new StickersState();
        // Stickers below the drawing layer go to the back, above it to the front
        for(int i = 0; i != state.getCount(); ++i)
        {
            ISticker sticker = state.getSticker(i);
            // A sticker of layer type exactly 2 is copied into neither group: type 1 goes to the
            // back, 3 to the front, and 2 to neither.
            if(sticker.getStickerLayerType() < 2)
                backStickers.addSticker(sticker.copy());
            else if(sticker.getStickerLayerType() > 2)
                frontStickers.addSticker(sticker.copy());
        }
        if(prevLooper == null && Looper.myLooper() != null)
            Looper.myLooper().quitSafely();

        Bitmap bitmap = this.canvasInfo.bitmap;
        // Without a backing bitmap, the drawing canvas is built from the size alone.
        if(bitmap == null)
        {
            this.drawingCanvas = new DrawingCanvas(canvasInfo.getWidth(), canvasInfo.getHeight());
        }
        else
            this.drawingCanvas = new DrawingCanvas(bitmap);

        this.drawingState = drawingState.copy();

        if(!isAnimated())
            staticOverlay = renderOverlay(-1);
        else
            staticOverlay = null;
    }

    public StoryRenderingLayer(@NonNull StoryRawContent rawData, @NonNull AnimationChoreographer choreographer, @NonNull MediaUtils.Size canvasInfo)
    {
        this(rawData.getStickersState(), rawData.getDrawingState(), choreographer, canvasInfo);
    }

    private OverlayData renderOverlay(int state)
    {
        Canvas canvas = this.canvasInfo.canvas;
        if(canvas != null)
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        if(backStickers.getCount() > 0 && canvas != null)
        {
            backStickers.setCanvasSize(canvasInfo.getWidth(), canvasInfo.getHeight());
            backStickers.setState(state);
            backStickers.draw(this.canvasInfo.canvas, true);
        }

        // The drawing state is sized and handed to the drawing canvas between the back and front
        // sticker passes.
        this.drawingState.setCanvasSize(canvasInfo.getWidth(), canvasInfo.getHeight());
        this.drawingCanvas.setDrawingState(this.drawingState);

        if(frontStickers.getCount() > 0 && canvas != null)
        {
            frontStickers.setCanvasSize(canvasInfo.getWidth(), canvasInfo.getHeight());
            frontStickers.setState(state);
            frontStickers.draw(this.canvasInfo.canvas, true);
        }
        Bitmap overlay = this.canvasInfo.bitmap;

        ClickableStickers front = frontStickers.getClickableStickers(canvasInfo.getWidth(), canvasInfo.getHeight());
        ClickableStickers back = backStickers.getClickableStickers(canvasInfo.getWidth(), canvasInfo.getHeight());
        // Clickable areas are merged into front. If only back has any, back is used as is; if both
        // are null, the overlay gets null.
        if(front == null)
            front = back;
        else if(back != null && front != null)
            front.addStickers(back.getStickers());
        if(dynamicOverlay == null)
            dynamicOverlay = new OverlayData(null, null);
        dynamicOverlay.setBitmap(overlay);
        dynamicOverlay.setClickableStickers(front);
        return dynamicOverlay;
    }

    public Bitmap renderBitmap(int state)
    {
        return getOverlay(state).getBitmap();
    }

    public boolean hasOverlay()
    {
        return staticOverlay != null || isAnimated();
    }

    public OverlayData getOverlay(int state)
    {
        // For a non-animated layer the state argument is ignored.
        return isAnimated() ? renderOverlay(state) : staticOverlay;
    }

    public boolean isAnimated()
    {
        return animated;
    }

    /**
     * Releases the sticker states and resumes the choreographer.
     */
    public void release()
    {
        backStickers.release();
        frontStickers.release();
        AnimationChoreographer choreographer = choreographerRef.get();
        if(choreographer != null)
        {
            // Resuming the choreographer is posted to the main thread rather than run on the
            // caller's thread.
            ThreadUtils.postOnMainThread(new ChoreographerStartTask(choreographer));
        }
    }

    public MediaUtils.Size getCanvasInfo()
    {
        return canvasInfo;
    }

    public void pause()
    {
        AnimationChoreographer choreographer = choreographerRef.get();
        if(choreographer != null)
            ThreadUtils.postOnMainThread(new ChoreographerStopTask(choreographer));
        backStickers.pause();
        frontStickers.pause();
    }
}
