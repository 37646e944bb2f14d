package com.vk.libvideo.bottomsheet

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import com.dalsaza.lite.R
import com.vk.dto.common.VideoFile
import com.vk.libvideo.ui.VideoView
import com.vk.libvideo.ui.VideoViewCallback
import com.vk.media.player.PlayerTypes

/**
 * Stand-in for the video player's settings sheets (the maker's video library can't be had): a
 * list dialog each; a pick goes back to the screen as a menu item (a speed item, a quality as its
 * height, a subtitle track as minus its index). Renting and buying answer unpaid: there is no store.
 */
class ModalDialogsController(private val video: VideoFile, private val referrer: String?, private val callback: Callback, private val view: VideoView) {
    interface Callback : VideoViewCallback {
        fun rememberPlaying()
        fun isPlaying(): Boolean
        fun pausePlayback()
        fun startPlayback(isOnResume: Boolean)
        fun isVideoAttached(): Boolean
    }

    private var dialog: Dialog? = null

    fun isShowing() = dialog?.isShowing == true

    private fun show(activity: Activity, title: String, items: List<String>, checked: Int, ids: List<Int>) {
        dialog = AlertDialog.Builder(activity).setTitle(title).setSingleChoiceItems(items.toTypedArray(), checked) { d, which ->
            d.dismiss()
            callback.onMenuItemSelected(ids[which])
        }.setOnDismissListener { dialog = null }.show()
    }

    fun showSettings(activity: Activity) = show(activity, "Settings", listOf("Quality", "Playback speed", "Subtitles"), -1,
        listOf(R.id.videos_action_quality, R.id.videos_action_playback_speed, R.id.videos_action_subtitles))

    fun showOptions(activity: Activity, quality: Int, hasQualities: Boolean, subtitle: Int, hasSubtitles: Boolean, playerType: Int) {
        val items = ArrayList<Pair<String, Int>>()
        if (hasQualities) items += "Quality: ${quality}p" to R.id.videos_action_quality
        items += "Playback speed" to R.id.videos_action_playback_speed
        if (hasSubtitles) items += "Subtitles" to R.id.videos_action_subtitles
        show(activity, "Options", items.map { it.first }, -1, items.map { it.second })
    }

    fun showPlaybackSpeed(activity: Activity, speed: Float) {
        val ids = PlayerTypes.SPEED_ITEMS
        show(activity, "Playback speed", ids.map { "${PlayerTypes.getSpeed(it)}x" }, ids.indexOf((speed * 100).toInt()), ids)
    }

    fun showQualities(activity: Activity, quality: Int, qualities: List<Int>) =
        show(activity, "Quality", qualities.map { "${it}p" }, qualities.indexOf(quality), qualities)

    fun showSubtitles(activity: Activity, subtitle: Int, subtitles: List<String>) =
        show(activity, "Subtitles", listOf("Off") + subtitles, subtitle + 1, listOf(R.id.videos_action_ad_skip) + subtitles.indices.map { -it })

    fun showAudioTracks(activity: Activity) = show(activity, "Audio track", listOf("Default"), 0, listOf(R.id.videos_action_audio_track))

    fun showTrackInfo(activity: Activity) = message(activity, video.title, "${video.width}×${video.height}, ${video.duration} s")

    fun showRent(activity: Activity) = message(activity, "Rent", "Not paid: renting isn't available")

    fun showPurchase(activity: Activity) = message(activity, "Purchase", "Not paid: buying isn't available")

    private fun message(activity: Activity, title: String?, text: String) {
        dialog = AlertDialog.Builder(activity).setTitle(title).setMessage(text).setOnDismissListener { dialog = null }.show()
    }
}
