/*
 * Lookup table indexed by IntervalType ordinal, holding 1 for TIME, 2 for STORIES_AND_AUTHORS and
 * 3 for STORIES_AND_AUTHORS_AND_TIME.
 */
package com.vk.stories;

import com.vk.dto.stories.model.StoriesAds;

// Maps IntervalType ordinals to switch case indexes.
public final class IntervalTypeSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Sized from values() so every ordinal is a valid index; any constant not set below keeps
        // the default 0.
        int[] mapping = new int[StoriesAds.Settings.IntervalType.values().length];
        $EnumSwitchMapping$0 = mapping;
        mapping[StoriesAds.Settings.IntervalType.TIME.ordinal()] = 1;
        $EnumSwitchMapping$0[StoriesAds.Settings.IntervalType.STORIES_AND_AUTHORS.ordinal()] = 2;
        $EnumSwitchMapping$0[StoriesAds.Settings.IntervalType.STORIES_AND_AUTHORS_AND_TIME.ordinal()] = 3;
    }
}
