package com.vk.voip

import android.Manifest
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.os.SystemClock
import androidx.core.content.ContextCompat
import b.h.v.RxBus
import com.dalsaza.lite.R
import com.vk.api.base.ApiRequest
import com.vk.core.util.AppContextHolder
import com.vk.core.util.ToastUtils
import com.vk.im.engine.models.attaches.AttachAudioMsg
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * The audio message left to a peer who did not answer: recorded from the microphone on the call's
 * screen, then sent to them in a message (uploaded as an audio message document).
 */
object AudioMessageRecordingViewModel {
    /** The recording started, ticked or ended. */
    class Event

    private var recorder: MediaRecorder? = null
    private var startedAt = 0L
    private var ticker: Disposable? = null
    private val file get() = File(AppContextHolder.context.cacheDir, "voip_audio_message.m4a")

    fun isRecording() = recorder != null

    /** The microphone may be used and the call was not answered. */
    fun canRecord() = VoipViewModel.isAudioMessageMode() &&
        ContextCompat.checkSelfPermission(AppContextHolder.context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED

    fun durationText() = ((if (isRecording()) SystemClock.elapsedRealtime() - startedAt else 0L) / 1000).let { "%d:%02d".format(it / 60, it % 60) }

    fun startRecording() {
        if (isRecording() || !canRecord()) return
        var created: MediaRecorder? = null
        try {
            recorder = MediaRecorder().also { created = it }.apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setOutputFile(file.path)
                prepare()
                start()
            }
        } catch (e: Exception) {
            VoipUtils.VoipLogger.error("AudioMessage", "can't record", e)
            created?.release()
            recorder = null
            return ToastUtils.show(R.string.voip_audio_message_failed)
        }
        startedAt = SystemClock.elapsedRealtime()
        ticker = Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe { post() }
        VoipViewModel.setRecording(true)
        post()
    }

    /** Ends the recording and sends it. */
    fun stopRecording() {
        if (release()) onSendAudioMessage()
    }

    fun cancelRecording() {
        if (release()) file.delete()
    }

    /** Sends the recorded message to the peer; the call's screen closes once it is sent. */
    fun onSendAudioMessage() {
        val peerId = VoipViewModel.getPeerProfile()?.uid ?: return
        if (!file.exists()) return
        Completable.fromAction { send(peerId) }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                file.delete()
                ToastUtils.show(R.string.voip_audio_message_sent)
                VoipViewModel.endCall()
            }, {
                VoipUtils.VoipLogger.error("AudioMessage", "can't send", it)
                ToastUtils.show(R.string.voip_audio_message_failed)
            })
    }

    /** Uploaded as the messenger's voice message (its length is not told here). */
    private fun send(peerId: Int) {
        ApiRequest<JSONObject>("messages.send").addParam("peer_id", peerId).addParam("attachment", AttachAudioMsg(file, 0).upload()).execute()
    }

    private fun release(): Boolean {
        val recorder = recorder ?: return false
        this.recorder = null
        ticker?.dispose()
        try {
            recorder.stop()
        } catch (e: RuntimeException) {
            file.delete()
        }
        recorder.release()
        VoipViewModel.setRecording(false)
        post()
        return file.exists()
    }

    private fun post() = RxBus.getInstance().publish(Event())
}
