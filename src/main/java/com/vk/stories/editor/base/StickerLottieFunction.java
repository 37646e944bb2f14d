/*
 * RxJava Function binding a cache key at construction, so that each emitted LottieComposition is
 * passed with it to createLottieStickerData and mapped to its result.
 */
package com.vk.stories.editor.base;

import com.airbnb.lottie.LottieComposition;

import io.reactivex.functions.Function;

public final class StickerLottieFunction implements Function {
   private final String cacheKey;

   public StickerLottieFunction(String cacheKey) {
      this.cacheKey = cacheKey;
   }

   @Override
   public final Object apply(Object composition) throws Exception {
      return StickerEditorViewListener.createLottieStickerData(this.cacheKey, (LottieComposition)composition);
   }
}
