package com.vk.sharing;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.vk.sharing.picker.GroupPickerInfo;

/** Opens the sharing screen as the "post as" picker; the owner picked comes back as its result. */
public final class Picking {
    @NonNull
    private final GroupPickerInfo info;

    public Picking(@NonNull GroupPickerInfo info) {
        this.info = info;
    }

    public void startForResult(@NonNull Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.requireContext(), SharingActivity.class)
                .putExtra(SharingActivity.EXTRA_PICKER, info), requestCode);
    }
}
