/*
 * Width selector listener that forwards each selected width, unchanged and without any range
 * check, to the held EditorWidthCallback's onWidthChanged.
 */
package com.vk.stories.editor.base;

import com.vk.attachpicker.widget.WidthSelectorView;

public final class WidthChangeListener implements WidthSelectorView.OnWidthSelectedListener {
   private final BaseCameraEditorView.EditorWidthCallback callback;

   public WidthChangeListener(BaseCameraEditorView.EditorWidthCallback callback) {
      this.callback = callback;
   }

   public final void onWidthSelected(int width) {
      this.callback.onWidthChanged(width);
   }
}
