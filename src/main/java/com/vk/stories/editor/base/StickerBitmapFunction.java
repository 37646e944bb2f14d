/*
 * RxJava Function binding a flag and a key at construction, so that each emitted Bitmap is passed
 * with both to createBitmapStickerData and mapped to its result.
 */
package com.vk.stories.editor.base;

import android.graphics.Bitmap;

import io.reactivex.functions.Function;

public final class StickerBitmapFunction implements Function {
   private final boolean flag;
   private final String key;

   public StickerBitmapFunction(boolean flag, String key) {
      this.flag = flag;
      this.key = key;
   }

   @Override
   public final Object apply(Object bitmap) throws Exception {
      return StickerEditorViewListener.createBitmapStickerData(this.flag, this.key, (Bitmap)bitmap);
   }
}
