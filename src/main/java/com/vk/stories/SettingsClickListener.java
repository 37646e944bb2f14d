/*
 * Click listener that calls the captured StorySettingsActivity's onResetResult with the clicked
 * view and the checked flag fixed at construction.
 */
package com.vk.stories;

import android.view.View;

public final class SettingsClickListener implements View.OnClickListener {
    private final StorySettingsActivity activity;
    private final boolean checked;

    public SettingsClickListener(StorySettingsActivity storySettingsActivity, boolean checked) {
        this.activity = storySettingsActivity;
        this.checked = checked;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onResetResult(this.checked, view);
    }
}
