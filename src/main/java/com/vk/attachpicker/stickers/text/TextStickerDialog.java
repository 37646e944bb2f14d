/*
 * Builds the editor's layout in code: a row holding a Style and a Done button, above an edit field
 * that fills the rest of the window. The dialog keeps the current TextStickerInfo. Style swaps in
 * the next style and repaints the field. Done sends the trimmed text and the kept style to the
 * listener, then dismisses. applyStyle reads editText, so it runs only after the field is built:
 * once at the end of the constructor and again after each Style tap.
 */
package com.vk.attachpicker.stickers.text;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dalsaza.lite.R;
import com.vk.attachpicker.stickers.StickersDrawingViewGroup;

/**
 * The text editor over the story: the text in its style, Style steps to the next one, Done hands
 * the text on. The story's clickable count and limit come with it; plain text adds no clickable.
 */
public class TextStickerDialog extends Dialog {
    /** Done on a text sticker being edited. */
    public interface OnTextEditedListener {
        /**
         * The text arrives trimmed at both ends, so it may be empty. The info is the style that
         * was showing when Done was tapped.
         */
        void onTextEdited(CharSequence text, TextStickerInfo info);
    }

    /** Done on a new text. */
    public interface OnTextStickerDoneListener extends OnTextEditedListener {
        void onTextStickerDone(CharSequence text, TextStickerInfo info);

        /**
         * Lets a done listener stand in where an OnTextEditedListener is expected: the dialog's
         * Done calls onTextEdited, which forwards here to onTextStickerDone.
         */
        @Override
        default void onTextEdited(CharSequence text, TextStickerInfo info) {
            onTextStickerDone(text, info);
        }
    }

    private final EditText editText;
    /**
     * Not final, because each Style tap replaces it: next() returns a new instance rather than
     * changing this one.
     */
    private TextStickerInfo info;

    public TextStickerDialog(Context context, boolean fullscreen, @Nullable CharSequence text, TextStickerInfo info,
                             OnTextEditedListener listener, StickersDrawingViewGroup.ClickableCounter clickableCounter, int maxCount) {
        // Both themes drop the title bar; fullscreen also picks the one that hides the status bar.
        super(context, fullscreen ? android.R.style.Theme_Black_NoTitleBar_Fullscreen : android.R.style.Theme_Black_NoTitleBar);
        this.info = info;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button style = new Button(context);
        style.setId(R.id.text_sticker_style);
        style.setText(R.string.story_text_style);
        Button done = new Button(context);
        done.setId(R.id.text_sticker_done);
        done.setText(R.string.done);
        buttons.addView(style);
        buttons.addView(done);
        editText = new EditText(context);
        editText.setId(R.id.text_sticker_text);
        editText.setGravity(Gravity.CENTER);
        // Without a unit argument, TextView.setTextSize takes the value in sp.
        editText.setTextSize(28);
        editText.setHint(R.string.story_text_hint);
        // A null text leaves the field empty, so the hint shows.
        editText.setText(text);
        content.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A height of zero with weight 1 gives the field all the height the button row leaves.
        // With ADJUST_RESIZE, that height shrinks when the keyboard opens.
        content.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(content);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x99000000));
        // Shows the keyboard when the dialog opens and resizes the window above it, so the field
        // stays in view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        applyStyle();
        style.setOnClickListener(v -> {
            // Style wraps around: after the last style, next() returns the first.
            this.info = this.info.next();
            applyStyle();
        });
        done.setOnClickListener(v -> {
            // Trimming turns a field of only spaces into an empty string, which is still passed
            // on.
            listener.onTextEdited(editText.getText().toString().trim(), this.info);
            dismiss();
        });
    }

    /**
     * Takes both colours from the current info.
     */
    private void applyStyle() {
        editText.setTextColor(info.getTextColor());
        // In both branches, setBackgroundColor replaces the field's default background with a
        // plain colour. With no plate, the field is see-through.
        editText.setBackgroundColor(info.getBackgroundColor() != 0 ? info.getBackgroundColor() : Color.TRANSPARENT);
    }
}
