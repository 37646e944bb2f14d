/*
 * Draws a question card as a canvas sticker: a rounded card with the question text on top and a
 * rounded button below it holding the button text. setInfo, which the constructor calls, works out
 * the width, both text layouts, the height and the two colours. drawContent then places everything
 * using the same padding sums, so the two methods must change together. copy builds a fresh
 * sticker from the same info before the base class copies its state.
 */
package com.vk.stories.clickable.stickers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.vk.attachpicker.stickers.CanvasSticker;
import com.vk.attachpicker.stickers.ISticker;
import com.vk.core.ui.Font;
import com.vk.core.util.Screen;
import com.vk.stories.clickable.models.StoryQuestionInfo;

/**
 * A question sticker: a card in the style's colours with the question over a button that carries
 * the answer's prompt, as wide as the editor's question was.
 */
public class StoryQuestionSticker extends CanvasSticker {
    /**
     * Every gap and inset is one or two of these paddings, both in setInfo's sizes and in
     * drawContent's positions.
     */
    private static final float PADDING = Screen.dp(16);
    private static final float CORNER = Screen.dp(12);

    private final Paint cardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private StoryQuestionInfo info;
    private StaticLayout questionLayout;
    private StaticLayout buttonLayout;
    private float width;
    private float height;

    public StoryQuestionSticker(StoryQuestionInfo info) {
        setInfo(info);
    }

    public StoryQuestionInfo getInfo() {
        return info;
    }

    public void setInfo(StoryQuestionInfo info) {
        this.info = info;
        StoryQuestionInfo.ViewColors colors = info.getColors();
        // A layout width of zero or less falls back to 280dp, which gives a 248dp question text
        // width and a 216dp button text width.
        width = info.getLayoutWidth() > 0 ? info.getLayoutWidth() : Screen.dp(280);
        int textWidth = (int) (width - 2 * PADDING);
        questionLayout = layout(info.getQuestionText(), colors.getQuestionTextColor(), Screen.sp(20), textWidth);
        // The button sits one padding in from each card edge and its text is drawn two paddings
        // in, so the text loses two more paddings than the question.
        buttonLayout = layout(info.getButtonText(), colors.getButtonTextColor(), Screen.sp(15), (int) (textWidth - 2 * PADDING));
        // This is five paddings plus both text heights. It has to match drawContent, where the
        // card's bottom padding is the one left below the button.
        height = PADDING + questionLayout.getHeight() + PADDING + buttonLayout.getHeight() + 2 * PADDING + PADDING;
        cardPaint.setColor(colors.getBackgroundColor());
        buttonPaint.setColor(colors.getButtonColor());
        updateMatrix();
    }

    private static StaticLayout layout(String text, int color, float size, int width) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(size);
        paint.setTypeface(Font.questionTypeface());
        // Null text is laid out as empty. The width is clamped to at least 1 because a narrow
        // layout width can drive the button's text width to zero or below.
        return new StaticLayout(text == null ? "" : text, paint, Math.max(width, 1), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // The card and the button take the sticker's alpha again on every draw.
        cardPaint.setAlpha(getStickerAlpha());
        canvas.drawRoundRect(new RectF(0, 0, width, height), CORNER, CORNER, cardPaint);
        canvas.save();
        canvas.translate(PADDING, PADDING);
        questionLayout.draw(canvas);
        canvas.restore();
        float buttonTop = PADDING + questionLayout.getHeight() + PADDING;
        RectF button = new RectF(PADDING, buttonTop, width - PADDING, buttonTop + buttonLayout.getHeight() + 2 * PADDING);
        buttonPaint.setAlpha(getStickerAlpha());
        canvas.drawRoundRect(button, CORNER, CORNER, buttonPaint);
        canvas.save();
        canvas.translate(2 * PADDING, buttonTop + PADDING);
        buttonLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public float getOriginalWidth() {
        return width;
    }

    @Override
    public float getOriginalHeight() {
        return height;
    }

    @Override
    public ISticker copy(ISticker target) {
        // With no target, a new sticker is built from this info, so its layouts and sizes are
        // recomputed and not shared.
        return super.copy(target != null ? target : new StoryQuestionSticker(info));
    }
}
