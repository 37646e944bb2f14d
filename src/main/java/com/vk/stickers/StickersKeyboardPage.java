/*
 * Holds one sticker keyboard page and creates its StickersKeyboardView lazily. It also keeps every
 * setting made before that view exists. Each setter passes its value to the view if one is already
 * built, then stores it. createView builds the view once and replays the stored data, listeners,
 * shown state, fast-scroller offset and selected index onto it. setOffsetEnabled animates the
 * fast-scroller offset on a live view instead of setting it directly.
 */
package com.vk.stickers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vk.core.util.Screen;
import com.vk.dto.stickers.StickerItem;
import com.vk.dto.stickers.StickerStockItem;
import com.vk.emoji.FastScroller;
import com.vk.stickers.g0.StickerKeyboardListener;

import java.util.List;

public class StickersKeyboardPage extends StickersViewPage {

    /**
     * When true, the fast scroller is shifted by 45 dp. It is read both when the view is first
     * built and when the offset is animated.
     */
    boolean offsetEnabled;
    /**
     * The running offset animation, or null once it has ended. setOffsetEnabled cancels it before
     * starting another, so two animators never drive the same property at once.
     */
    ObjectAnimator scrollAnimator;
    private StickersKeyboardView keyboardView;
    private StickersKeyboardAnalytics analytics;
    private StickerKeyboardListener keyboardListener;
    private AnchorViewProvider anchorViewProvider;
    private RecyclerView.OnScrollListener scrollListener;
    private List<StickerStockItem> stockItems;
    private List<StickerItem> stickers;
    private List<StickerItem> favorites;
    private List<Integer> stickerIds;
    private boolean keyboardShown = false;
    private int selectedIndex = -3;

    @Override
    View createView(Context context) {
        // The view is built only on the first call; later calls return the same instance, so
        // stored state is replayed only once.
        if (keyboardView == null) {
            final StickersKeyboardView view = new StickersKeyboardView(context);
            keyboardView = view;
            // Data is pushed only when both stock items and stickers are present; favorites and
            // ids may still be null here.
            if (stockItems != null && stickers != null) {
                view.setData(stockItems, stickers, favorites, stickerIds);
            }
            if (keyboardListener != null) {
                view.setKeyboardListener(keyboardListener);
            }
            if (scrollListener != null) {
                view.setScrollListener(scrollListener);
            }
            if (analytics != null) {
                view.setAnalytics(analytics);
            }
            view.setAnchorViewProvider(anchorViewProvider);
            // Replays a showKeyboard call made before the view existed.
            if (keyboardShown) {
                view.showKeyboard();
            }
            // The initial offset is set without animation: 45 dp converted to pixels when enabled,
            // otherwise 0.
            view.setFastScrollerOffsets(0, offsetEnabled ? Screen.dpToPx(45) : 0);
            view.setSelectedIndex(selectedIndex);
        }
        return keyboardView;
    }

    StickersKeyboardPage withScrollListener(RecyclerView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
        return this;
    }

    @Override
    void hideKeyboard() {
        if (keyboardView != null) {
            keyboardView.hideKeyboard();
        }
    }

    /**
     * The index is stored even without a view, so createView can apply it later; the same pattern
     * holds for the other setters.
     */
    void setSelectedIndex(int index) {
        if (keyboardView != null) {
            keyboardView.setSelectedIndex(index);
        }
        this.selectedIndex = index;
    }

    @Override
    void onConfigurationChanged(Configuration newConfiguration) {
        if (keyboardView != null) {
            keyboardView.dispatchConfigurationChanged(newConfiguration);
        }
    }

    void setAnchorViewProvider(AnchorViewProvider anchorViewProvider) {
        this.anchorViewProvider = anchorViewProvider;
    }

    void setAnalytics(StickersKeyboardAnalytics analytics) {
        if (keyboardView != null) {
            keyboardView.setAnalytics(analytics);
        }
        this.analytics = analytics;
    }

    void setKeyboardListener(StickerKeyboardListener keyboardListener) {
        if (keyboardView != null) {
            keyboardView.setKeyboardListener(keyboardListener);
        }
        this.keyboardListener = keyboardListener;
    }

    void setFavorites(List<StickerItem> favorites) {
        if (keyboardView != null) {
            keyboardView.setFavorites(favorites);
        }
        this.favorites = favorites;
    }

    void setData(List<StickerStockItem> stockItems,
                 List<StickerItem> stickers,
                 List<StickerItem> favorites,
                 List<Integer> newStickerIds) {
        // An existing view gets both setData and updateStickerIds with the same ids, while a newly
        // created view gets only setData.
        if (keyboardView != null) {
            keyboardView.setData(stockItems, stickers, favorites, newStickerIds);
            keyboardView.updateStickerIds(newStickerIds);
        }
        this.stockItems = stockItems;
        this.stickers = stickers;
        this.favorites = favorites;
        this.stickerIds = newStickerIds;
    }

    @Override
    void setOffsetEnabled(boolean offsetEnabled) {
        this.offsetEnabled = offsetEnabled;
        if (keyboardView != null) {
            if (scrollAnimator != null) {
                // Android runs onAnimationEnd inside cancel(), so the field is cleared before the
                // new animator is assigned to it below.
                scrollAnimator.cancel();
            }

            scrollAnimator = ObjectAnimator.ofInt(keyboardView.getFastScroller(), FastScroller.OFFSET, offsetEnabled ? Screen.dpToPx(45) : 0);
            scrollAnimator.setInterpolator(StickersView.BELL);
            scrollAnimator.setDuration(200);
            scrollAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clears the reference so a finished animation is not cancelled again on the
                    // next toggle.
                    scrollAnimator = null;
                }
            });
            scrollAnimator.start();
        }
    }

    void showKeyboard() {
        if (keyboardView != null) {
            keyboardView.showKeyboard();
        }
        // Recorded whether or not the view exists, so a later createView shows the keyboard.
        keyboardShown = true;
    }

    void setStickers(List<StickerItem> stickers) {
        if (keyboardView != null) {
            keyboardView.setStickers(stickers);
        }
        this.stickers = stickers;
    }
}
