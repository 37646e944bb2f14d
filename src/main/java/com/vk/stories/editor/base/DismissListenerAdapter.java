/*
 * Forwards a dialog's dismiss event to the held EditorDialogCallback's onDialogDismiss, passing
 * the same DialogInterface through unchanged.
 */
package com.vk.stories.editor.base;

import android.content.DialogInterface;

public final class DismissListenerAdapter implements DialogInterface.OnDismissListener {
   private final BaseCameraEditorView.EditorDialogCallback callback;

   public DismissListenerAdapter(BaseCameraEditorView.EditorDialogCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      this.callback.onDialogDismiss(dialog);
   }
}
