package com.vk.profile.adapter.holders

import android.view.View

/** A row that shows a story cover: the viewer opens from the cover of the story key. */
interface StoryCoverHolder {
    fun getCoverView(): View

    fun getStoryKey(): String
}
