package com.vk.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.lists.RecyclerPaginatedView;

/**
 * A paged list that can stick to its bottom: reversed, its rows stack from the end, so the
 * newest stay in sight as the list grows.
 */
public class BottomSwipePaginatedView extends RecyclerPaginatedView {
    private boolean reversed;

    public BottomSwipePaginatedView(Context context) {
        super(context);
    }

    public BottomSwipePaginatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isReversed() {
        return reversed;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
        RecyclerView.LayoutManager layoutManager = getRecyclerView().getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).setStackFromEnd(reversed);
        }
    }
}
