/*
 * Image view that loads a sticker by url and recovers once from a failed load. loadStickerImage
 * installs a load callback whose failure handler requests the sticker's stock item by sticker id.
 * A StickerStockItem result clears the callback, loads the url that item gives for the sticker at
 * StickersConfig.STICKER_SIZE, and passes the item to Stickers.INSTANCE.updatePack. Errors from
 * that request are only logged.
 */
package com.vk.stickers.views;

import android.content.Context;
import android.util.AttributeSet;

import com.vk.api.store.StoreGetStickerStockItemByStickerId;
import com.vk.dto.stickers.StickerStockItem;
import com.vk.imageloader.OnLoadCallback;
import com.vk.imageloader.view.VKImageView;
import com.vk.log.L;
import com.vk.stickers.Stickers;
import com.vk.stickers.StickersConfig;

import io.reactivex.functions.Consumer;

public class VKStickerCachedImageView extends VKImageView {
    public VKStickerCachedImageView(Context context) {
        super(context);
    }

    public VKStickerCachedImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public VKStickerCachedImageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    private void loadFromStockItem(final int stickerId) {
        // toUiObservable delivers the result for the UI, and accept updates the view directly. A
        // result that is not a StickerStockItem is ignored.
        new StoreGetStickerStockItemByStickerId(stickerId).toUiObservable().subscribe(new Consumer<Object>() {
            public void accept(Object obj) throws Exception {
                if (obj instanceof StickerStockItem) {
                    StickerStockItem stickerStockItem = (StickerStockItem) obj;
                    // The callback is cleared before the second load, so if that load fails no
                    // further fetch starts and retries stop after one round.
                    VKStickerCachedImageView.this.setOnLoadCallback(null);
                    VKStickerCachedImageView.this.load(stickerStockItem.getStickerUrl(stickerId, StickersConfig.STICKER_SIZE));
                    Stickers.INSTANCE.updatePack(stickerStockItem);
                }
            }
        }, new Consumer<Throwable>() {
            public void accept(Throwable th) throws Exception {
                L.e("error: ", th);
            }
        });
    }

    // If the given url fails to load, the sticker's pack is fetched to get a fresh url.
    public void loadStickerImage(String url, final int stickerId) {
        // The callback is set before load so that a failure of this load reaches it; the success
        // branch does nothing.
        setOnLoadCallback(new OnLoadCallback() {
            public void onSuccess(int width, int height) {
            }

            public void onFailure() {
                VKStickerCachedImageView.this.loadFromStockItem(stickerId);
            }
        });
        load(url);
    }
}
