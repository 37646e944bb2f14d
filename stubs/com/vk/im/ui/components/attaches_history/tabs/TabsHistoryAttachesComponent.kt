package com.vk.im.ui.components.attaches_history.tabs

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.dalsaza.lite.R
import com.google.android.material.tabs.TabLayout
import com.vk.api.base.ApiRequest
import com.vk.bridges.ImageViewer
import com.vk.dto.photo.Photo
import com.vk.im.engine.ImEngine
import com.vk.im.engine.cmd.ImEngineCmd
import com.vk.im.ui.bridges.ImBridge
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.json.JSONObject

/**
 * Stand-in for the messenger module's attachments history (not in this program): tabs of a chat's
 * photos, videos, audio and files (messages.getHistoryAttachments through the engine), a row each;
 * a photo opens the image viewer on the chat's photos, the close button asks the screen to close.
 */
class TabsHistoryAttachesComponent(
    private val activity: Activity,
    private val callback: VcCallback,
    bridge: ImBridge,
    private val engine: ImEngine,
    private val imageViewer: ImageViewer,
    private val peerId: Int
) {
    private val types = listOf("photo" to R.string.im_attaches_photos, "video" to R.string.im_attaches_videos, "audio" to R.string.im_attaches_audio, "doc" to R.string.im_attaches_files)
    private var tabs: TabLayout? = null
    private var list: LinearLayout? = null
    private var selected = 0
    private var loading: Disposable? = null

    fun createView(inflater: LayoutInflater, container: ViewGroup, parent: View?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        tabs = TabLayout(context).apply {
            types.forEach { addTab(newTab().setText(it.second)) }
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    selected = tab.position
                    load()
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}

                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(Toolbar(context).apply {
                setTitle(R.string.im_attaches_title)
                setNavigationIcon(R.drawable.ic_back_24)
                setNavigationOnClickListener { callback.onCloseRequested() }
            })
            addView(tabs)
            addView(ScrollView(context).apply { addView(list) })
        }
    }

    private fun load() {
        val type = types[selected].first
        loading?.dispose()
        loading = engine.submitSingle(this, object : ImEngineCmd<List<JSONObject>> {
            override fun execute() = ApiRequest<JSONObject>("messages.getHistoryAttachments").addParam("peer_id", peerId).addParam("media_type", type)
                .execute().getJSONObject("response").getJSONArray("items").let { items -> (0 until items.length()).map { items.getJSONObject(it).getJSONObject("attachment").getJSONObject(type) } }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe({ items -> show(type, items) }, { list?.removeAllViews() })
    }

    private fun show(type: String, items: List<JSONObject>) {
        val list = list ?: return
        list.removeAllViews()
        val photos = if (type == "photo") items.map { Photo.JSON_PARSER.parse(it) } else emptyList()
        items.forEachIndexed { i, item ->
            list.addView(TextView(activity).apply {
                text = when (type) {
                    "photo" -> activity.getString(R.string.im_attaches_photo, i + 1)
                    "audio" -> "${item.optString("artist")} — ${item.optString("title")}"
                    else -> item.optString("title")
                }
                if (type == "photo") setOnClickListener { imageViewer.showPhotos(i, photos, activity, object : ImageViewer.Callback {}) }
            })
        }
        if (items.isEmpty()) list.addView(TextView(activity).apply { setText(R.string.im_attaches_empty) })
    }

    fun start() {
        if (list?.childCount == 0) load()
    }

    fun stop() {
        loading?.dispose()
    }

    fun saveState(outState: Bundle) = outState.putInt(SELECTED, selected)

    fun restoreState(savedInstanceState: Bundle?) {
        savedInstanceState?.getInt(SELECTED)?.let { tabs?.getTabAt(it)?.select() }
    }

    fun onConfigurationChanged(newConfig: Configuration) {}

    fun destroyView() {
        tabs = null
        list = null
    }

    fun destroy() {
        loading?.dispose()
    }

    private companion object {
        const val SELECTED = "attaches_tab"
    }
}
