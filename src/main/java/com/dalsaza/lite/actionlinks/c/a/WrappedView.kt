/*
 * A base fragment for screens hosted in an ItemsDialogWrapper. It reports when it is shown and
 * dismissed to an optional ModalDialogCallback, and sends dismissal through the wrapper. It also
 * has helpers to toggle a view's visibility, show an error snackbar and expand the wrapper's app
 * bar. The wrapper and callback are assigned from outside, and the helpers that use them, or the
 * fragment's context, do nothing while those are null.
 */
package com.dalsaza.lite.actionlinks.c.a

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import com.vk.core.dialogs.snackbar.VkSnackbar
import com.vk.core.fragments.FragmentImpl
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.extensions.hide
import com.vk.extensions.show
import com.vk.navigation.ModalDialogCallback
import com.dalsaza.lite.R
import me.grishka.appkit.utils.V

open class WrappedView : FragmentImpl() {
    var wrapper: ItemsDialogWrapper? = null
    var callback: ModalDialogCallback? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The property is read once into a local, so the null check and the call use the same
        // instance.
        val callback = callback
        // The runtime class's simple name is reported, so a subclass such as AddPollView reports
        // its own name rather than WrappedView.
        callback?.onDialogShown(this::class.java.simpleName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val callback = callback
        callback?.onDialogDismissed(this::class.java.simpleName)
    }

    /**
     * Does not call super: closing goes through the wrapper's delayed dismiss, and with no wrapper
     * nothing happens.
     */
    override fun dismiss() {
        wrapper?.dismissDelayed()
    }

    fun setVisibility(view: View, show: Boolean, animate: Boolean) {
        if (show)
            // The 0 and 8 passed to V.setVisibilityAnimated match View.VISIBLE and View.GONE, the same states
            // show and hide set without animation.
            if (animate) V.setVisibilityAnimated(view, 0)
            else view.show()
        else
            if (animate) V.setVisibilityAnimated(view, 8)
            else view.hide()
    }

    fun showError(@StringRes res: Int) {
        context?.let {
            // A zero resource id means there is no message, so nothing is shown; without a context
            // nothing is shown either.
            if (res == 0) return
            showSnackbar(it.getString(res))
        }
    }

    fun showSnackbar(text: String) {
        context?.let {
            VkSnackbar.SnackbarBuilder(it).apply {
                setMessage(text)
                // The background colour is resolved from the current theme's attribute each time a
                // snackbar is built.
                setBackgroundColor(VKThemeHelper.resolveColor(R.attr.attention_background))
                setIcon(R.drawable.ic_snackbar_error_24)
                // The snackbar is shown in the wrapper dialog's window, or in the screen's where
                // the wrapper fills one.
                (wrapper?.dialog?.window ?: activity?.window)?.let {
                    window -> showIn(window)
                }
            }
        }
    }

    fun expandAppBar() {
        wrapper?.getAppbar()?.setExpanded(true, true)
    }
}
