package com.vk.webapp.commands

import android.content.Context
import com.dalsaza.lite.data.Analytics
import com.vk.webapp.bridges.AndroidBridge
import com.vk.webapp.delegate.VkUiFragmentDelegate
import io.reactivex.disposables.CompositeDisposable

/** A call of a page that takes more than an answer (requests, dialogs): handled with its screen's bridge and host. */
abstract class VkUiBaseCommand {
    private var delegate: VkUiFragmentDelegate? = null

    fun setDelegate(delegate: VkUiFragmentDelegate) {
        this.delegate = delegate
    }

    fun getBridge(): AndroidBridge? = delegate?.getFragment()?.androidBridge

    fun getContext(): Context? = delegate?.getActivity()

    fun getDisposables(): CompositeDisposable? = delegate?.getFragment()?.getDisposables()

    fun getAnalytics(): CommandAnalytics? = delegate?.let { CommandAnalytics(it.getApplicationId()) }

    abstract fun handle(paramsString: String?)

    /** Counts what the user answers in a command's dialog, for the app. */
    class CommandAnalytics(private val appId: Int) {
        fun trackEvent(event: String, action: String) = Analytics.event("vk_apps_action").addParam("app_id", appId).addParam("event", event).addParam("action", action).send()
    }
}
