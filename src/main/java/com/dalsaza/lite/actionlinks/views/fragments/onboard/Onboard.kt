package com.dalsaza.lite.actionlinks.views.fragments.onboard

import android.content.DialogInterface
import com.dalsaza.lite.actionlinks.AL
import com.vk.api.video.VideoGetActionButtonsOnboarding

/** The onboarding of the action buttons: its slides are loaded when it starts, and again on a retry. */
interface Onboard {
    fun getDismissListener(): DialogInterface.OnDismissListener?

    fun loadData()

    fun start()

    fun onDestroy()
}

interface OnboardViewContract : AL.LinkDialog {
    fun showLoading()

    fun showContent()

    fun showError()

    fun setData(data: VideoGetActionButtonsOnboarding.Response)
}
