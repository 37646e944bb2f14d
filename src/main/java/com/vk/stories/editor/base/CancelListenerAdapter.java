/*
 * Forwards a dialog's cancel event to the held EditorDialogCallback's onDialogCancel, passing the
 * same DialogInterface through unchanged.
 */
package com.vk.stories.editor.base;

import android.content.DialogInterface;

public final class CancelListenerAdapter implements DialogInterface.OnCancelListener {
   private final BaseCameraEditorView.EditorDialogCallback callback;

   public CancelListenerAdapter(BaseCameraEditorView.EditorDialogCallback callback) {
      this.callback = callback;
   }

   public final void onCancel(DialogInterface dialog) {
      this.callback.onDialogCancel(dialog);
   }
}
