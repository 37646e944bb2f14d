/*
 * Click listener that flips the captured SwitchCompat's checked state on each click, whichever
 * view was clicked; two clicks restore the original state.
 */
package com.vk.stories;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

public final class SwitchClickListener implements View.OnClickListener {
    private final SwitchCompat switchView;

    public SwitchClickListener(SwitchCompat switchCompat) {
        this.switchView = switchCompat;
    }

    @Override
    public final void onClick(View view) {
        this.switchView.setChecked(!this.switchView.isChecked());
    }
}
