package com.vk.stickers;

import android.content.Context;
import android.widget.FrameLayout;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.vk.core.util.RxUtil;
import com.vk.dto.stickers.StickerItem;
import com.vk.dto.stickers.StickerStockItem;
import com.vk.stickers.bridge.GiftData;
import com.vk.stickers.bridge.StickersBridgeHolder;
import com.vk.stickers.g0.StickerKeyboardListener;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The stickers keyboard shown in place of the soft keyboard: the store's packs with the user's
 * favourite and recent stickers. A tapped sticker goes to the listener and first into the recent
 * ones; a pack's button or gift opens the pack's sheet.
 */
public class StickersView extends FrameLayout {
    public static final Interpolator BELL = new AccelerateDecelerateInterpolator();

    public interface StickerSelectionListener {
        void onStickerSelected(int id, StickerItem stickerItem, String ref);

        default List<Integer> getSelectedStickerIds() {
            return Collections.emptyList();
        }

        /** Whom a pack may be given to from here (a chat's user). */
        default Collection<Integer> getUsersForStore() {
            return Collections.emptyList();
        }

        default void onEmojiSelected(String emoji) {
        }

        default void onBackspace() {
        }
    }

    private final StickersKeyboardPage page = new StickersKeyboardPage();
    private final StickersKeyboardAnalytics analytics = new StickersKeyboardAnalytics();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private StickerSelectionListener listener;

    public StickersView(Context context) {
        this(context, null);
    }

    public StickersView(Context context, StickerSelectionListener listener) {
        super(context);
        this.listener = listener;
        page.setAnalytics(analytics);
        page.setKeyboardListener(new StickerKeyboardListener() {
            @Override
            public void onItemSelected(int packId) {
                // The keyboard's tabs follow the grid themselves.
            }

            @Override
            public void onStickerItemClicked(StickerItem stickerItem) {
                select(stickerItem.getId(), stickerItem, "keyboard");
            }

            @Override
            public void onPackClicked(StickerStockItem stickerStockItem) {
                StickersBridgeHolder.getStickersBridge().stickerPacks().openStickerPack(getContext(), stickerStockItem, GiftData.EMPTY);
            }

            @Override
            public void onStickerClicked(int id, StickerStockItem stickerStockItem, String ref) {
                for (StickerItem sticker : stickersOf(stickerStockItem)) {
                    if (sticker.getId() == id) {
                        select(id, sticker, ref);
                        return;
                    }
                }
            }

            @Override
            public void onStickerGiftClicked(Integer userId, StickerStockItem stickerStockItem, String ref) {
                // The pack's sheet offers it as a gift: to this user once the store allows it, or to one picked later.
                stickerStockItem.setReferrer(ref);
                GiftData gift = userId == null ? new GiftData(null, false) : new GiftData(Collections.singletonList(userId), true);
                StickersBridgeHolder.getStickersBridge().stickerPacks().openStickerPack(getContext(), stickerStockItem, gift);
            }
        });
    }

    private List<StickerItem> stickersOf(StickerStockItem pack) {
        if (pack != null) return pack.getStickers();
        List<StickerItem> all = new java.util.ArrayList<>(Stickers.INSTANCE.getFavorites().get());
        all.addAll(Stickers.INSTANCE.getRecent().get());
        return all;
    }

    private void select(int id, StickerItem sticker, String ref) {
        if (listener == null) return;
        listener.onStickerSelected(id, sticker, ref);
        Stickers.INSTANCE.addToRecent(sticker);
        analytics.markStickerSent();
        StickersKeyboardAnalytics.trackSent(ref);
    }

    public void setListener(StickerSelectionListener listener) {
        this.listener = listener;
    }

    public void setAnchorViewProvider(AnchorViewProvider anchorViewProvider) {
        page.setAnchorViewProvider(anchorViewProvider);
    }

    /** An emoji went into the text from this keyboard. */
    public void onEmojiPicked() {
        analytics.markEmojiSent();
    }

    /** Shows a tab: a pack's id, or -3 for favourites, -1 for recent. */
    public void selectTab(int tabId) {
        page.setSelectedIndex(tabId);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getChildCount() == 0) addView(page.createView(getContext()));
        final Stickers stickers = Stickers.INSTANCE;
        disposables.add(stickers.observe().subscribe(packs -> page.setData(packs, stickers.getRecent().get(),
                stickers.getFavorites().get(), listener != null ? listener.getSelectedStickerIds() : null), RxUtil.errorConsumer()));
        // The storages tell of server answers on the network's threads.
        disposables.add(stickers.getFavorites().observe().observeOn(AndroidSchedulers.mainThread()).subscribe(page::setFavorites, RxUtil.errorConsumer()));
        disposables.add(stickers.getRecent().observe().observeOn(AndroidSchedulers.mainThread()).subscribe(page::setStickers, RxUtil.errorConsumer()));
        stickers.getFavorites().addListener(() -> kotlin.Unit.INSTANCE);
        stickers.getRecent().addListener(() -> kotlin.Unit.INSTANCE);
        stickers.reload();
        page.showKeyboard();
    }

    @Override
    protected void onDetachedFromWindow() {
        page.hideKeyboard();
        disposables.clear();
        super.onDetachedFromWindow();
    }
}
