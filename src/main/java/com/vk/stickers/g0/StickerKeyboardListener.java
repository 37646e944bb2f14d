/*
 * Declares the callbacks a sticker keyboard reports to: item selection, sticker and pack clicks,
 * and gift clicks. It also has a static helper that fills in defaulted gift-click arguments and
 * then forwards the call to the listener.
 */
package com.vk.stickers.g0;

import com.vk.dto.stickers.StickerItem;
import com.vk.dto.stickers.StickerStockItem;

public interface StickerKeyboardListener {
    void onItemSelected(int i);

    void onStickerItemClicked(StickerItem stickerItem);

    void onPackClicked(StickerStockItem stickerStockItem);

    void onStickerClicked(int id, StickerStockItem stickerStockItem, String ref);

    void onStickerGiftClicked(Integer userId, StickerStockItem stickerStockItem, String ref);

    public static final class DefaultImpls {
        // Default-argument bridge: mask bit 1 resets userId, mask bit 4 applies the default ref.
        public static void onStickerGiftClicked$default(StickerKeyboardListener listener, Integer userId, StickerStockItem stickerStockItem, String ref, int defaultsMask, Object superCallMarker) {
            // A non-null marker asks for a super call, which the helper rejects by throwing. Only
            // a null marker leads to the forwarded call.
            if (superCallMarker == null) {
                if ((defaultsMask & 1) != 0) {
                    userId = null;
                }
                if ((defaultsMask & 4) != 0) {
                    ref = "keyboard";
                }
                // Bit 2 is never checked, so stickerStockItem is always passed through as given.
                listener.onStickerGiftClicked(userId, stickerStockItem, ref);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onStickerGiftClicked");
        }
    }
}
