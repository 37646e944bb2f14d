/*
 * Stateless dialog click listener whose single shared instance routes every click, with dialog and
 * button index, to BaseCameraEditorView.ignoreDialogClick.
 */
package com.vk.stories.editor.base;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
   public static final DismissClickListener instance = new DismissClickListener();

   private DismissClickListener() {
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      BaseCameraEditorView.ignoreDialogClick(dialog, which);
   }
}
