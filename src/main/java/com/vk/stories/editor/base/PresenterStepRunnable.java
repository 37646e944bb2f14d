/*
 * Runnable that calls step on the held presenter each time it runs, so one instance can be posted
 * repeatedly.
 */
package com.vk.stories.editor.base;

public final class PresenterStepRunnable implements Runnable {
   private final BaseCameraEditorPresenter presenter;

   public PresenterStepRunnable(BaseCameraEditorPresenter presenter) {
      this.presenter = presenter;
   }

   @Override
   public final void run() {
      this.presenter.step();
   }
}
