/*
 * Runnable holding one sticker and passing it to the static
 * BaseCameraEditorPresenter.removeSticker when run.
 */
package com.vk.stories.editor.base;

import com.vk.attachpicker.stickers.ISticker2;

public final class StickerRemovalTask implements Runnable {
   private final ISticker2 sticker;

   public StickerRemovalTask(ISticker2 sticker) {
      this.sticker = sticker;
   }

   @Override
   public final void run() {
      BaseCameraEditorPresenter.removeSticker(this.sticker);
   }
}
