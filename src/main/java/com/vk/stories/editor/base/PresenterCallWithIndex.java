/*
 * Runnable that fixes an index at construction and passes it to the presenter's selectIndex when
 * run; the index is not range-checked here.
 */
package com.vk.stories.editor.base;

public final class PresenterCallWithIndex implements Runnable {
   private final BaseCameraEditorPresenter presenter;
   private final int index;

   public PresenterCallWithIndex(BaseCameraEditorPresenter presenter, int index) {
      this.presenter = presenter;
      this.index = index;
   }

   @Override
   public final void run() {
      this.presenter.selectIndex(this.index);
   }
}
