package com.vk.attachpicker.stickers.selection;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * The editor's sticker picker panel. Shortest form: the editor hides and shows it around its
 * dialogs; it takes no touches of its own yet.
 */
public class SelectionStickerView extends FrameLayout {
    public SelectionStickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isInteracting() {
        return false;
    }

    public void hideStickers() {
        setAlpha(0f);
    }

    public void showStickers() {
        setAlpha(1f);
    }
}
