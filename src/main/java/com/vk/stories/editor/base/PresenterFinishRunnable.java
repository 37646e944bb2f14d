/*
 * Runnable that calls finishEditing on the held presenter when run, so the call can be posted or
 * deferred.
 */
package com.vk.stories.editor.base;

public final class PresenterFinishRunnable implements Runnable {
   private final BaseCameraEditorPresenter presenter;

   public PresenterFinishRunnable(BaseCameraEditorPresenter presenter) {
      this.presenter = presenter;
   }

   @Override
   public final void run() {
      this.presenter.finishEditing();
   }
}
