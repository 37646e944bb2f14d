/*
 * Paints one rectangle with rounded corners behind text, as wide as its widest line: a filled
 * shape plus a slightly larger stroked outline. updateLayout rebuilds both paths from the layout's
 * line bounds, the padding and the stroke width, so padding or stroke width set later only show
 * after the next updateLayout. draw reuses one Paint for both passes, switching style and colour
 * and reapplying alpha each time; an alpha override, when set, replaces the base alpha.
 */
package com.vk.stories.views.c.b;

import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.vk.core.util.Screen;

public final class TextWidthBackgroundDrawer implements StoryTextBackgroundDrawer
{
    private final Paint           paint;
    private       int             strokeColor;
    private       int             fillColor;
    private       int             alpha;
    private       Integer         alphaOverride;
    private       RectF           strokeRect;
    private       RectF           textRect;
    private       Path            fillPath;
    private       Path            strokePath;
    private       int             paddingLeft;
    private       int             paddingTop;
    private       int             paddingRight;
    private       int             paddingBottom;

    public TextWidthBackgroundDrawer() {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.paint = new Paint(1);
        // -1 is opaque white, while fillColor starts at 0, which is fully transparent.
        this.strokeColor = -1;
        this.alpha = 255;
        this.textRect = new RectF();
        this.strokeRect = new RectF();
        this.fillPath = new Path();
        this.strokePath = new Path();
        this.paint.setStrokeWidth(Screen.dp(4));
        // The paint is shared by both passes, so this rounding applies to the fill and to the
        // outline.
        this.paint.setPathEffect(new CornerPathEffect(Screen.dp(36.5f)));
    }

    private final void applyAlpha() {
        this.paint.setAlpha(this.alphaOverride != null ? this.alphaOverride : this.alpha);
    }

    @Override
    public void resetAlpha() {
        this.alphaOverride = null;
    }

    @Override
    public void setCornerRadius(final float cornerRadius)
    {
        this.paint.setPathEffect(new CornerPathEffect(cornerRadius));
    }

    @Override
    public void setAlpha(int alpha)
    {
        this.alpha = alpha;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom)
    {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }

    @Override
    public void draw(final Canvas canvas) {
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.fillColor);
        // setColor also replaces the paint's alpha with the colour's own alpha, so alpha must be
        // applied again after it.
        this.applyAlpha();
        canvas.drawPath(this.fillPath, this.paint);
        // The outline is drawn second, so it sits on top of the fill.
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(this.strokeColor);
        this.applyAlpha();
        canvas.drawPath(this.strokePath, this.paint);
    }

    @Override
    public void updateLayout(TextBackgroundLayout layout)
    {
        // Clearing first means an early return leaves empty paths, and draw then paints nothing.
        this.fillPath.reset();
        this.strokePath.reset();
        this.textRect.set(0.0f, 0.0f, 0.0f, 0.0f);
        this.strokeRect.set(0.0f, 0.0f, 0.0f, 0.0f);

        final int lineCount = layout.getLineCount();
        final int lastLine = lineCount - 1;
        // Expects at least one line; a lineCount of 0 would ask for line -1.
        final boolean lastLineEmpty = layout.getLineText(lastLine).length() == 0;

        // A single empty line means there is no text, so no background is built.
        if (lastLineEmpty && lineCount == 1)
        {
            return;
        }

        int maxWidth = 0;
        final Rect rect = new Rect();
        for (int n = 0; n < lineCount; n++)
        {
            layout.getLineBounds(n, rect);
            // The comparison is strict, so on equal widths the earlier line keeps the horizontal
            // bounds.
            if (maxWidth < rect.width())
            {
                maxWidth = rect.width();
                this.textRect.left = (float)rect.left;
                this.textRect.right = (float)rect.right;
            }
            if (n == 0)
            {
                this.textRect.top = (float)rect.top;
            }
            if (n == lastLine)
            {
                // An empty trailing line does not extend the background downwards
                if (lastLineEmpty && n != 0)
                {
                    layout.getLineBounds(n - 1, rect);
                }
                this.textRect.bottom = (float)rect.bottom;
            }
        }
        final RectF textRect = this.textRect;
        textRect.left -= this.paddingLeft;
        textRect.top -= this.paddingTop;
        textRect.right += this.paddingRight;
        textRect.bottom += this.paddingBottom;
        // With an 8 px stroke the outline rectangle is 8/3 ≈ 2.67 px larger on each side; the
        // centred stroke reaches 4 px inward, so it overlaps the fill edge by about 1.33 px.
        final float strokeInset = this.paint.getStrokeWidth() / 3.0f;
        this.strokeRect.left = this.textRect.left - strokeInset;
        this.strokeRect.top = this.textRect.top - strokeInset;
        this.strokeRect.right = this.textRect.right + strokeInset;
        this.strokeRect.bottom = this.textRect.bottom + strokeInset;
        this.fillPath.addRect(this.textRect, Path.Direction.CW);
        this.fillPath.close();
        this.strokePath.addRect(this.strokeRect, Path.Direction.CW);
        this.strokePath.close();
    }

    /**
     * The outline's inset is only recomputed in updateLayout.
     */
    public final void setStrokeWidth(final float strokeWidth) {
        this.paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void setAlphaOverride(final int alpha) {
        // Stays in force until resetAlpha sets it back to null.
        this.alphaOverride = alpha;
    }

    public final void setStrokeColor(final int strokeColor) {
        this.strokeColor = strokeColor;
    }

    @Override
    public void setColor(final int fillColor) {
        this.fillColor = fillColor;
    }
}
