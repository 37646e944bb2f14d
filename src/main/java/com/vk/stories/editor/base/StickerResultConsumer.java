/*
 * Success Consumer for sticker loading, taking the same kind of LoadingDialogRunnable as
 * StickerErrorConsumer, that casts each emitted value to StickerData and passes it with that task
 * and the held key to the listener's onStickerLoaded.
 */
package com.vk.stories.editor.base;

import io.reactivex.functions.Consumer;

public final class StickerResultConsumer implements Consumer {
   private final StickerEditorViewListener listener;
   private final StickerEditorViewListener.LoadingDialogRunnable task;
   private final String key;

   public StickerResultConsumer(StickerEditorViewListener listener, StickerEditorViewListener.LoadingDialogRunnable task, String key) {
      this.listener = listener;
      this.task = task;
      this.key = key;
   }

   public final void accept(Object data) throws Exception {
      this.listener.onStickerLoaded(this.task, this.key, (StickerEditorViewListener.StickerData)data);
   }
}
