/*
 * Stand-in for the music module's track catalog (the module is not in this project): a list of the
 * user's tracks (audio.get, which the API stand-in answers). A pick hands the track on; leaving the
 * list cancels.
 */
package com.vk.music.stories

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import com.vk.api.base.ApiRequest
import com.vk.dto.music.MusicTrack
import org.json.JSONObject

class MusicCatalogSelector {
    fun show(context: Context, onSelected: (MusicTrack) -> Unit, onCancel: DialogInterface.OnCancelListener) {
        tracks().toUiObservable().subscribe({ tracks ->
            AlertDialog.Builder(context)
                .setItems(tracks.map { "${it.artist} - ${it.title}" }.toTypedArray()) { _, which -> onSelected(tracks[which]) }
                .setOnCancelListener(onCancel)
                .show()
        }, { onCancel.onCancel(null) })
    }

    private fun tracks() = object : ApiRequest<List<MusicTrack>>("audio.get") {
        override fun parse(json: JSONObject): List<MusicTrack> {
            val items = json.getJSONObject("response").getJSONArray("items")
            return (0 until items.length()).map { MusicTrack(items.getJSONObject(it)) }
        }
    }
}
