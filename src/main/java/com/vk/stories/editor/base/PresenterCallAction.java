/*
 * RxJava Action that calls onDone on the held presenter each time it runs, such as when a
 * Completable completes.
 */
package com.vk.stories.editor.base;

import io.reactivex.functions.Action;

public final class PresenterCallAction implements Action {
   private final BaseCameraEditorPresenter presenter;

   public PresenterCallAction(BaseCameraEditorPresenter presenter) {
      this.presenter = presenter;
   }

   @Override
   public final void run() {
      this.presenter.onDone();
   }
}
