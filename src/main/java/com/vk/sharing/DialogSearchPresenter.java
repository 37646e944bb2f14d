/*
 * Search screen over recipients. The query lives in Targets, and a runnable posted on the view
 * sends it to the loader 300 ms after the last change. With an empty query the screen shows hints:
 * it searches with "" and lists all targets. With a stored query it restores the earlier results
 * without a new request. Picking a target or pressing back builds a new CommonPresenter with that
 * target or null, and that presenter clears the search state.
 */
package com.vk.sharing;

import android.text.TextUtils;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.vk.core.util.ToastUtils;
import com.vk.metrics.eventtracking.VkTracker;
import com.vk.sharing.target.Target;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class DialogSearchPresenter extends BasePresenter {

    /**
     * Reads the query when it runs, not when it is posted, so a delayed run searches the latest
     * text.
     */
    private final Runnable searchRunnable = new Runnable() {

        @Override
        public void run() {
            final String query = targets.getSearchQuery();
            loader.searchTargets(query);
        }
    };

    DialogSearchPresenter(final @NonNull CommonPresenter commonPresenter) {
        super(commonPresenter);
        view.openSearch();

        KitKatTransitions.applyTransition(view);

        setupView();
    }

    DialogSearchPresenter(final @NonNull BasePresenter.PresenterHost host) {
        super(host);

        setupView();
    }

    private void setupView() {
        view.setEmptyText(getText(R.string.vk_share_empty_text));
        view.setErrorMessage(getText(R.string.vk_share_could_not_find_recipient));
        view.hideSearchButton();
        view.hideHeaderMessage();
        view.showBackButton();
        view.showSearchInput();
        view.setSearchHint(getText(R.string.vk_share_search_hint));

        loader.cancelSearch();

        // Any running search is cancelled first. An empty query then requests hints and shows
        // progress. A stored query restores its text, clear button and cached results.
        if (TextUtils.isEmpty(targets.getSearchQuery())) {
            loader.searchTargets("");
            view.setTargets(targets.getAllTargets());
            view.showProgress();
        } else {
            view.showSearchClearButton();
            view.setSearchQuery(targets.getSearchQuery());
            view.setTargets(targets.getSearchResults());
            view.showContent();
        }
    }

    /**
     * The event name depends on whether the click came from hints or from search results; it is
     * sent before navigating, which clears the query.
     */
    @Override
    public void onTargetClick(final @NonNull Target target, final int position) {
        if (TextUtils.isEmpty((targets.getSearchQuery()))) {
            VkTracker.trackEvent("CRUCIAL.SHARE_SELECTION_HINTS", "position", position);
        } else {
            VkTracker.trackEvent("CRUCIAL.SHARE_SELECTION_SEARCH", "position", position);
        }

        host.navigateTo(new CommonPresenter(this, target));
    }

    @Override
    public void onSendClick() {
        if (targets.getSelectedCount() != 0) {
            host.sendWithComment(view.getCommentText(), targets.getSelected());
            view.dismiss();
        } else {
            ToastUtils.showText(getText(R.string.vk_share_recipients_empty));
        }
    }

    /**
     * Removing and re-posting the runnable debounces typing. For example, typing "abc" quickly
     * leaves a single search for "abc", 300 ms after the last key. The view must be a ScrollView,
     * or the cast throws.
     */
    @Override
    public void onSearchQueryChanged(@NonNull final String query) {
        super.onSearchQueryChanged(query);

        ((ScrollView) view).removeCallbacks(searchRunnable);
        ((ScrollView) view).postDelayed(searchRunnable, 300L);

        // An empty query shows the full list at once. The pending delayed search still runs, with
        // an empty query.
        if (TextUtils.isEmpty(query)) {
            view.hideSearchClearButton();
            view.setTargets(targets.getAllTargets());
            view.showContent();
            view.scrollToTop();
        } else {
            view.showSearchClearButton();
        }
    }

    @Override
    public void onRetryClick() {
        if (!loader.isTargetsLoading()) {
            loader.loadTargets(targets.getLoadedCount());
            view.showProgress();
        }
    }

    /**
     * Runs the stored query immediately, with no delay.
     */
    public void reloadSearch() {
        loader.searchTargets(targets.getSearchQuery());
    }

    @Override
    public void onBackClick() {
        // Passing null leaves the selection unchanged. The loader's search is cancelled after the
        // new presenter is built.
        host.navigateTo(new CommonPresenter(this, null));
        loader.cancelSearch();
    }

    @Override
    public void onTargetsLoaded(@NonNull ArrayList<Target> targets1) {
        // The base call has already stored this batch as search results, so common is a copy of
        // the same batch.
        super.onTargetsLoaded(targets1);

        final ArrayList<Target> targetsToShow = new ArrayList<>();
        // With an empty query, the selected targets come first, followed by the batch sorted by
        // SelectionComparator. With a query, the batch is shown as received.
        if (TextUtils.isEmpty(targets.getSearchQuery())) {
            final List<Target> selection = targets.getSelected();
            final List<Target> common = new ArrayList<>(targets.getSearchResults());

            Collections.sort(common, new SelectionComparator(selection));

            targetsToShow.addAll(selection);
            targetsToShow.addAll(common);
        } else {
            targetsToShow.addAll(targets1);
        }

        view.setTargets(targetsToShow);
        view.showContent();
        view.scrollToTop();
    }

    @Override
    public void onSearchTargetsLoaded(@NonNull ArrayList<Target> receivers) {
        super.onSearchTargetsLoaded(receivers);

        // Redisplays the full list only while the field is empty, so text in the field keeps the
        // current results on screen.
        if (view.isSearchQueryEmpty()) {
            view.setTargets(targets.getAllTargets());
            view.showContent();
            view.scrollToTop();
        }
    }
}
