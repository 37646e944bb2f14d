/*
 * Runnable that fixes a boolean at construction and, whatever the field's name, passes it to the
 * presenter's setVisible when run.
 */
package com.vk.stories.editor.base;

public final class PresenterInvokeWithFlag implements Runnable {
   private final BaseCameraEditorPresenter presenter;
   private final boolean enabled;

   public PresenterInvokeWithFlag(BaseCameraEditorPresenter presenter, boolean enabled) {
      this.presenter = presenter;
      this.enabled = enabled;
   }

   @Override
   public final void run() {
      this.presenter.setVisible(this.enabled);
   }
}
