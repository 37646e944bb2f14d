/*
 * Runnable that fixes a StickerType at construction and passes it to the presenter's
 * setStickerType when run, so the type is set when the task is created, not when it executes.
 */
package com.vk.stories.editor.base;

import com.vk.dto.stories.model.StickerType;

public final class PresenterStickerTypeRunnable implements Runnable {
   private final BaseCameraEditorPresenter presenter;
   private final StickerType type;

   public PresenterStickerTypeRunnable(BaseCameraEditorPresenter presenter, StickerType type) {
      this.presenter = presenter;
      this.type = type;
   }

   @Override
   public final void run() {
      this.presenter.setStickerType(this.type);
   }
}
