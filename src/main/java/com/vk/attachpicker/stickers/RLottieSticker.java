package com.vk.attachpicker.stickers;

import com.airbnb.lottie.LottieCompositionFactory;
import com.vk.dto.stickers.AnimatedStickerInfo;

/** An animated sticker loaded for the RLottie renderer: its JSON played by Lottie. */
public class RLottieSticker extends PackLottieSticker {
    public RLottieSticker(int height, int width, AnimatedStickerInfo info, String entityId) {
        super(height, width, LottieCompositionFactory.fromJsonStringSync(info.getJson(), entityId).getValue(), entityId);
    }
}
