package com.dalsaza.lite.ui.decorations;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.core.ui.themes.VKThemeHelper;

/**
 * A line of the theme's colour under the rows whose flags (the provider's) ask for one, between the
 * insets at either side: flag 4 a divider, 0x40 the last row (which has none).
 */
public class BottomDividerDecoration extends RecyclerView.ItemDecoration {
    public static final int FLAG_DIVIDER = 4;
    public static final int FLAG_LAST = 0x40;

    /** The flags of each row. */
    public interface Provider {
        int getDividerFlags(int position);
    }

    private final Provider provider;
    private final Paint paint = new Paint();
    private final int offset;
    private int leftInset;
    private int rightInset;

    /** offset: how far above the row's bottom the line lies (pixels). */
    public BottomDividerDecoration(Provider provider, int stroke, @AttrRes int colorAttr, int offset) {
        this.provider = provider;
        this.offset = offset;
        paint.setStrokeWidth(stroke);
        paint.setColor(VKThemeHelper.resolveColor(colorAttr));
    }

    public void setInsets(int left, int right) {
        leftInset = left;
        rightInset = right;
    }

    public int getLeftInset() {
        return leftInset;
    }

    public int getRightInset() {
        return rightInset;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View row = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(row);
            if (position == RecyclerView.NO_POSITION) continue;
            int flags = provider.getDividerFlags(position);
            if ((flags & FLAG_DIVIDER) == 0 || (flags & FLAG_LAST) != 0) continue;
            float y = row.getBottom() - offset - paint.getStrokeWidth() / 2;
            canvas.drawLine(row.getLeft() + leftInset, y, row.getRight() - rightInset, y, paint);
        }
    }
}
