package me.grishka.appkit.preloading;

import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for appkit's adapter of a RecyclerView's scrolling to list-view scroll listeners (the
 * library is not served here): each scroll tells them the first visible row, how many are visible
 * and how many there are; a scroll state change, the list view's state of the same meaning. The
 * list view they are given is a blank one of the list's context.
 */
public class RecyclerToListViewScrollListener extends RecyclerView.OnScrollListener {
    private final List<AbsListView.OnScrollListener> listeners = new ArrayList<>();
    private AbsListView listView;

    public RecyclerToListViewScrollListener(AbsListView.OnScrollListener listener) {
        listeners.add(listener);
    }

    /** Adds a listener. */
    public void a(AbsListView.OnScrollListener listener) {
        listeners.add(listener);
    }

    private AbsListView listView(RecyclerView recyclerView) {
        if (listView == null) {
            listView = new ListView(recyclerView.getContext());
        }
        return listView;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        for (AbsListView.OnScrollListener listener : listeners) {
            listener.onScrollStateChanged(listView(recyclerView), newState);
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int visible = first < 0 ? 0 : layoutManager.findLastVisibleItemPosition() - first + 1;
        int total = recyclerView.getAdapter() != null ? recyclerView.getAdapter().getItemCount() : 0;
        for (AbsListView.OnScrollListener listener : listeners) {
            listener.onScroll(listView(recyclerView), Math.max(first, 0), visible, total);
        }
    }
}
