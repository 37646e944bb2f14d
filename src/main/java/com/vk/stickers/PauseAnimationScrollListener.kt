package com.vk.stickers

import android.graphics.Rect
import android.widget.AbsListView
import com.vk.stickers.views.animation.VKAnimationView

/**
 * Plays the sticker animations of a list only while they are on screen: each scroll, layout and
 * resume checks them; one can be let play alone (pauseAllExcept), and paused screens pause them.
 */
class PauseAnimationScrollListener : AbsListView.OnScrollListener {
    private val views = LinkedHashMap<String, VKAnimationView>()
    private var only: String? = null
    private var paused = false

    fun addAnimationView(url: String, view: VKAnimationView?) {
        if (view == null) views.remove(url) else views[url] = view
        checkVisibility()
    }

    /** Pauses every animation but that of url (all for null). */
    fun pauseAllExcept(url: String?) {
        only = url
        checkVisibility()
    }

    fun checkVisibility() {
        val rect = Rect()
        views.forEach { (url, view) ->
            val play = !paused && (only == null || only == url) && view.isAttachedToWindow && view.getLocalVisibleRect(rect)
            if (play && !view.isAnimating) view.resumeAnimation() else if (!play && view.isAnimating) view.pauseAnimation()
        }
    }

    fun onPause() {
        paused = true
        checkVisibility()
    }

    fun onResume() {
        paused = false
        checkVisibility()
    }

    fun onDestroy() {
        views.values.forEach { it.cancelAnimation() }
        views.clear()
    }

    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) = Unit

    override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) = checkVisibility()
}
