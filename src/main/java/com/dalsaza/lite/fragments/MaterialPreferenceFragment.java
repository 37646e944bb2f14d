package com.dalsaza.lite.fragments;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

/** A settings page: androidx's list of preferences, which each page fills in onCreatePreferences. */
public class MaterialPreferenceFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }
}
