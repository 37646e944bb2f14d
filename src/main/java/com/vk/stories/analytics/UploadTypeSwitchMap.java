/*
 * Lookup table indexed by StoryUploadType ordinal: PUBLISH_WITH_RECEIVERS maps to 1, PUBLISH_NOW
 * to 2, PUBLISH_TO_DIALOG to 3, and any other constant to the default 0.
 */
package com.vk.stories.analytics;

import com.vk.dto.stories.model.StoryUploadType;

// Maps StoryUploadType ordinals to switch case indexes.
public final class UploadTypeSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[StoryUploadType.values().length];
        $EnumSwitchMapping$0 = mapping;
        mapping[StoryUploadType.PUBLISH_WITH_RECEIVERS.ordinal()] = 1;
        $EnumSwitchMapping$0[StoryUploadType.PUBLISH_NOW.ordinal()] = 2;
        $EnumSwitchMapping$0[StoryUploadType.PUBLISH_TO_DIALOG.ordinal()] = 3;
    }
}
