/*
 * Declares a dialog fragment whose companion holds a 512 dp size converted to pixels.
 */
package com.vk.video.c

import androidx.appcompat.app.AppCompatDialogFragment
import com.vk.core.util.Screen

class VideoActionsSheet : AppCompatDialogFragment() {
    companion object {
        val MAX_HEIGHT: Int = Screen.dpToPx(512)
    }
}
