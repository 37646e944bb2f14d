/*
 * Contract for a store of sticker items. It can be reloaded, added to, removed from and cleared,
 * and read either as a snapshot or as an Observable list, with plain change listeners.
 */
package com.vk.stickers.storage;

import com.vk.dto.stickers.StickerItem;

import io.reactivex.Observable;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface BaseStickersStorage {
    void reload();

    void add(StickerItem stickerItem);

    void addListener(Function0<Unit> listener);

    Observable<List<StickerItem>> observe();

    void remove(StickerItem stickerItem);

    void clear();

    List<StickerItem> get();
}
