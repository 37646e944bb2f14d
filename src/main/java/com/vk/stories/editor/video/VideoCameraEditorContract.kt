package com.vk.stories.editor.video

/** The editor of a video story: the video's own sound can be muted under added music. */
interface VideoCameraEditorContract {
    fun setMute(mute: Boolean)
}
