/*
 * Adapts an RxJava Function to StickerEditorViewListener.createAnimatedStickerData, binding one
 * key at construction so that each emitted AnimatedStickerInfo is mapped to sticker data with that
 * key.
 */
package com.vk.stories.editor.base;

import com.vk.dto.stickers.AnimatedStickerInfo;

import io.reactivex.functions.Function;

public final class AnimatedStickerFunction implements Function {
   private final String key;

   public AnimatedStickerFunction(String key) {
      this.key = key;
   }

   @Override
   public final Object apply(Object info) throws Exception {
      return StickerEditorViewListener.createAnimatedStickerData(this.key, (AnimatedStickerInfo)info);
   }
}
