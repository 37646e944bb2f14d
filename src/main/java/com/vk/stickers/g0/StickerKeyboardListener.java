package com.vk.stickers.g0;

import com.vk.dto.stickers.StickerItem;
import com.vk.dto.stickers.StickerStockItem;

public interface StickerKeyboardListener {
    void onItemSelected(int i);

    void onStickerItemClicked(StickerItem stickerItem);

    void onPackClicked(StickerStockItem stickerStockItem);

    void onStickerClicked(int i, StickerStockItem stickerStockItem, String str);

    void onStickerGiftClicked(Integer num, StickerStockItem stickerStockItem, String str);

    public static final class DefaultImpls {
        // Default-argument bridge: mask bit 1 resets num, mask bit 4 applies the default ref.
        public static void onStickerGiftClicked$default(StickerKeyboardListener stickerKeyboardListener, Integer num, StickerStockItem stickerStockItem, String str, int i, Object obj) {
            // A non-null marker means a super call with defaults, which this target cannot
            // dispatch, so it throws instead.
            if (obj == null) {
                if ((i & 1) != 0) {
                    num = null;
                }
                if ((i & 4) != 0) {
                    str = "keyboard";
                }
                // Bit 2 is never checked, so the stock item passed in is always forwarded as
                // given.
                stickerKeyboardListener.onStickerGiftClicked(num, stickerStockItem, str);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onStickerGiftClicked");
        }
    }
}
