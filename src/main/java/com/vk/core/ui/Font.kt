package com.vk.core.ui

import android.graphics.Typeface

/** The app's typefaces, from the device's fonts. */
enum class Font(private val family: String) {
    Regular("sans-serif"), Medium("sans-serif-medium");

    fun getTypeface(): Typeface? = Typeface.create(family, Typeface.NORMAL)

    companion object {
        @JvmStatic
        fun titleTypeface(): Typeface? = Medium.getTypeface()

        @JvmStatic
        fun bodyTypeface(): Typeface? = Regular.getTypeface()

        /** The face of a sticker's running text. */
        @JvmStatic
        fun textTypeface(): Typeface = Medium.getTypeface()!!

        /** The face of a question sticker's question. */
        @JvmStatic
        fun questionTypeface(): Typeface = Medium.getTypeface()!!

        /** The face of a sticker's date and time. */
        @JvmStatic
        fun dateTypeface(): Typeface = Regular.getTypeface()!!
    }
}
