package com.vk.attachpicker.stickers.text;

import android.graphics.Color;

/** A text sticker's look: one of the styles a tap on Style steps through (text colour, plate colour or none). */
public final class TextStickerInfo {
    /** Text and plate colours; a plate of 0 is none. */
    private static final int[][] STYLES = {
            {Color.WHITE, 0},
            {Color.BLACK, 0},
            {Color.WHITE, 0xFF3F8AE0},
            {Color.BLACK, Color.WHITE},
            {0xFFFFCC00, 0}
    };

    private final int style;

    public TextStickerInfo() {
        this(0);
    }

    private TextStickerInfo(int style) {
        this.style = style;
    }

    public int getTextColor() {
        return STYLES[style][0];
    }

    public int getBackgroundColor() {
        return STYLES[style][1];
    }

    public TextStickerInfo next() {
        return new TextStickerInfo((style + 1) % STYLES.length);
    }
}
