package com.dalsaza.lite.ui.decorations;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vk.core.util.Screen;

/**
 * Keeps the list's rows as one card: a space above its first row, and at the sides where the card
 * does not span the list's width.
 */
public class CardItemDecoration extends RecyclerView.ItemDecoration {
    private final RecyclerView.Adapter<?> adapter;
    private final boolean fullWidth;
    private int topPadding;

    public CardItemDecoration(RecyclerView.Adapter<?> adapter, boolean fullWidth) {
        this.adapter = adapter;
        this.fullWidth = fullWidth;
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int side = fullWidth ? 0 : Screen.dp(8);
        outRect.set(side, position == 0 ? topPadding : 0, side, position == adapter.getItemCount() - 1 ? topPadding : 0);
    }
}
