/*
 * Runnable that fixes a boolean at construction and passes it to the presenter's toggle when run,
 * so the value is decided before posting.
 */
package com.vk.stories.editor.base;

public final class PresenterToggleRunnable implements Runnable {
   private final BaseCameraEditorPresenter presenter;
   private final boolean enabled;

   public PresenterToggleRunnable(BaseCameraEditorPresenter presenter, boolean enabled) {
      this.presenter = presenter;
      this.enabled = enabled;
   }

   @Override
   public final void run() {
      this.presenter.toggle(this.enabled);
   }
}
