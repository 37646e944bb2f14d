/*
 * RxJava Function that ignores the emitted Long and calls update() on the held video data for each
 * emission.
 */
package com.vk.stories.editor.multi

import com.vk.cameraui.entities.StoryRawVideoData

import io.reactivex.functions.Function

internal class TriggerFunction(private val data: StoryRawVideoData) : Function<Long, Unit> {
    override fun apply(t: Long) = trigger(t)

    private fun trigger(l: Long) {
        data.update()
    }
}
