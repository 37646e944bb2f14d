/*
 * A scrollable sharing screen that inflates its layout once, keeps each part in a final field and
 * forwards the header, search and tile taps to a listener that may be set or cleared at any time.
 * setTargets copies the list into the inner grid adapter. The contentShown flag is raised by
 * showTargets and cleared by hideContent, and it gates both the empty text in refreshLayout and
 * the load-more requests from onScrollChanged. Some steps are posted to the UI thread's queue
 * instead of running at once, so they see the layout as it stands after the current changes.
 */
package com.vk.sharing.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaza.lite.R;
import com.vk.core.util.ContextExtKt;
import com.vk.core.util.TextWatcherAdapter;
import com.vk.sharing.action.ActionsInfo;
import com.vk.sharing.attachment.AttachmentInfo;
import com.vk.sharing.target.Target;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The sharing screen: a header (close or back, titles, the search field and its buttons), a hint
 * line, the targets with their progress, error and empty states, the actions panel and the bottom
 * bar with the comment and the send button. Presenters drive it and hear its taps through the
 * listener; the send and retry buttons and the actions go to the callback.
 */
public final class SharingView extends ScrollView {

    public interface SharingViewListener {
        void onBackClick();

        void onSendClick();

        void onViewShown();

        void onViewHidden();

        void onCloseClick();

        void onLoadMore();

        void onSearchClearClick();

        void onDismissRequest();

        void onComposeClick();

        void onSearchClick();

        void onViewAttached();

        void onTargetClick(@NonNull Target target, int position);

        void onActionClick(int chooseType);

        void onSearchQueryChanged(@NonNull String query);

        void onRetryClick();
    }

    /** The send button is the first button, the error's retry the second. */
    public interface Callback {
        void onFirstButtonClick();

        void onSecondButtonClick();

        void onAction(int actionType);
    }

    /**
     * Unlike listener, this field is not private, though this class only assigns it.
     */
    @Nullable
    Callback callback;
    /**
     * Stays null until setListener is called, and every forwarding site checks for null, so taps
     * and scroll events before then are simply dropped.
     */
    @Nullable
    private SharingViewListener listener;
    private final TextView title;
    private final TextView subtitle;
    private final View titles;
    private final EditText search;
    private final View back;
    private final View close;
    private final View searchButton;
    private final View searchClear;
    private final View more;
    private final TextView headerMessage;
    private final View divider;
    private final View progress;
    private final View error;
    private final TextView errorText;
    private final TextView empty;
    private final RecyclerView list;
    private final SharingActionsView actions;
    private final View bottomBar;
    private final EditText comment;
    private final TextView send;
    private final TargetsAdapter adapter = new TargetsAdapter();
    /**
     * True from showTargets until hideContent; while false, no load-more request is sent and the
     * empty text stays hidden.
     */
    private boolean contentShown;

    public SharingView(@NonNull Context context) {
        super(context);
        // Stretches the inflated child to at least the scroll view's height, even when there is
        // little content.
        setFillViewport(true);
        inflate(context, R.layout.sharing_view, this);
        title = findViewById(R.id.share_title);
        subtitle = findViewById(R.id.share_subtitle);
        titles = findViewById(R.id.share_titles);
        search = findViewById(R.id.share_search);
        back = findViewById(R.id.share_back);
        close = findViewById(R.id.share_close);
        searchButton = findViewById(R.id.share_search_button);
        searchClear = findViewById(R.id.share_search_clear);
        more = findViewById(R.id.share_more);
        headerMessage = findViewById(R.id.share_header_message);
        divider = findViewById(R.id.share_divider);
        progress = findViewById(R.id.share_progress);
        error = findViewById(R.id.share_error);
        errorText = findViewById(R.id.share_error_text);
        empty = findViewById(R.id.share_empty);
        list = findViewById(R.id.share_list);
        actions = findViewById(R.id.share_actions);
        bottomBar = findViewById(R.id.share_bottom);
        comment = findViewById(R.id.share_comment);
        send = findViewById(R.id.share_send);

        // As many tiles a row as the screen's width holds.
        int spans = getResources().getDisplayMetrics().widthPixels / getResources().getDimensionPixelSize(R.dimen.sharing_target_width);
        // Math.max keeps at least one column when a tile is wider than the screen: 1080 px over
        // 400 px tiles gives 2 columns, and 300 px over 400 px gives 0, which becomes 1.
        list.setLayoutManager(new GridLayoutManager(context, Math.max(1, spans)));
        // The grid does not scroll on its own, so the outer scroll view moves it together with the
        // rest and reports the movement to onScrollChanged.
        list.setNestedScrollingEnabled(false);
        list.setAdapter(adapter);
        back.setOnClickListener(v -> {
            if (listener != null) listener.onBackClick();
        });
        close.setOnClickListener(v -> {
            if (listener != null) listener.onCloseClick();
        });
        searchButton.setOnClickListener(v -> {
            if (listener != null) listener.onSearchClick();
        });
        searchClear.setOnClickListener(v -> {
            if (listener != null) listener.onSearchClearClick();
        });
        more.setOnClickListener(v -> {
            if (listener != null) listener.onComposeClick();
        });
        search.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable text) {
                // A change made while the field is hidden, such as setSearchQuery after
                // closeSearch, is not reported as a query.
                if (listener != null && search.getVisibility() == VISIBLE) listener.onSearchQueryChanged(text.toString());
            }
        });
        send.setOnClickListener(new FirstButtonClickListener(this));
        // Only the retry button's click is wired, so no field keeps it.
        findViewById(R.id.share_retry).setOnClickListener(new SecondButtonClickListener(this));
        actions.setListener(new SharingActionsForwarder(this));
    }

    public void setListener(@Nullable SharingViewListener listener) {
        this.listener = listener;
    }

    public void setCallback(@Nullable Callback callback) {
        this.callback = callback;
    }

    public void setActions(@NonNull ActionsInfo info, @NonNull AttachmentInfo attachmentInfo) {
        actions.setActions(info, attachmentInfo);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Both calls fire on each attach, in this order. If no listener is set at attach time,
        // neither is sent, and nothing repeats them later.
        if (listener != null) {
            listener.onViewAttached();
            listener.onViewShown();
        }
    }

    /** Asks for the next page when the end of the list comes into sight. */
    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        // Example: scrolled to top 1200 with a height of 800 and a child 2000 tall, 1200 + 800
        // reaches 2000, so the next page is asked for. Every further scroll step at the end asks
        // again, so repeated calls must be tolerated.
        if (listener != null && contentShown && top + getHeight() >= getChildAt(0).getHeight()) {
            listener.onLoadMore();
        }
    }

    /**
     * Invokes the action at once, on the caller's thread.
     */
    public void runAction(@NonNull Function0 action) {
        action.invoke();
    }

    /** Hides the list, then runs the action once the change is drawn. */
    public void hideAndRun(@NonNull Function0 action) {
        runAction(new SharingViewHideContentSupplier(this));
        // The action is posted, so it runs on a later turn of the UI thread, after the step above.
        post(new SharingViewFunctionRunnable(this, action));
    }

    public void dismiss() {
        // The listener hears onViewHidden before the activity is finished.
        if (listener != null) listener.onViewHidden();
        ContextExtKt.toActivity(getContext()).finish();
    }

    /** Takes the whole window height. */
    public void expand() {
        // Posted so that the parent has a measured height when updateLayout reads it.
        post(new SharingViewUpdateRunnable(this));
    }

    void updateLayout() {
        // Assumes the parent is a View. Without a parent, the minimum height is left as it was.
        View parent = (View) getParent();
        if (parent != null) {
            getChildAt(0).setMinimumHeight(parent.getHeight());
        }
    }

    // Header

    public void setTitle(@Nullable String text) {
        title.setText(text);
    }

    public void setSubtitle(@Nullable String text) {
        subtitle.setText(text);
        // A null or empty subtitle removes the line entirely instead of leaving a blank row.
        subtitle.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void showBackButton() {
        back.setVisibility(VISIBLE);
    }

    public void hideBackButton() {
        back.setVisibility(GONE);
    }

    public void showCloseButton() {
        close.setVisibility(VISIBLE);
    }

    public void hideCloseButton() {
        close.setVisibility(GONE);
    }

    public void showSearchButton() {
        searchButton.setVisibility(VISIBLE);
    }

    public void hideSearchButton() {
        searchButton.setVisibility(GONE);
    }

    public void showMoreButton() {
        more.setVisibility(VISIBLE);
    }

    public void hideMoreButton() {
        more.setVisibility(GONE);
    }

    public void setHeaderDividerVisible(boolean visible) {
        divider.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showHeaderMessage(@DrawableRes int icon, @StringRes int text) {
        // The icon goes on the start side (left in left-to-right layouts) and the other three
        // sides are cleared with 0.
        headerMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0);
        headerMessage.setText(text);
        headerMessage.setVisibility(VISIBLE);
    }

    public void hideHeaderMessage() {
        headerMessage.setVisibility(GONE);
    }

    // Search

    /** The search field takes the titles' place. */
    public void openSearch() {
        showSearchInput();
        search.requestFocus();
    }

    public void showSearchInput() {
        titles.setVisibility(GONE);
        search.setVisibility(VISIBLE);
    }

    public void closeSearch() {
        search.setVisibility(GONE);
        searchClear.setVisibility(GONE);
        titles.setVisibility(VISIBLE);
        // Closing the search also hides the clear button, whatever its state, and brings the
        // content back.
        runAction(new SharingViewShowContentSupplier(this));
    }

    public void setSearchHint(@Nullable String hint) {
        search.setHint(hint);
    }

    public void setSearchQuery(@Nullable String query) {
        // This fires the text watcher, but the query reaches the listener only when the search
        // field is visible.
        search.setText(query);
    }

    public boolean isSearchQueryEmpty() {
        return TextUtils.isEmpty(search.getText());
    }

    public void showSearchClearButton() {
        searchClear.setVisibility(VISIBLE);
    }

    public void hideSearchClearButton() {
        searchClear.setVisibility(GONE);
    }

    // Targets

    public void setTargets(@NonNull List<Target> targets) {
        // Copies the list so that later changes to the caller's list cannot reach the adapter
        // without a notify.
        adapter.targets = new ArrayList<>(targets);
        adapter.notifyDataSetChanged();
        // The empty text is refreshed on a later turn of the UI thread, so it does not change at
        // once.
        post(new SharingViewRefreshRunnable(this));
    }

    /** The empty text shows when the shown list has no target. */
    void refreshLayout() {
        // With no targets, the empty text still stays hidden during progress or error, because
        // contentShown is false then.
        empty.setVisibility(contentShown && adapter.getItemCount() == 0 ? VISIBLE : GONE);
    }

    public void notifyTargetChanged(int position) {
        // The position is an index into the list last passed to setTargets.
        adapter.notifyItemChanged(position);
    }

    public void scrollToTop() {
        scrollTo(0, 0);
    }

    public void setEmptyText(@Nullable String text) {
        empty.setText(text);
    }

    public void setErrorMessage(@Nullable String text) {
        errorText.setText(text);
    }

    public void showProgress() {
        runAction(new SharingViewHideContentSupplier(this));
        progress.setVisibility(VISIBLE);
    }

    public void showError() {
        runAction(new SharingViewHideContentSupplier(this));
        error.setVisibility(VISIBLE);
    }

    public Unit showContent() {
        // Progress and error are cleared before the targets are shown, so neither stays over the
        // list.
        progress.setVisibility(GONE);
        error.setVisibility(GONE);
        runAction(new SharingViewShowTargetsSupplier(this));
        return Unit.INSTANCE;
    }

    public Unit showTargets() {
        // The flag is set before refreshLayout so that the empty check sees the content as shown.
        contentShown = true;
        list.setVisibility(VISIBLE);
        refreshLayout();
        return Unit.INSTANCE;
    }

    public Unit hideContent() {
        // Clearing the flag stops load-more requests and keeps the empty text hidden until
        // showTargets is called.
        contentShown = false;
        list.setVisibility(GONE);
        empty.setVisibility(GONE);
        progress.setVisibility(GONE);
        error.setVisibility(GONE);
        return Unit.INSTANCE;
    }

    // Actions and the bottom bar

    public Unit showActions() {
        actions.setVisibility(VISIBLE);
        return Unit.INSTANCE;
    }

    public void showActionsPanel() {
        runAction(new SharingViewShowActionsSupplier(this));
    }

    public void hideActionsPanel() {
        actions.setVisibility(GONE);
    }

    public void showCommentInput() {
        // The bar is shown together with either of its children. hideCommentInput and
        // hideSendButton hide only their own child, so the bar stays visible until hideBottomBar.
        bottomBar.setVisibility(VISIBLE);
        comment.setVisibility(VISIBLE);
    }

    public void hideCommentInput() {
        comment.setVisibility(GONE);
    }

    @NonNull
    public String getCommentText() {
        return comment.getText().toString();
    }

    public void showSendButton() {
        bottomBar.setVisibility(VISIBLE);
        send.setVisibility(VISIBLE);
    }

    public void hideSendButton() {
        send.setVisibility(GONE);
    }

    /** 0 shows no count. */
    public void setSendButtonCount(int count) {
        // A count of 3 formats vk_share_send_button_count with 3, while 0 shows the plain send
        // label. Any nonzero value, negative ones included, takes the counted form.
        send.setText(count == 0 ? getContext().getString(R.string.vk_share_send)
                : getContext().getString(R.string.vk_share_send_button_count, count));
    }

    public void hideBottomBar() {
        bottomBar.setVisibility(GONE);
    }

    /** The targets as rows; a tap goes to the listener with the row's position. */
    private final class TargetsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<Target> targets = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TargetView view = new TargetView(parent.getContext());
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
            };
            view.setOnClickListener(v -> {
                // The position is read at tap time, not at bind time, so it follows later moves.
                // NO_POSITION, given while the row is being removed, is ignored.
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onTargetClick(targets.get(position), position);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TargetView) holder.itemView).setTarget(targets.get(position));
        }

        @Override
        public int getItemCount() {
            return targets.size();
        }
    }
}
