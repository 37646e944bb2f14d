package com.dalsaza.lite.fragments.stickers

/** The user's sticker packs screen of the new store design. */
class StickerManagerFragmentWhite : StickerManagerFragment()
