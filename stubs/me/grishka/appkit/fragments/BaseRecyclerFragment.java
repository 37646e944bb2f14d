package me.grishka.appkit.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vk.dto.common.data.VKList;

import java.util.ArrayList;
import java.util.List;

import me.grishka.appkit.views.UsableRecyclerView;

/**
 * Stand-in for appkit's BaseRecyclerFragment (the library is not served here): a loader fragment
 * whose content is a list (Z) in a pull-to-refresh layout; it loads its items a page at a time
 * (h: offset, count), keeps them (g0) and asks for the next page when the list's last row shows,
 * while the subclass is paginated and the last page was not the end. A content layout (s0) holds
 * the list as android.R.id.list.
 */
public abstract class BaseRecyclerFragment<T> extends LoaderFragment {
    /** The items loaded so far. */
    protected final ArrayList<T> g0 = new ArrayList<>();
    /** The list; null while there is no view. */
    protected UsableRecyclerView Z;
    /** Whether a page follows the ones loaded. */
    protected final Paging f0 = new Paging();
    private final int perPage;
    private boolean loading;
    private boolean refreshing;
    private boolean refreshEnabled = true;

    public BaseRecyclerFragment(int perPage) {
        this.perPage = perPage;
    }

    /** Loads count items from offset; the answer comes to a(items). */
    protected abstract void h(int offset, int count);

    /** Whether the items come a page at a time. */
    protected boolean isPaginated() {
        return true;
    }

    /** The list is pulled down: loads it again from its first page. */
    public void onRefresh() {
        refreshing = true;
        loading = true;
        h(0, perPage);
    }

    @Override
    protected void doLoadData() {
        loading = true;
        h(0, perPage);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        View layout = contentLayout != 0 ? inflater.inflate(contentLayout, container, false) : null;
        Z = layout != null ? layout.findViewById(android.R.id.list) : new UsableRecyclerView(inflater.getContext());
        Z.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                RecyclerView.Adapter adapter = Z.getAdapter();
                if (adapter != null && Z.getChildAdapterPosition(view) == adapter.getItemCount() - 1 && isPaginated() && f0.more && !loading && !g0.isEmpty()) {
                    loading = true;
                    h(g0.size(), perPage);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        if (layout != null) return layout;
        refreshLayout = new SwipeRefreshLayout(inflater.getContext());
        refreshLayout.addView(Z);
        refreshLayout.setEnabled(refreshEnabled);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        FrameLayout content = new FrameLayout(inflater.getContext());
        content.addView(refreshLayout);
        return content;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Z = null;
        refreshLayout = null;
    }

    /** A page of items loaded. */
    public void a(List<T> items) {
        if (refreshing) g0.clear();
        refreshing = false;
        loading = false;
        g0.addAll(items);
        f0.a(items instanceof VKList ? g0.size() < ((VKList<T>) items).getTotal() : items.size() >= perPage);
        onDataLoaded();
        if (Z == null) return;
        K();
        P3();
        b5();
    }

    @Override
    public void a(com.vk.api.sdk.exceptions.VKApiExecutionException error) {
        refreshing = false;
        loading = false;
        super.a(error);
    }

    /** The items changed: the list shows them again. */
    public void K() {
        if (Z != null && Z.getAdapter() != null) Z.getAdapter().notifyDataSetChanged();
    }

    /** Whether the list may be pulled down to refresh it. */
    public void x0(boolean enabled) {
        refreshEnabled = enabled;
        if (refreshLayout != null) refreshLayout.setEnabled(enabled);
    }

    /** The list shows new data: a refresh running ends. */
    public void b5() {
        q1();
    }

    /** Whether more pages follow. */
    public static final class Paging {
        boolean more = true;

        public void a(boolean more) {
            this.more = more;
        }
    }
}
