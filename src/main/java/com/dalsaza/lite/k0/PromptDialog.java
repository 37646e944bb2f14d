/*
 * Builds a text-input alert dialog from the prompt_dialog layout, configured through chained
 * setters before build or show. The constructor inflates the content view and attaches a text
 * watcher. Once requireNonEmpty is set, that watcher enables the positive button only while the
 * input holds text. build wires both buttons to one listener, which hands the current text to the
 * submit listener for the positive button only. show builds a fresh dialog on every call and
 * recolours its title after showing.
 */
package com.dalsaza.lite.k0;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vk.core.drawable.VkUiDrawableHelper;
import com.vk.core.ui.themes.VKThemeHelper;
import com.dalsaza.lite.R;

public class PromptDialog {
    private final AlertDialog.Builder builder;
    private final View contentView;
    private final EditText editText;
    private TextSubmitListener submitListener;
    private CharSequence positiveButtonText;
    private boolean requireNonEmpty;
    private AlertDialog dialog;
    private Button positiveButton;
    /**
     * Shared by both buttons; the negative button does nothing here, so cancelling delivers no
     * text to the submit listener.
     */
    private final DialogInterface.OnClickListener buttonClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if(which == DialogInterface.BUTTON_POSITIVE && submitListener != null && editText != null) {
                submitListener.onTextSubmitted(editText.getText());
            }
        }
    };

    public PromptDialog(Activity activity) {
        builder = new AlertDialog.Builder(activity, R.style.AlertDialogStyle);
        contentView = activity.getLayoutInflater().inflate(R.layout.prompt_dialog, null);
        editText = contentView.findViewById(android.R.id.input);
        positiveButtonText = activity.getString(R.string.ok);
        // Registered first, so watchers added later through addTextWatcher run after it; it reads
        // the dialog field, which is assigned only in build.
        addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                updatePositiveButton(editable);
            }
        });
    }

    /**
     * Fetches the button on every change because it exists only after the dialog is created; with
     * requireNonEmpty off, the button keeps whatever state the dialog gave it.
     */
    private void updatePositiveButton(Editable editable) {
        positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (requireNonEmpty && positiveButton != null) {
            positiveButton.setEnabled(editable.length() > 0);
        }
    }

    public Dialog build() {
        this.dialog = builder.setView(contentView)
                .setPositiveButton(positiveButtonText, buttonClickListener)
                .setNegativeButton(R.string.cancel, buttonClickListener)
                .create();
        // Runs once the buttons exist, so the starting enabled state matches any text already in
        // the field; for example, an empty field starts with the button disabled when
        // requireNonEmpty is on.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow ( DialogInterface dialog){
                positiveButton = PromptDialog.this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                updatePositiveButton(editText.getText());
            }
        });
        dialog.getWindow().setBackgroundDrawable(VkUiDrawableHelper.Companion.createDialogBackground());
        return dialog;
    }

    public PromptDialog setHintResId(int resId) {
        editText.setHint(resId);
        return this;
    }

    public PromptDialog addTextWatcher(TextWatcher textWatcher) {
        editText.addTextChangedListener(textWatcher);
        return this;
    }

    public PromptDialog setSubmitListener(TextSubmitListener listener) {
        submitListener = listener;
        return this;
    }

    /**
     * Takes effect on the next text change or show, and nothing here turns it off again.
     */
    public PromptDialog enableRequireNonEmpty() {
        requireNonEmpty = true;
        return this;
    }

    public PromptDialog setTitleResId(int resId){
        builder.setTitle(resId);
        return this;
    }

    /**
     * The title view is looked up after show because the alert creates it then. Its id is resolved
     * by name, and 0 means no such framework id, in which case the title colour is left alone.
     */
    public void show(){
        Dialog dialog = build();
        dialog.show();
        int alertTitleId = dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
        if(alertTitleId != 0) {
            TextView tV = (TextView) dialog.findViewById(alertTitleId);
            tV.setTextColor(VKThemeHelper.resolveColor(R.attr.header_tint));
        }
    }

    public interface TextSubmitListener {
        void onTextSubmitted(CharSequence text);
    }
}
