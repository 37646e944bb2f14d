/*
 * Text sticker dialog listener that hands the entered text and its TextStickerInfo to the held
 * view's onTextStickerAdded, completing the flow from the dialog back into the editor.
 */
package com.vk.stories.editor.base;

import com.vk.attachpicker.stickers.text.TextStickerDialog;
import com.vk.attachpicker.stickers.text.TextStickerInfo;

public final class TextStickerListener implements TextStickerDialog.OnTextStickerDoneListener {
   private final BaseCameraEditorView view;

   public TextStickerListener(BaseCameraEditorView view) {
      this.view = view;
   }

   public final void onTextStickerDone(CharSequence text, TextStickerInfo info) {
      this.view.onTextStickerAdded(text, info);
   }
}
