/*
 * On every app bar offset change, calls three AppGroupedStoryView helpers in a fixed order:
 * refreshScrollState first, then applyScrollOffsets and finally applyAppBarOffset with the raw
 * offset.
 */
package com.vk.stories.view

import com.google.android.material.appbar.NonBouncedAppBarLayout
import com.vk.extensions.ResourcesExt

internal class AppBarOffsetListener(private val appBarLayout: NonBouncedAppBarLayout, private val storyView: AppGroupedStoryView) : NonBouncedAppBarLayout.c {
    override fun a(consumption: NonBouncedAppBarLayout, offset: Int) {
        AppGroupedStoryView.refreshScrollState()
        // Passes the bar's total scroll range, 56dp converted to pixels, and the current offset.
        AppGroupedStoryView.applyScrollOffsets(storyView, consumption.totalScrollRange, ResourcesExt.dpToPx(appBarLayout.resources, 56f), offset)
        AppGroupedStoryView.applyAppBarOffset(storyView, offset)
    }
}
