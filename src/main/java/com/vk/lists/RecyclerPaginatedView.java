/*
 * Stacks a RecyclerView inside a SwipeRefreshLayout, with a loading view and an error view, and
 * keeps one of the three visible at a time through show. The show methods switch states. The
 * refresh and retry listeners only run the caller's code, which then picks the next state.
 */
package com.vk.lists;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** A paged list over a RecyclerView: pulled down it refreshes; it shows loading, the list or an error to retry. */
public class RecyclerPaginatedView extends AbstractPaginatedView {
    private final RecyclerView recyclerView;
    private final SwipeRefreshLayout refresh;
    private final View progress;
    private final AbstractErrorView error;

    public RecyclerPaginatedView(Context context) {
        this(context, null, 0);
    }

    public RecyclerPaginatedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerPaginatedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        recyclerView = new RecyclerView(context);
        refresh = new SwipeRefreshLayout(context);
        // Pull-to-refresh stays off until a listener is set or setSwipeRefreshEnabled(true) is
        // called.
        refresh.setEnabled(false);
        refresh.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refresh, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The factories run inside this constructor, so an override runs before its subclass's own
        // fields are initialized. Only the list starts visible; the other two are added hidden.
        progress = createLoadingView(context, attrs);
        progress.setVisibility(GONE);
        addView(progress);
        error = createErrorView(context, attrs);
        error.setVisibility(GONE);
        addView(error);
    }

    /** The view shown while the first page loads. */
    protected View createLoadingView(Context context, AttributeSet attrs) {
        ProgressBar progress = new ProgressBar(context);
        progress.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return progress;
    }

    /** The view shown when the first page fails; a tap on it retries. */
    protected AbstractErrorView createErrorView(Context context, AttributeSet attrs) {
        DefaultErrorView error = new DefaultErrorView(context, attrs);
        error.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return error;
    }

    /**
     * True after showList or showEmpty, and before any show call, since the list starts visible.
     */
    public boolean isListShown() {
        return refresh.getVisibility() == VISIBLE;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public LayoutBuilder setLayoutType(LayoutType type) {
        return new LayoutBuilder() {
            private int orientation = RecyclerView.VERTICAL;

            @Override
            public LayoutBuilder setOrientation(int orientation) {
                this.orientation = orientation;
                return this;
            }

            @Override
            public void build() {
                // Replaces any layout manager set before; reverseLayout is false.
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));
            }
        };
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setSwipeRefreshEnabled(boolean enabled) {
        refresh.setEnabled(enabled);
    }

    /** A pull from the top runs the listener. */
    public void setOnRefreshListener(Runnable listener) {
        // Setting a listener also turns pulling on.
        refresh.setEnabled(true);
        refresh.setOnRefreshListener(listener::run);
    }

    public void hideRefreshing() {
        // The spinner from a pull stays until this is called.
        refresh.setRefreshing(false);
    }

    /** A tap on the error runs the listener. */
    public void setOnReloadRetryClickListener(Runnable listener) {
        // Replaces any earlier click listener on the error view.
        error.setOnClickListener(v -> listener.run());
    }

    public void showLoading() {
        show(progress);
    }

    public void showList() {
        show(refresh);
    }

    public void showError() {
        show(error);
    }

    /** The list has nothing: its empty state (the list's own rows, here). */
    public void showEmpty(EmptyViewConfiguration configuration) {
        // The configuration is not read.
        show(refresh);
    }

    /**
     * Makes the given view visible and the other two GONE; a view that is none of the three leaves
     * all three hidden.
     */
    private void show(View view) {
        for (View each : new View[] {refresh, progress, error}) {
            each.setVisibility(each == view ? VISIBLE : GONE);
        }
    }
}
