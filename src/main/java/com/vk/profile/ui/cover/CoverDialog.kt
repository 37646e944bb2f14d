package com.vk.profile.ui.cover

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.vk.profile.e.LiveCoversTracker
import com.vk.profile.presenter.CommunityPresenter

/**
 * The live cover full screen: the cover's model moves to a pager of its own here, and back to the
 * header's pager once it is closed (a tap or back closes it); the header's info is hidden meanwhile.
 * The status bar observer hears true while it shows (a dark screen), false after.
 */
class CoverDialog(
    private val headerPager: CoverViewPager,
    activity: Activity,
    private val infoFrame: View?,
    private val presenter: CommunityPresenter,
    private val statusBarThemeObserver: ((Boolean) -> Unit)?
) : Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
    private var pager: CoverViewPager? = CoverViewPager(activity).apply { fullScreen = true }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val model = presenter.getCoverModel()
        pager?.let { pager ->
            setContentView(pager, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            pager.setOrUpdateModel(model)
            pager.tapListener = { dismiss() }
        }
        setOnShowListener {
            infoFrame?.visibility = View.INVISIBLE
            statusBarThemeObserver?.invoke(true)
            pager?.let { model?.setView(it) }
            track(true)
        }
        setOnDismissListener {
            infoFrame?.visibility = View.VISIBLE
            statusBarThemeObserver?.invoke(false)
            model?.takeIf { !it.released }?.setView(headerPager)
            track(false)
        }
    }

    private fun track(reveal: Boolean) {
        val model = presenter.getCoverModel() ?: return
        if (model.items.isEmpty()) return
        LiveCoversTracker.trackReveal(reveal, model.items[model.currentIndex].getTrackingName(), presenter.getOwnerId() ?: 0)
    }

    /** Closes it for good, before its model is released. */
    fun destroy() {
        if (isShowing) dismiss()
        pager = null
    }
}
