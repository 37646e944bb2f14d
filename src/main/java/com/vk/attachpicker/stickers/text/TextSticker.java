/*
 * Lays out the typed text with a StaticLayout that is centred and as wide as the text needs, up to
 * the screen width less 32 dp per side. The sticker's size is that layout plus 8 dp of padding all
 * round. update must run before any draw or size query, because it sets the colours and rebuilds
 * the layout. The constructor calls it after setting the text size.
 */
package com.vk.attachpicker.stickers.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.vk.attachpicker.stickers.CanvasSticker;
import com.vk.attachpicker.stickers.ISticker;
import com.vk.core.util.Screen;

/** Text the user typed on the story, in its style: centred lines, on a rounded plate if the style has one. */
public class TextSticker extends CanvasSticker {
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint platePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int padding = Screen.dp(8);
    private CharSequence text;
    private TextStickerInfo info;
    private StaticLayout layout;

    public TextSticker(CharSequence text, TextStickerInfo info) {
        // The size must be set before update, which measures the text with this paint.
        textPaint.setTextSize(Screen.sp(28));
        update(info, text);
    }

    public CharSequence getText() {
        return text;
    }

    public TextStickerInfo getTextStickerInfo() {
        return info;
    }

    public void update(TextStickerInfo info, CharSequence text) {
        this.info = info;
        this.text = text;
        textPaint.setColor(info.getTextColor());
        platePaint.setColor(info.getBackgroundColor());
        int maxWidth = Screen.getWidth() - 2 * Screen.dp(32);
        // Rounds the desired width up, then caps it. For example, 500.3 px becomes 501 px, under a
        // cap of 1080 − 192 = 888 px on a 1080 px screen at 3× density. Longer text wraps at the
        // cap.
        int width = (int) Math.min(Math.ceil(Layout.getDesiredWidth(text, textPaint)), maxWidth);
        // Empty text measures 0, so the width is held at 1 px or more.
        layout = new StaticLayout(text, textPaint, Math.max(width, 1), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // A background colour of 0 means no plate, and only the text is drawn.
        if (info.getBackgroundColor() != 0) {
            platePaint.setAlpha(getStickerAlpha());
            canvas.drawRoundRect(new RectF(0, 0, getOriginalWidth(), getOriginalHeight()), padding, padding, platePaint);
        }
        textPaint.setAlpha(getStickerAlpha());
        canvas.save();
        // Shifting by the padding matches the 2 × padding added to the sizes below, so the text
        // sits in the plate's centre.
        canvas.translate(padding, padding);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public float getOriginalWidth() {
        return layout.getWidth() + 2 * padding;
    }

    @Override
    public float getOriginalHeight() {
        return layout.getHeight() + 2 * padding;
    }

    @Override
    public ISticker copy(ISticker target) {
        // A new sticker gets the same text and style info, and update rebuilds its layout.
        return super.copy(target != null ? target : new TextSticker(text, info));
    }
}
