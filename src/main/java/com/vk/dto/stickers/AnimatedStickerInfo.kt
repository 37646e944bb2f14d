package com.vk.dto.stickers

/** An animated sticker's animation, as its JSON, for the RLottie renderer. */
class AnimatedStickerInfo(val json: String)
