package com.vk.attachpicker.stickers;

import android.graphics.Canvas;

import androidx.annotation.Nullable;

import com.vk.attachpicker.stickers.text.MakerOfClickableStickers;
import com.vk.dto.stories.model.clickable.ClickableSticker;
import com.vk.dto.stories.model.clickable.ClickableStickers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The stickers of a story, in drawing order, on a canvas of a given size. */
public class StickersState {
    /** No stickers: a layer of the drawing or the video alone. */
    public static final StickersState EMPTY = new StickersState();

    private final List<ISticker> stickers = new ArrayList<>();
    private int canvasWidth;
    private int canvasHeight;
    /** The animation time drawn; -1 draws animated stickers as they stand. */
    private int state = -1;

    public StickersState(ISticker... stickers) {
        this(Arrays.asList(stickers));
    }

    public StickersState(List<? extends ISticker> stickers) {
        this.stickers.addAll(stickers);
    }

    public void addSticker(ISticker sticker) {
        stickers.add(sticker);
    }

    public int getCount() {
        return stickers.size();
    }

    public ISticker getSticker(int index) {
        return stickers.get(index);
    }

    public List<ISticker> getStickers() {
        return stickers;
    }

    /** Whether a video is among the stickers. */
    public boolean isVideo() {
        for (ISticker sticker : stickers) {
            if (sticker instanceof IVideoSticker) return true;
        }
        return false;
    }

    /** Whether the stickers are drawn mirrored; the editor has no mirroring. */
    public boolean isFlipped() {
        return false;
    }

    public boolean hasAnimatedStickers() {
        for (ISticker sticker : stickers) {
            if (sticker.isAnimated()) {
                return true;
            }
        }
        return false;
    }

    public void setCanvasSize(int width, int height) {
        this.canvasWidth = width;
        this.canvasHeight = height;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** Draws every sticker inside the canvas size; for the encoder, animated ones at the state's time. */
    public void draw(Canvas canvas, boolean forEncoding) {
        int save = canvas.save();
        canvas.clipRect(0, 0, canvasWidth, canvasHeight);
        for (ISticker sticker : stickers) {
            if (forEncoding && state >= 0 && sticker.isAnimated()) {
                sticker.setTimestampMsValue(state);
            }
            sticker.draw(canvas);
        }
        canvas.restoreToCount(save);
    }

    /** The tappable zones of the stickers that have some, or null when none has. */
    @Nullable
    public ClickableStickers getClickableStickers(int width, int height) {
        List<ClickableSticker> zones = new ArrayList<>();
        for (ISticker sticker : stickers) {
            if (sticker instanceof MakerOfClickableStickers) {
                List<ClickableSticker> own = ((MakerOfClickableStickers) sticker).getClickableStickers();
                if (own != null) {
                    zones.addAll(own);
                }
            }
        }
        return zones.isEmpty() ? null : new ClickableStickers(width, height, zones);
    }

    public void pause() {
        for (ISticker sticker : stickers) {
            sticker.onPause();
        }
    }

    public void release() {
        stickers.clear();
    }
}
