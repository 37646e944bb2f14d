/*
 * Long-click listener that pairs a TextView captured at construction with the view actually
 * long-pressed, and lets onTextLongClick decide the outcome.
 */
package com.dalsaza.lite.fragments;

import android.view.View;
import android.widget.TextView;

public final class ProfileLongClickListener implements View.OnLongClickListener {
    private final ProfileFragment fragment;
    private final TextView textView;

    public ProfileLongClickListener(ProfileFragment profileFragment, TextView textView2) {
        this.fragment = profileFragment;
        this.textView = textView2;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        // True consumes the long press. False leaves it unhandled, so a regular click can still
        // follow on release.
        return this.fragment.onTextLongClick(this.textView, view);
    }
}
