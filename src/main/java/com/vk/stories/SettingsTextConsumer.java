package com.vk.stories;

import android.widget.TextView;

import io.reactivex.functions.Consumer;

public final class SettingsTextConsumer implements Consumer {
    private final TextView textView;

    public SettingsTextConsumer(TextView textView) {
        this.textView = textView;
    }

    /**
     * The emitted value must be a String; it is applied to the captured TextView.
     */
    public final void accept(Object obj) {
        StorySettingsActivity.access$100(this.textView, (String) obj);
    }
}
