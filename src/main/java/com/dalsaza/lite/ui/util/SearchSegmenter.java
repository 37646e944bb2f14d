/*
 * Keeps the items given, every result found without duplicates, and the rows built from both;
 * changed rebuilds the rows and redraws the list after each search, page or error. search restarts
 * paging at offset 0, load asks the factory for the next page, and the list's attach listener
 * starts a load when the last row appears. At most one request runs, held in request until it
 * answers.
 */
package com.dalsaza.lite.ui.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vk.api.base.ApiRequest;
import com.vk.core.util.RxUtil;
import com.vk.dto.common.data.PaginatedList;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * The results of a search that the server gives (the request that the factory makes), a page at a
 * time, those among the items given (setItems) first; the next page loads when the last row shows.
 * When there are none, one row shows the empty text.
 */
public class SearchSegmenter<T> implements Segmenter {
    public interface RequestFactory<T> {
        ApiRequest<? extends PaginatedList<? extends T>> create(String query, int offset, int limit);
    }

    private final RequestFactory<T> factory;
    private final int pageSize;
    private final List<T> items = new ArrayList<>();
    /**
     * Every result received since the last reset, in arrival order, each once.
     */
    private final List<T> found = new ArrayList<>();
    /** The rows: the results among the items given, then the others. */
    private final List<T> rows = new ArrayList<>();
    private CharSequence emptyText;
    private RecyclerView list;
    private String query = "";
    private Disposable request;
    /**
     * How many results the pages received so far hold; the next page starts here.
     */
    private int offset;
    private boolean more;
    /**
     * Whether an answer, a page or an error, has come since the last search; the empty text waits
     * for it.
     */
    private boolean answered;

    public SearchSegmenter(RequestFactory<T> factory, int pageSize) {
        this.factory = factory;
        this.pageSize = pageSize;
    }

    public void setEmptyText(CharSequence emptyText) {
        this.emptyText = emptyText;
    }

    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void setRecyclerView(RecyclerView list) {
        this.list = list;
        list.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                RecyclerView.Adapter adapter = list.getAdapter();
                int position = list.getChildAdapterPosition(view);
                // Loads only when the attached view is the segmenter's last row and also the
                // adapter's last, more pages remain and no request runs.
                if (adapter != null && position == getCount() - 1 && position == adapter.getItemCount() - 1 && more && request == null) {
                    load();
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    /** Searches for the query; reset drops the results of the one before. */
    public void search(String query, boolean reset) {
        this.query = query;
        if (request != null) request.dispose();
        request = null;
        // Without reset, the old results stay and the new query's results join them.
        if (reset) found.clear();
        offset = 0;
        answered = false;
        // Redraws before loading, so a reset list empties at once and the empty text hides until
        // an answer.
        changed();
        load();
    }

    public void clear() {
        if (request != null) request.dispose();
        request = null;
        items.clear();
        found.clear();
        rows.clear();
        query = "";
        more = false;
        answered = false;
    }

    private void load() {
        request = factory.create(query, offset, pageSize).toUiObservable().subscribe(page -> {
            request = null;
            answered = true;
            offset += page.size();
            for (T item : page) {
                if (!found.contains(item)) found.add(item);
            }
            // With pages of 20 and a total of 45, offset goes 20, 40, 45 and more turns false on
            // the third page, or on any empty page.
            more = !page.isEmpty() && offset < page.getTotal();
            changed();
        }, error -> {
            request = null;
            answered = true;
            more = false;
            changed();
            RxUtil.errorConsumer().accept(error);
        });
    }

    private void changed() {
        rows.clear();
        // Results also among the items given come first; each part keeps the order found.
        for (T item : found) if (items.contains(item)) rows.add(item);
        for (T item : found) if (!items.contains(item)) rows.add(item);
        if (list != null && list.getAdapter() != null) list.getAdapter().notifyDataSetChanged();
    }

    private boolean showsEmptyText() {
        return answered && rows.isEmpty() && emptyText != null;
    }

    @Override
    public int getCount() {
        return showsEmptyText() ? 1 : rows.size();
    }

    @Override
    public Object getItem(int position) {
        return showsEmptyText() ? null : rows.get(position);
    }

    @Override
    public CharSequence getHeader(int position) {
        return showsEmptyText() ? emptyText : null;
    }
}
