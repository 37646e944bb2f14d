/*
 * Runnable that fixes a boolean at construction and passes it to the presenter's setEnabled when
 * run, so the value is decided before the task is posted.
 */
package com.vk.stories.editor.base;

public final class PresenterCallWithFlag implements Runnable {
   private final BaseCameraEditorPresenter presenter;
   private final boolean enabled;

   public PresenterCallWithFlag(BaseCameraEditorPresenter presenter, boolean enabled) {
      this.presenter = presenter;
      this.enabled = enabled;
   }

   @Override
   public final void run() {
      this.presenter.setEnabled(this.enabled);
   }
}
