/*
 * Runnable that fixes a boolean at construction and passes it to the presenter's setPanelVisible
 * when run, so later changes by the caller cannot alter it.
 */
package com.vk.stories.editor.base;

public final class PresenterVisibilityRunnable implements Runnable {
   private final BaseCameraEditorPresenter presenter;
   private final boolean enabled;

   public PresenterVisibilityRunnable(BaseCameraEditorPresenter presenter, boolean enabled) {
      this.presenter = presenter;
      this.enabled = enabled;
   }

   @Override
   public final void run() {
      this.presenter.setPanelVisible(this.enabled);
   }
}
