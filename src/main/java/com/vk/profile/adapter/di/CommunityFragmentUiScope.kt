package com.vk.profile.adapter.di

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.vk.profile.presenter.CommunityPresenter
import com.vk.profile.ui.community.CommunityFragment

/**
 * The community screen's views as its controllers (parallax, floating buttons, catch-up snackbar,
 * warning) reach them: the toolbar and its title, shadow and status bar strip, the list and the
 * content below the toolbar; what bounds the content, the dialogs shown over it, the floating row
 * and the live cover's playing.
 */
class CommunityFragmentUiScope(val fragment: CommunityFragment, private val presenter: CommunityPresenter) {
    val context: Context get() = fragment.requireContext()
    val activity: FragmentActivity? get() = fragment.activity
    var toolbar: Toolbar? = null
    var toolbarContainer: View? = null
    var toolbarTitle: TextView? = null
    var toolbarShadow: View? = null
    lateinit var statusBarView: View
    var recyclerView: RecyclerView? = null
    var contentLayout: View? = null
    /** The floating buttons' row, which a snackbar hides while it shows. */
    var overlayView: View? = null
    val toolbarState = ToolbarState()
    val contentBoundsController = ContentBoundsController()
    val dialogState = DialogState()

    fun snackbarParent(): ViewGroup = fragment.requireView() as ViewGroup

    fun overlayController() = OverlayController()

    fun getPlayerController() = PlayerController()

    class ToolbarState {
        var isShown = true
    }

    /**
     * Where the list's content shows: below the toolbar once the header is under it (top), above
     * the floating buttons (the list's bottom padding follows them; targetBottom is where they go).
     */
    inner class ContentBoundsController {
        var top = 0
            private set
        var targetBottom = 0
            private set

        fun setTopOffset(offset: Int) {
            top = offset
        }

        fun updateBottomOffset(offset: Int) {
            recyclerView?.let { it.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, offset) }
        }

        fun updateTargetBottomOffset(offset: Int) {
            targetBottom = offset
        }
    }

    /** A dialog over the screen pauses the live cover while it shows. */
    inner class DialogState {
        fun onShown() = getPlayerController().pause()

        fun onDismissed() = getPlayerController().resume()
    }

    inner class OverlayController {
        fun show() {
            overlayView?.visibility = View.VISIBLE
        }

        fun hide() {
            overlayView?.visibility = View.INVISIBLE
        }
    }

    /** Pauses and resumes the live cover (its condition 6). */
    inner class PlayerController {
        fun pause() {
            presenter.getCoverModel()?.settings?.setValid(6, false)
        }

        fun resume() {
            presenter.getCoverModel()?.settings?.setValid(6, true)
        }
    }
}
