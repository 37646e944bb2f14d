/*
 * Dialog click listener that forwards its held Function0, together with the clicked dialog and
 * button index, to the static BaseCameraEditorView.onConfirmClick.
 */
package com.vk.stories.editor.base;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
   private final Function0 functions;

   public ConfirmClickListener(Function0 functions) {
      this.functions = functions;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      BaseCameraEditorView.onConfirmClick(this.functions, dialog, which);
   }
}
