package com.dalsaza.lite.fragments.stickers

import com.vk.dto.stickers.StickerStockItem
import com.vk.navigation.Navigator

/** The sticker store of the new design, in its shortest form: its title. */
class StickersCatalogFragment : StickerStoreFragment() {
    class Builder : Navigator(StickersCatalogFragment::class.java) {
        fun setIds(ids: List<Int>?) = apply { args.putIntegerArrayList("ids", ids?.let(::ArrayList)) }

        fun setRef(ref: String?) = apply { args.putString("ref", ref) }

        fun setCatalogId(catalogId: String?) = apply { args.putString("catalog_id", catalogId) }

        /** The pack the store opens on. */
        fun setPack(pack: StickerStockItem) = apply { args.putInt("pack_id", pack.id) }
    }
}
