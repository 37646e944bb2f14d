/*
 * Dismiss listener bound to one BaseCameraEditorView that calls the view's onEditorDismiss with
 * the dismissed dialog.
 */
package com.vk.stories.editor.base;

import android.content.DialogInterface;

public final class EditorDismissListener implements DialogInterface.OnDismissListener {
   private final BaseCameraEditorView view;

   public EditorDismissListener(BaseCameraEditorView view) {
      this.view = view;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      this.view.onEditorDismiss(dialog);
   }
}
