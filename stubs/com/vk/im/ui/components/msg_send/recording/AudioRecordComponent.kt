package com.vk.im.ui.components.msg_send.recording

import android.content.Context
import android.view.MotionEvent
import com.vk.im.engine.models.attaches.AttachAudioMsg
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Stand-in for the messenger's voice recorder and the microphone (a device, not rebuilt here): a
 * press held on the record button for a second or more gives a voice message of that length, of
 * silence (8 kHz, 8-bit PCM WAV); a shorter press or a cancelled one gives none. It has no lock
 * or hint of its own.
 */
class AudioRecordComponent(private val context: Context) {
    interface Callback {
        fun onAudioSent(msg: AttachAudioMsg)

        fun onRecordingProgress(progress: Int)

        fun onRecordingCancelled()
    }

    private var callback: Callback? = null
    private var maxDuration = -1
    private var started = false
    private var pressedAt = -1L

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun setLockEnabled(enabled: Boolean) {}

    fun setHintEnabled(enabled: Boolean) {}

    /** In seconds; -1 for none. */
    fun setMaxDuration(seconds: Int) {
        maxDuration = seconds
    }

    fun start() {
        started = true
    }

    fun stop() {
        started = false
        pressedAt = -1
    }

    fun destroyView() {}

    fun destroy() {}

    fun onTouchEvent(event: MotionEvent): Boolean {
        if (!started) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> pressedAt = event.eventTime
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (pressedAt < 0) return true
                val seconds = ((event.eventTime - pressedAt) / 1000).toInt().let { if (maxDuration > 0) minOf(it, maxDuration) else it }
                pressedAt = -1
                if (event.actionMasked == MotionEvent.ACTION_CANCEL || seconds < 1) callback?.onRecordingCancelled()
                else callback?.onAudioSent(AttachAudioMsg(silence(seconds), seconds))
            }
        }
        return true
    }

    private fun silence(seconds: Int): File {
        val samples = 8000 * seconds
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".toByteArray()).putInt(36 + samples).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(8000).putInt(8000).putShort(1).putShort(8).put("data".toByteArray()).putInt(samples)
        return File(context.cacheDir, "voice_${System.currentTimeMillis()}.wav").apply { writeBytes(header.array() + ByteArray(samples) { 0x80.toByte() }) }
    }
}
