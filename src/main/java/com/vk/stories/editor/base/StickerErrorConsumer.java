/*
 * Error Consumer for sticker loading that casts the emitted value to Throwable and passes it,
 * along with the held LoadingDialogRunnable and flag, to the listener's onStickerLoadError.
 */
package com.vk.stories.editor.base;

import io.reactivex.functions.Consumer;

public final class StickerErrorConsumer implements Consumer {
   private final StickerEditorViewListener listener;
   private final StickerEditorViewListener.LoadingDialogRunnable task;
   private final boolean flag;

   public StickerErrorConsumer(StickerEditorViewListener listener, StickerEditorViewListener.LoadingDialogRunnable task, boolean flag) {
      this.listener = listener;
      this.task = task;
      this.flag = flag;
   }

   /**
    * The error is cast before the call, so any value that is not a Throwable fails here with
    * ClassCastException.
    */
   public final void accept(Object error) throws Exception {
      this.listener.onStickerLoadError(this.task, this.flag, (Throwable)error);
   }
}
