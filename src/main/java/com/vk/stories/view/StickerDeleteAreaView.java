package com.vk.stories.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/** The bin a dragged sticker is dropped on: it grows while a sticker is over it. */
public class StickerDeleteAreaView extends AppCompatImageView {
    public StickerDeleteAreaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** How far the drag has come towards the bin, from 0. */
    public void setProgress(float progress) {
        setScaleX(1f + progress / 4f);
        setScaleY(1f + progress / 4f);
    }

    public void highlight() {
        setProgress(1f);
    }

    public void resetHighlight() {
        setProgress(0f);
    }
}
