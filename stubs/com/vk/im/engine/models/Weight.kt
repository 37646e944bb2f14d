package com.vk.im.engine.models

/** A position in the chat list, newest first; the stand-in pages from the top only. */
class Weight private constructor() {
    companion object {
        @JvmStatic
        fun max() = Weight()
    }
}
