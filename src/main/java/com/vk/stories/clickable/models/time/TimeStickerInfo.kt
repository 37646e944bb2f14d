/*
 * Holds a time sticker's source, time, style key and optional title, and maps the style key to
 * rendering parameters for the main text and, for the date styles, a title line. The two-argument
 * constructor picks the style from how old the time is and whether it came from the camera.
 */
package com.vk.stories.clickable.models.time

import android.text.format.DateUtils
import com.vk.stories.clickable.models.time.c.BlackParams
import com.vk.stories.clickable.models.time.c.DateParams
import com.vk.stories.clickable.models.time.c.GreenParams
import com.vk.stories.clickable.models.time.c.TextParams
import com.vk.stories.clickable.models.time.c.TimeStyleParams
import com.vk.stories.clickable.models.time.c.TitleDateParams
import com.vk.stories.clickable.models.time.c.WhiteParams

data class TimeStickerInfo(val fromCamera: Boolean,
                           val timeHolder: StoryTimeHolder,
                           val style: String = "white",
                           val title: String? = null) {

    /**
     * Leaves title null, so date styles picked here fall back to the holder's own date text.
     */
    constructor(fromCamera: Boolean, timeHolder: StoryTimeHolder) :
            this(fromCamera, timeHolder, pickStyle(fromCamera, timeHolder))

    /**
     * Any style key outside these strings throws; "memories" reuses DateParams with uppercasing
     * turned on.
     */
    fun createParams(): TimeStyleParams = when (style) {
        "white" -> WhiteParams(timeHolder)
        "green" -> GreenParams(timeHolder)
        "black" -> BlackParams(timeHolder)
        "text" -> TextParams(timeHolder)
        "date" -> DateParams(timeHolder, title)
        "memories" -> DateParams(timeHolder, title, true)
        else -> throw IllegalStateException("Can't get params for style $style")
    }

    /**
     * Only the date and memories styles get a title line; callers get null for every other style.
     */
    fun createTitleParams(): TimeStyleParams? = when (style) {
        "date",
        "memories" -> TitleDateParams(
            timeHolder,
            title
        )
        else -> null
    }

    companion object {

        /**
         * A time 25 hours old and not from the camera gives "date"; a camera shot, or anything up
         * to exactly one day old, gives "black".
         */
        private fun pickStyle(fromCamera: Boolean, timeHolder: StoryTimeHolder) = when {
            // if date is old and not cam lens => show date
            System.currentTimeMillis() - timeHolder.timeMillis > DateUtils.DAY_IN_MILLIS && !fromCamera
            -> "date"
            else -> "black"
        }
    }
}
