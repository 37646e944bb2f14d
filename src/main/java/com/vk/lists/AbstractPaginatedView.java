package com.vk.lists;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A view that shows a paged list, laid out as the layout type says. */
public abstract class AbstractPaginatedView extends FrameLayout {
    public enum LayoutType { LINEAR }

    /** Lays the list out once built. */
    public interface LayoutBuilder {
        /** RecyclerView.VERTICAL (the default) or HORIZONTAL. */
        LayoutBuilder setOrientation(int orientation);

        void build();
    }

    public AbstractPaginatedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract LayoutBuilder setLayoutType(LayoutType type);
}
