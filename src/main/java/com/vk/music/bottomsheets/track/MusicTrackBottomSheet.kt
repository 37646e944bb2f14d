/*
 * Builds the action sheets of a track and, through showActionsSheet, of a playlist: each action is
 * a string resource paired with a lambda and becomes one tappable row.
 */
package com.vk.music.bottomsheets.track

import android.app.Activity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.core.util.ToastUtils
import com.vk.dto.music.MusicTrack
import com.vk.log.L
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.music.model.BoomModel
import com.vk.music.model.MusicTrackModel
import com.vk.music.player.PlayerModel

/** A track's sheet: play it, play it next, add it to the user's music. */
class MusicTrackBottomSheet(
    private val launchContext: MusicPlaybackLaunchContext,
    private val trackModel: MusicTrackModel,
    boomModel: BoomModel,
    private val playerModel: PlayerModel,
    private val track: MusicTrack
) {
    /**
     * Play hands the player a list holding this track alone.
     */
    fun show(activity: Activity) = showActionsSheet(activity, track.title, listOf(
        R.string.music_play to { playerModel.playTrack(track, listOf(track), launchContext) },
        R.string.music_play_next to { playerModel.playNext(track) },
        R.string.music_add_to_my to { trackModel.add(track).subscribe({ ToastUtils.show(R.string.music_added) }, { L.e("audio.add", it) }) }
    ))
}

/** A sheet of rows, each doing its action and closing the sheet. */
internal fun showActionsSheet(activity: Activity, title: String, actions: List<Pair<Int, () -> Any>>) {
    val rows = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
    // The sheet is built on the rows' layout before any row exists; the rows added below go into
    // that same layout object.
    val sheet = ModalBottomSheet.Builder(activity).setTitle(title).setContentView(rows).build()
    for ((text, action) in actions) {
        // Inflating with rows as parent but not attached gives each row the list's layout params;
        // the cast holds because simple_list_item_1 is a single TextView.
        rows.addView((LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, rows, false) as TextView).apply {
            setText(text)
            setOnClickListener {
                // The action runs before the sheet closes.
                action()
                sheet.dismiss()
            }
        })
    }
    sheet.show()
}
