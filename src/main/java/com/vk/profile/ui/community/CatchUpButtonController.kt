/*
 * Decides when a catch-up link snackbar appears on a community screen. Four numbered rules in a
 * ValidatorSet feed a listener that shows the snackbar on true and hides it on false. Rule 3
 * follows the unread count, rule 4 is cleared by a click or close, and rules 1 and 2 are set from
 * outside. An elapsed-time counter runs only while the snackbar is shown, so repeated shows share
 * one budget of link.duration seconds.
 */
package com.vk.profile.ui.community

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.ContextThemeWrapper
import androidx.core.graphics.ColorUtils
import base.core.util.validation.ValidatorSet
import com.vk.core.dialogs.snackbar.VkSnackbar
import com.vk.core.ui.themes.VKTheme
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.ElapsedTimeCounter
import com.vk.core.util.getColorCompat
import com.vk.dto.profile.HeaderCatchUpLink
import com.vk.profile.adapter.di.CommunityFragmentUiScope
import com.vk.profile.e.CatchUpButtonTracker
import com.dalsaza.lite.R
import com.dalsaza.lite.utils.AdsUtil

class CatchUpButtonController(
    val context: Context,
    val uiScope: CommunityFragmentUiScope,
    val link: HeaderCatchUpLink
) {
    var snackbar: VkSnackbar? = null
        private set

    val elapsedTimer = ElapsedTimeCounter()

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Rules 3 and 4 start valid. Rule 1 is set valid only by enableFirstRule, rule 2 is switched
     * by allowSecondRule and blockSecondRule, and nothing in this class sets rule 4 valid again.
     */
    private val validatorSet = ValidatorSet(1, 2, 3, 4).apply {
        setListener {
            if (it) showSnackBar() else hideSnackBar()
        }
        setValid(3, true)
        setValid(4, true)
    }

    private var contentView : CatchUpContentView? = null

    private var firstTimeShow = true

    /**
     * Runs 200 ms after showSnackBar has built the snackbar. It starts counting shown time, then
     * shows the snackbar.
     */
    private val hideRunnable = object : Runnable {
        override fun run() {
            elapsedTimer.start()
            snackbar?.show()
        }
    }

    fun hideSnackBar() {
        // Cancels a show still waiting out its 200 ms delay before dismissing any visible
        // snackbar.
        handler.removeCallbacks(hideRunnable)
        snackbar?.dismiss()
    }

    /**
     * Any unread items make rule 3 invalid, and a count of zero or less makes it valid.
     */
    fun onUnreadCountChanged(count: Int) {
        if (count > 0) {
            validatorSet.setValid(3, false)
        } else {
            validatorSet.setValid(3, true)
        }
    }

    fun showSnackBar() {
        if (snackbar?.isShown() == true) return

        // Gives the remaining time in ms. For example, a 30 s link with 27 000 ms already shown
        // leaves 3 000. That is raised to the 5 000 ms floor and the counter is shifted by
        // duration minus 5000, which is -2 000 here.
        var duration = link.duration * 1000 - elapsedTimer.elapsed()
        // A negative remainder shows nothing, while exactly zero still goes on to the 5 000 ms
        // floor.
        if (duration < 0) return

        if (duration < 5000) {
            elapsedTimer.shift(duration - 5000)
            duration = 5000
        }

        val isWhiteText : Boolean
        val baseTheme: VKTheme
        var snackTextColor: Int

        // On a dark app theme, the link colour is ignored and a light content theme on the white
        // colour is used. On a light theme, link.color sets the background. For example, "000000"
        // has luminance 0, so VKAPP_DARK is used and black is kept, while "ffffff" has luminance 1
        // and falls back to the white resource.
        if (!VKThemeHelper.getCurrentTheme().isLight()) {
            isWhiteText = false
            baseTheme = VKTheme.VKAPP_MILK_LIGHT
            snackTextColor = context.getColorCompat(R.color.white)
        } else {
            snackTextColor = try {
                // A colour that cannot be parsed falls back to the white resource.
                Color.parseColor("#${link.color}")
            } catch (e: Exception) {
                context.getColorCompat(R.color.white)
            }

            isWhiteText = ColorUtils.calculateLuminance(snackTextColor) < 0.5f

            val theme = if (isWhiteText) VKTheme.VKAPP_DARK else VKTheme.VKAPP_MILK_LIGHT
            baseTheme = theme
            if (!isWhiteText) {
                snackTextColor = context.getColorCompat(R.color.white)
            }
        }

        contentView = CatchUpContentView(ContextThemeWrapper(context, baseTheme.themeRes)).apply {
            setCatchUpLink(link)
            setDark(isWhiteText)
        }

        snackbar = VkSnackbar.SnackbarBuilder(context, isWhiteText).apply {
            setMessage(link.title)
            setParent(uiScope.snackbarParent())
            setDuration(duration)
            setBackgroundColor(snackTextColor)
            setContentView(contentView)
            setOnClickListener {
                // A click clears rule 4, just as a close does.
                validatorSet.setValid(4, false)

                val url = link.url
                AdsUtil.openUrl(context, url, null)

                CatchUpButtonTracker.trackClick(link)
            }
        }.build()

        // The overlay is hidden while the snackbar is up and shown again by the dismiss listener.
        uiScope.overlayController().hide()

        snackbar?.setOnDismissListener {
            // Stopping the counter on dismiss freezes the time used, so the next showSnackBar gets
            // only what remains.
            elapsedTimer.stop()
            uiScope.overlayController().show()
        }

        snackbar?.setOnCloseListener {
            validatorSet.setValid(4, false)
            elapsedTimer.stop()

            CatchUpButtonTracker.trackHide(link)
        }

        // Any earlier pending show is dropped, so several calls within 200 ms lead to only the
        // latest snackbar being shown.
        handler.removeCallbacks(hideRunnable)
        handler.postDelayed(hideRunnable, 200L)

        // The impression is tracked only on the first call on this controller that gets this far.
        if (firstTimeShow) {
            firstTimeShow = false
            CatchUpButtonTracker.trackImpression(link)
        }
    }


    fun enableFirstRule() {
        validatorSet.setValid(1, true)
    }

    fun allowSecondRule() {
        validatorSet.setValid(2, false)
    }

    fun blockSecondRule() {
        validatorSet.setValid(2, true)
    }

}
