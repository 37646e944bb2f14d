package com.vk.stories.editor.video

import android.content.Context

/**
 * The editor of a video story: the video's own sound can be muted under added music, and the video
 * stands on the editor's layout of its width and height.
 */
interface VideoCameraEditorContract {
    val context: Context

    val layoutWidth: Int

    val layoutHeight: Int

    fun setMute(mute: Boolean)
}
