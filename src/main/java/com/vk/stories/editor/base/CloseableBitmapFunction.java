/*
 * Stateless RxJava Function that casts each emitted value to CloseableReference and hands it to
 * createGifStickerData; the shared static instance can serve every caller because no per-use state
 * is kept.
 */
package com.vk.stories.editor.base;

import com.facebook.common.references.CloseableReference;

import io.reactivex.functions.Function;

public final class CloseableBitmapFunction implements Function {
   public static final CloseableBitmapFunction instance = new CloseableBitmapFunction();

   private CloseableBitmapFunction() {
   }

   @Override
   public final Object apply(Object reference) throws Exception {
      return StickerEditorViewListener.createGifStickerData((CloseableReference)reference);
   }
}
