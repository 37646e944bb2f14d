/*
 * Click listener that keeps only a ProfileFragment and hands each clicked View to its
 * onViewClicked, so the view argument tells it which view fired.
 */
package com.dalsaza.lite.fragments;

import android.view.View;

public final class ProfileClickListener implements View.OnClickListener {
    private final ProfileFragment fragment;

    public ProfileClickListener(ProfileFragment profileFragment) {
        this.fragment = profileFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.fragment.onViewClicked(view);
    }
}
