package com.dalsaza.lite.fragments.base;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaza.lite.ui.holder.RecyclerHolder;

import me.grishka.appkit.fragments.BaseRecyclerFragment;
import me.grishka.appkit.views.UsableRecyclerView;

/**
 * A list that loads its items page by page (perPage a page) and lays them out in getColumnCount()
 * columns, counted again whenever the list is laid out, through the adapter that the subclass makes.
 */
public abstract class GridFragment<T> extends BaseRecyclerFragment<T> {
    private GridAdapter<?> adapter;

    public GridFragment(int perPage) {
        super(perPage);
    }

    protected abstract GridAdapter<?> createAdapter();

    protected int getColumnCount() {
        return 1;
    }

    /** The decoration of the list's rows, if any. */
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    /** The list's adapter, made on the first call. */
    protected GridAdapter<?> Y4() {
        if (adapter == null) adapter = createAdapter();
        return adapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return Y4().isFullWidth(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        Z.setLayoutManager(layoutManager);
        Z.setAdapter(Y4());
        RecyclerView.ItemDecoration decoration = createItemDecoration();
        if (decoration != null) Z.addItemDecoration(decoration);
        Z.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int columns = getColumnCount();
            if (layoutManager.getSpanCount() != columns) layoutManager.setSpanCount(columns);
        });
    }

    /** The rows of the loaded items, each shown by its holder (a RecyclerHolder of T by default). */
    public abstract class GridAdapter<H extends RecyclerView.ViewHolder> extends UsableRecyclerView.d<RecyclerView.ViewHolder> {
        /** A text of the row that the subclass gives (by index); the list itself reads none. */
        public abstract String getSectionTitle(int position, int sectionIndex);

        /** How many of those texts the row has. */
        public int getSpanSize(int position) {
            return 1;
        }

        public int getViewType(int position) {
            return 0;
        }

        /** Whether the row takes all the columns. */
        public boolean isFullWidth(int position) {
            return false;
        }

        @Override
        public int getItemViewType(int position) {
            return getViewType(position);
        }

        @Override
        public int getItemCount() {
            return g0.size();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((H) holder, position);
        }

        @SuppressWarnings("unchecked")
        public void bindItem(H holder, int position) {
            ((RecyclerHolder<T>) holder).bindItem(g0.get(position));
        }
    }
}
