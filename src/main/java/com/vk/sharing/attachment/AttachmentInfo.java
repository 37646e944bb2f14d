package com.vk.sharing.attachment;

import android.os.Bundle;

import androidx.annotation.NonNull;

/** What is shared: its link and, for a post, the post, in extras. */
public final class AttachmentInfo {
    @NonNull
    private final Bundle extras;

    public AttachmentInfo(@NonNull Bundle extras) {
        this.extras = extras;
    }

    @NonNull
    public Bundle getExtras() {
        return extras;
    }
}
