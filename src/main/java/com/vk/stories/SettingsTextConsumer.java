/*
 * Rx consumer that sets each emitted String as the captured TextView's text.
 */
package com.vk.stories;

import android.text.TextUtils;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

public final class SettingsTextConsumer implements Consumer {
    private final TextView textView;

    public SettingsTextConsumer(TextView textView) {
        this.textView = textView;
    }

    public final void accept(Object obj) {
        // Null or empty strings are skipped, so the view keeps whatever text it showed before.
        if (!TextUtils.isEmpty((String) obj)) this.textView.setText((String) obj);
    }
}
