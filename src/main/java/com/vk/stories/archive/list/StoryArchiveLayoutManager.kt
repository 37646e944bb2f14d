package com.vk.stories.archive.list

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/** The archive's grid of spanCount columns. */
class StoryArchiveLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount)
