/*
 * Lays out a 48 dp horizontal tab strip above a frame that holds the stickers grid with a fast
 * scroller drawn over it. setData gives the grid adapter every pack plus the recent and favourite
 * stickers, but gives the tab adapter only purchased packs and whether the recent and favourite
 * tabs have anything. A tapped tab arrives through onStickerSelected and scrolls the grid.
 * Scrolling the grid reports a pack id through the wrapped keyboard listener, which moves the tab
 * selection the other way. Analytics sessions begin in showKeyboard and end in hideKeyboard, and a
 * long press shows a temporary preview popup centred on the anchor view.
 */
package com.vk.stickers;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.core.util.Screen;
import com.vk.dto.stickers.StickerItem;
import com.vk.dto.stickers.StickerStockItem;
import com.vk.emoji.FastScroller;
import com.vk.stickers.bridge.StickersBridgeHolder;
import com.vk.stickers.e0.StickerRecyclerItem;
import com.vk.stickers.views.VKStickerImageView;
import com.vk.stickers.g0.StickerKeyboardListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The stickers keyboard: a row of tabs (favourites, recent, the user's packs, settings) over the
 * grid of stickers, which the tabs scroll to and which moves the tab selection as it scrolls.
 */
class StickersKeyboardView extends LinearLayout implements StickersKeyboardNavigationAdapter.ChooserListener {
    private final StickersKeyboardAdapter adapter = new StickersKeyboardAdapter();
    private final StickersKeyboardNavigationAdapter navigation;
    private final StickersRecyclerView recyclerView;
    private final FastScroller fastScroller;
    /**
     * Empty until setData runs, so an earlier updateStickerIds finds no pack.
     */
    private List<StickerStockItem> stockItems = Collections.emptyList();
    private StickersKeyboardAnalytics analytics;
    private StickerKeyboardListener keyboardListener;

    StickersKeyboardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // The view passes itself as the chooser, so tab taps come back to onStickerSelected and
        // onSettingsClicked.
        navigation = new StickersKeyboardNavigationAdapter(context, this);
        RecyclerView tabs = new RecyclerView(context);
        tabs.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        tabs.setAdapter(navigation);
        addView(tabs, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Screen.dp(48)));

        FrameLayout content = new FrameLayout(context);
        recyclerView = new StickersRecyclerView(context);
        recyclerView.setAdapter(adapter);
        content.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fastScroller = new FastScroller(context);
        fastScroller.attach(recyclerView, adapter);
        content.addView(fastScroller, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A height of zero with weight 1 gives the grid all the height left below the tabs.
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    void setData(List<StickerStockItem> stockItems, List<StickerItem> recent, List<StickerItem> favorites, List<Integer> stickerIds) {
        this.stockItems = stockItems;
        // Null favourites become an empty list; recent gets no such guard and must not be null,
        // since isEmpty is called on it below.
        List<StickerItem> favoriteItems = favorites != null ? favorites : Collections.<StickerItem>emptyList();
        adapter.setStickers(stockItems, recent, favoriteItems);
        List<StickerStockItem> bought = new ArrayList<>();
        for (StickerStockItem item : stockItems) {
            // Only purchased packs get a tab: for example, three packs of which one is bought give
            // one pack tab.
            if (item.isPurchased()) bought.add(item);
        }
        navigation.updateStickers(bought, !recent.isEmpty(), !favoriteItems.isEmpty());
    }

    /** Selects the tab of the pack of the first of these stickers, the one chosen before. */
    void updateStickerIds(List<Integer> stickerIds) {
        // Null or empty ids leave the current selection as it is.
        if (stickerIds == null || stickerIds.isEmpty()) return;
        for (StickerStockItem item : stockItems) {
            // A non-null URL for the first id marks a pack that holds that sticker; the first such
            // pack in stockItems wins.
            if (item.getStickerUrl(stickerIds.get(0), StickersConfig.IMAGE_SIZE) != null) {
                navigation.setSelected(item.getId());
                return;
            }
        }
    }

    void setFavorites(List<StickerItem> favorites) {
        adapter.updateFavorites(favorites);
        navigation.setFavoritesVisible(!favorites.isEmpty());
    }

    void setStickers(List<StickerItem> recent) {
        adapter.updateRecent(recent);
        navigation.setRecentVisible(!recent.isEmpty());
    }

    /** Shows the section of this tab's id: a pack's id, or -3 for favourites, -1 for recent. */
    void setSelectedIndex(int index) {
        navigation.setSelected(index);
        // The adapter turns the tab id into the grid position of that section; a negative result
        // leaves the scroll where it is.
        int position = adapter.setStickerPackPosition(index);
        // The cast needs the grid's layout manager to be a GridLayoutManager; offset 0 puts the
        // section's first item at the top.
        if (position >= 0) {
            ((GridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        }
    }

    void setKeyboardListener(final StickerKeyboardListener listener) {
        keyboardListener = listener;
        adapter.setKeyboardListener(listener);
        // Wrapping the listener lets the tab strip follow the grid before the caller hears of the
        // event; the other four events pass through unchanged.
        recyclerView.setKeyboardListener(new StickerKeyboardListener() {
            @Override
            public void onItemSelected(int packId) {
                // The grid scrolled into another pack: its tab follows.
                navigation.setSelected(packId);
                navigation.moveToItem(packId, false);
                listener.onItemSelected(packId);
            }

            @Override
            public void onStickerItemClicked(StickerItem stickerItem) {
                listener.onStickerItemClicked(stickerItem);
            }

            @Override
            public void onPackClicked(StickerStockItem stickerStockItem) {
                listener.onPackClicked(stickerStockItem);
            }

            @Override
            public void onStickerClicked(int id, StickerStockItem stickerStockItem, String ref) {
                listener.onStickerClicked(id, stickerStockItem, ref);
            }

            @Override
            public void onStickerGiftClicked(Integer userId, StickerStockItem stickerStockItem, String ref) {
                listener.onStickerGiftClicked(userId, stickerStockItem, ref);
            }
        });
    }

    void setScrollListener(RecyclerView.OnScrollListener scrollListener) {
        recyclerView.setScrollListener(scrollListener);
    }

    void setAnalytics(StickersKeyboardAnalytics analytics) {
        this.analytics = analytics;
        adapter.setAnalytics(analytics);
        recyclerView.setAnalytics(analytics);
    }

    /** A held sticker is shown larger in the middle of the anchor view until it is let go. */
    void setAnchorViewProvider(final AnchorViewProvider anchorViewProvider) {
        // A null provider removes the long-tap listener, so no preview shows at all.
        recyclerView.setLongtapListener(anchorViewProvider == null ? null : new LongtapRecyclerView.LongtapListener() {
            private PopupWindow preview;

            @Override
            public void onLongtapPressed(View view) {
                int position = recyclerView.getChildAdapterPosition(view);
                // Unbound positions (-1) and items that are not StickerRecyclerItem get no
                // preview.
                if (position < 0 || !(adapter.getItem(position) instanceof StickerRecyclerItem)) return;
                VKStickerImageView image = new VKStickerImageView(getContext());
                image.load(((StickerRecyclerItem) adapter.getItem(position)).getSticker().getImageUrl(StickersConfig.STICKER_SIZE));
                // The earlier preview is dismissed first, so this listener keeps at most one
                // preview open.
                onLongtapReleased();
                // PopupWindow sizes are in pixels, so the preview is 256 by 256 pixels with no dp
                // conversion.
                preview = new PopupWindow(image, StickersConfig.STICKER_SIZE, StickersConfig.STICKER_SIZE);
                preview.showAtLocation(anchorViewProvider.getAnchorView(), Gravity.CENTER, 0, 0);
            }

            // Confirming the long tap adds nothing; the preview stays until release.
            @Override
            public void onLongtapConfirmed() {
            }

            @Override
            public void onLongtapReleased() {
                if (preview != null) preview.dismiss();
                preview = null;
            }
        });
    }

    void showKeyboard() {
        // Analytics is optional: without setAnalytics no session is started or ended.
        if (analytics != null) analytics.startSession();
        recyclerView.showPreviewWhenReady();
    }

    void hideKeyboard() {
        if (analytics != null) analytics.endSession();
    }

    void setFastScrollerOffsets(int top, int bottom) {
        fastScroller.setOffsets(top, bottom);
    }

    FastScroller getFastScroller() {
        return fastScroller;
    }

    @Override
    public void onStickerSelected(int stickerId) {
        setSelectedIndex(stickerId);
        // This runs after setSelectedIndex, so the position reported is that of the newly selected
        // tab.
        if (analytics != null) analytics.updateMaxNavigation(navigation.getSelectedPosition());
    }

    @Override
    public void onSettingsClicked() {
        // false and "keyboard" go to the sticker manager as its tryAnim flag and referer.
        StickersBridgeHolder.getStickersBridge().stickerPacks().openStickerManager(getContext(), false, "keyboard");
    }
}
