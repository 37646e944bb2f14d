package com.vk.core.utils

import android.app.Activity
import android.content.Intent
import android.speech.RecognizerIntent
import androidx.fragment.app.Fragment
import com.vk.core.util.AppContextHolder

/** Voice search through the device's speech recogniser: whether it has one, asking it, and the text it heard. */
object VoiceUtils {
    private const val REQUEST_VOICE_SEARCH = 0x766f

    private fun intent() = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH)

    fun isVoiceSearchAvailable() = intent().resolveActivity(AppContextHolder.context.packageManager) != null

    fun startVoiceSearch(fragment: Fragment) = fragment.startActivityForResult(intent(), REQUEST_VOICE_SEARCH)

    /** The text heard, where the result is the voice search's; else null. */
    fun extractText(requestCode: Int, resultCode: Int, data: Intent?): String? =
        if (requestCode == REQUEST_VOICE_SEARCH && resultCode == Activity.RESULT_OK) data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull() else null
}
