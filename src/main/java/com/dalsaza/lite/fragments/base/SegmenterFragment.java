/*
 * Shows a segmenter's rows in the grid that GridFragment sets up. updateList hands getSegmenter()
 * to the adapter, which redraws everything; until that happens the adapter reports zero rows. A
 * row with a header becomes a full-width TextView row, and every other row goes to a holder from
 * createViewHolder, bound to the segmenter's item.
 */
package com.dalsaza.lite.fragments.base;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaza.lite.ui.holder.RecyclerHolder;
import com.dalsaza.lite.ui.util.Segmenter;
import com.vk.core.util.Screen;

/**
 * A grid list whose rows a segmenter gives (getSegmenter): items, shown by the subclass's holders,
 * and section headers across all the columns.
 */
public abstract class SegmenterFragment<T> extends GridFragment<T> {
    /**
     * A reserved view type: a subclass whose getViewType returns -1 would have its rows given
     * header holders.
     */
    private static final int HEADER = -1;

    public SegmenterFragment() {
        // The page size passed to GridFragment is 0 for every subclass.
        super(0);
    }

    protected abstract Segmenter getSegmenter();

    @Override
    protected abstract SegmenterAdapter<T, ?> createAdapter();

    @SuppressWarnings("unchecked")
    @Override
    protected SegmenterAdapter<T, ?> Y4() {
        // The cast holds because createAdapter is narrowed to a SegmenterAdapter and Y4 returns
        // what createAdapter made.
        return (SegmenterAdapter<T, ?>) super.Y4();
    }

    /** Shows the rows of getSegmenter(). */
    public void updateList() {
        Y4().setSegmenter(getSegmenter());
    }

    /** The rows of a segmenter; items of type I go to the holders that createViewHolder makes. */
    public abstract class SegmenterAdapter<I, H extends RecyclerHolder<I>> extends GridAdapter<RecyclerView.ViewHolder> {
        private Segmenter segmenter;

        public abstract H createViewHolder(ViewGroup parent);

        public void setSegmenter(Segmenter segmenter) {
            this.segmenter = segmenter;
            // Every row is redrawn; no per-row change is worked out.
            notifyDataSetChanged();
        }

        @SuppressWarnings("unchecked")
        public I getItem(int position) {
            return (I) segmenter.getItem(position);
        }

        @Override
        public boolean isFullWidth(int position) {
            // A header row spans every column through GridFragment's span lookup. This reads the
            // segmenter without a null check, so it needs setSegmenter to have run.
            return segmenter.getHeader(position) != null;
        }

        @Override
        public int getItemCount() {
            return segmenter == null ? 0 : segmenter.getCount();
        }

        @Override
        public int getItemViewType(int position) {
            return segmenter.getHeader(position) != null ? HEADER : getViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != HEADER) return createViewHolder(parent);
            TextView header = new TextView(parent.getContext());
            // A padding of 16, 12, 16 and 4 dp, turned into pixels by Screen.dp.
            header.setPadding(Screen.dp(16), Screen.dp(12), Screen.dp(16), Screen.dp(4));
            return new RecyclerView.ViewHolder(header) {
            };
        }

        @SuppressWarnings("unchecked")
        @Override
        public void bindItem(RecyclerView.ViewHolder holder, int position) {
            // Branches on the holder's own view type, so the binding matches the holder that
            // onCreateViewHolder made.
            if (holder.getItemViewType() == HEADER) {
                ((TextView) holder.itemView).setText(segmenter.getHeader(position));
            } else {
                ((H) holder).bindItem(getItem(position));
            }
        }
    }
}
