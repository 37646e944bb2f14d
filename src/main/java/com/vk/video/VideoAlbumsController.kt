/*
 * Shows the owner's video albums as a multiple choice list, with the albums that hold the video
 * already checked, and later sends the difference. createView must run first: it builds the list
 * and fills albums and holding once both requests return. saveChanges then compares the checked
 * rows against holding.
 */
package com.vk.video

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import com.vk.api.base.ApiRequest
import com.vk.core.util.ToastUtils
import com.vk.dto.common.VideoFile
import io.reactivex.Observable
import org.json.JSONObject

/**
 * The owner's video albums, those that hold the video checked (video.getAlbums,
 * video.getAlbumsByVideo); saveChanges adds the video to the newly checked albums and takes it
 * out of the unchecked ones.
 */
class VideoAlbumsController(private val context: Context, private val ownerId: Int, private val video: VideoFile) {
    /**
     * Only createView reads this, so setHeight must come before it to take effect.
     */
    private var height = ViewGroup.LayoutParams.MATCH_PARENT
    /**
     * Holds each album's id and title in the order of the list rows, so row i is albums[i].
     */
    private val albums = ArrayList<Pair<Int, String>>()
    private val holding = HashSet<Int>()
    private var list: ListView? = null

    fun setHeight(height: Int) {
        this.height = height
    }

    fun createView(): View {
        val list = ListView(context)
        list.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        list.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        this.list = list
        val albumsRequest = ApiRequest<JSONObject>("video.getAlbums").addParam("owner_id", ownerId).toUiObservable()
        val holdingRequest = ApiRequest<JSONObject>("video.getAlbumsByVideo").addParam("target_id", ownerId)
            .addParam("owner_id", video.ownerId).addParam("video_id", video.videoId).toUiObservable()
        // zip waits for both responses. If either fails, a toast shows and the list keeps no
        // adapter and no checks.
        Observable.zip(albumsRequest, holdingRequest) { a, h -> a to h }.subscribe({ (a, h) ->
            val items = a.getJSONObject("response").getJSONArray("items")
            albums.clear()
            for (i in 0 until items.length()) items.getJSONObject(i).let { albums += it.getInt("id") to it.getString("title") }
            val ids = h.getJSONArray("response")
            holding.clear()
            for (i in 0 until ids.length()) holding += ids.getInt(i)
            list.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_multiple_choice, albums.map { it.second })
            albums.forEachIndexed { i, album -> list.setItemChecked(i, album.first in holding) }
        }, { ToastUtils.showText(it.message.orEmpty()) })
        return list
    }

    fun saveChanges(context: Context) {
        val list = list ?: return
        // Before both responses arrive, albums and holding are empty, so nothing is sent. With
        // holding {1, 2} and rows for albums 2 and 3 checked, album 3 is added and album 1
        // removed.
        val checked = albums.filterIndexed { i, _ -> list.isItemChecked(i) }.map { it.first }.toSet()
        send("video.addToAlbum", checked - holding)
        send("video.removeFromAlbum", holding - checked)
    }

    private fun send(method: String, albumIds: Set<Int>) {
        // An empty set sends no request.
        if (albumIds.isEmpty()) return
        ApiRequest<JSONObject>(method).addParam("target_id", ownerId).addParam("album_ids", albumIds.joinToString(","))
            .addParam("owner_id", video.ownerId).addParam("video_id", video.videoId).toUiObservable()
            .subscribe({}, { ToastUtils.showText(it.message.orEmpty()) })
    }
}
