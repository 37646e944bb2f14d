/*
 * Kotlin Function0 that, each time it is invoked, calls onConfirmAction on the held view and
 * returns that call's result.
 */
package com.vk.stories.editor.base;

import kotlin.jvm.functions.Function0;

public final class EditorInvokeFunction implements Function0 {
   private final BaseCameraEditorView view;

   public EditorInvokeFunction(BaseCameraEditorView view) {
      this.view = view;
   }

   @Override
   public final Object invoke() {
      return this.view.onConfirmAction();
   }
}
