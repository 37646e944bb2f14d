/*
 * Keeps the device's push registration on the server in step with the signed-in account and the
 * current push token, and stores the last registered values in private shared preferences.
 * syncPushRegistration runs on the scheduled executor: when signed out with a stored uid it
 * unregisters, when no token exists yet it retries a second later, and otherwise it submits a
 * registration command if a registration is pending or forced or the data changed. Success saves
 * the data and records notification state, and failure reschedules. Retries and subscriptions
 * share one CompositeDisposable, which resubscribe and unregisterAsync dispose and replace before
 * starting again.
 */
package com.vk.pushes

import android.annotation.SuppressLint
import android.content.Context

import androidx.annotation.WorkerThread

import com.vk.api.base.BooleanApiRequest
import com.vk.bridges.AuthBridge
import com.vk.core.concurrent.VkExecutors
import com.vk.core.extensions.cancelWith
import com.vk.core.extensions.disposeWith
import com.vk.core.extensions.join as joinWith
import com.vk.core.util.AppContextHolder
import com.vk.core.util.DeviceIdProvider
import com.vk.core.util.ThreadUtils
import com.vk.im.engine.ImEngine
import com.vk.im.engine.commands.account.RegisterDeviceForPushesCmd
import com.vk.im.engine.internal.causation.CauseProducer
import com.vk.pushes.j.NotificationHelper
import com.dalsaza.lite.im.bridge.contentprovider.ImCompanionHelper

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiConsumer

import java.util.concurrent.TimeUnit

object PushSubscriber {

    /**
     * Compared with != in syncPushRegistration, so a change in any constructor field triggers a
     * new registration; hasUid is not part of equality.
     */
    private data class AuthData(
        val uid: Int = 0,
        val token: String = "",
        val appVersion: Int = 0,
        val companionApps: String = ""
    ) {
        val hasUid: Boolean = uid > 0
    }

    // Forces one registration after start even if the stored data is unchanged.
    @Volatile
    private var pendingRegistration = true

    /**
     * Stays null until the first successful registration, so refreshNotificationState does nothing
     * before then.
     */
    private var lastNotificationState: Boolean? = null

    /**
     * Replaced rather than cleared, because a disposed CompositeDisposable disposes anything added
     * to it later.
     */
    private var disposables = CompositeDisposable()

    private val emptyAuth = AuthData()

    @SuppressLint("ApplySharedPref")
    private fun saveAuthData(auth: AuthData) {
        with(AppContextHolder.context.getSharedPreferences("push_subscriber", Context.MODE_PRIVATE).edit()) {
            putInt("uid", auth.uid)
            putString("token", auth.token)
            putInt("app_version", auth.appVersion)
            putString("companion_apps", auth.companionApps)
            // commit writes synchronously, which suits the worker-thread callers.
            commit()
        }
    }

    @WorkerThread
    private fun unregisterDevice(accessToken: String, secret: String) {
        PushBridge.impl.clearToken()
        // Clearing the stored uid means later signed-out syncs see hasUid false and do not
        // unregister again.
        saveAuthData(emptyAuth)
        BooleanApiRequest("account.unregisterDevice").apply {
            setAuth(accessToken, secret)
            setBackground(true)
            addParam("device_id", getDeviceId())
        }.execute()
    }

    private fun scheduleRetry(force: Boolean, reason: Throwable?) {
        val retry = VkExecutors.scheduledExecutor().schedule({
            syncPushRegistration(force, reason)
        }, 1, TimeUnit.SECONDS)
        // Ties the scheduled future to disposables, so resubscribe and unregisterAsync cancel a
        // pending retry.
        retry.cancelWith(disposables)
    }

    private fun loadAuthData(): AuthData {
        val prefs = AppContextHolder.context.getSharedPreferences("push_subscriber", Context.MODE_PRIVATE)
        val uid = prefs.getInt("uid", 0)
        val token = prefs.getString("token", "")!!
        val appVersion = prefs.getInt("app_version", 0)
        val companionApps = prefs.getString("companion_apps", "")!!
        return AuthData(uid, token, appVersion, companionApps)
    }

    @WorkerThread
    private fun syncPushRegistration(force: Boolean, reason: Throwable?) {
        val current = loadAuthData()
        if (!AuthBridge.getInstance().isAuthorized()) {
            if (current.hasUid) {
                // Example: stored uid 5 but now signed out, so the device is unregistered using
                // whatever credentials AuthBridge still returns.
                unregisterDevice(AuthBridge.getInstance().accessToken(), AuthBridge.getInstance().secret())
            }
            return
        }

        val token = PushBridge.impl.token()
        val tokenEmpty = token.isEmpty()
        if (tokenEmpty) {
            // With no token yet, this retries every second until one appears, keeping the same
            // force and reason.
            scheduleRetry(force, reason)
            return
        }
        val auth = AuthData(
            uid = AuthBridge.getInstance().getUserId(),
            token = token,
            appVersion = 4838,
            companionApps = getCompanionApps()
        )
        // Example: stored token "a" and new token "b" differ, so registration runs even when not
        // forced.
        if (pendingRegistration || force || current != auth) {
            // Cleared before submitting; if the command fails, the retry still registers because
            // auth was never saved, so current != auth stays true.
            pendingRegistration = false
            val cmd = RegisterDeviceForPushesCmd(
                auth.token,
                auth.appVersion,
                auth.companionApps
            )
            ImEngine.impl
                    .submitSingle(CauseProducer.create("PushSubscriber", reason), cmd)
                    .subscribe(BiConsumer { _, throwable ->
                        if (throwable == null) {
                            // Records the state seen at registration so refreshNotificationState
                            // can detect a later change.
                            lastNotificationState = NotificationHelper.areNotificationsEnabled(AppContextHolder.context)
                            saveAuthData(auth)
                            NotificationChannelsController.initialize()
                        } else {
                            scheduleRetry(force, reason)
                        }
                    })
                    .disposeWith(disposables)
        }
    }

    private fun getCompanionApps(): String {
        val out = ArrayList<String>()
        out += "vk_client"
        if (ImCompanionHelper.isCompanionAvailable()) {
            out += "vk_me"
        }
        // Yields "vk_client" or "vk_client,vk_me".
        return out.joinWith(",")
    }

    private fun getDeviceId() = DeviceIdProvider.getDeviceId(AppContextHolder.context)

    fun refreshNotificationState() {
        val isEnabled = NotificationHelper.areNotificationsEnabled(AppContextHolder.context)
        // When the user toggles notifications after a registration, a forced resubscribe is
        // triggered.
        if (lastNotificationState != null && isEnabled != lastNotificationState) {
            lastNotificationState = isEnabled
            resubscribe(byUser = true)
        }
    }

    fun unregisterAsync(accessToken: String, secret: String, callback: () -> Unit) {
        // Cancels pending retries and in-flight registrations so they cannot re-register after
        // unregistering.
        disposables.dispose()
        disposables = CompositeDisposable()
        VkExecutors.scheduledExecutor().submit {
            unregisterDevice(accessToken, secret)
            ThreadUtils.postOnMainThread {
                callback()
            }
        }
    }

    fun resubscribe(byUser: Boolean = false) {
        disposables.dispose()
        disposables = CompositeDisposable()
        // byUser becomes force, and a fresh Throwable serves as the reason passed to
        // CauseProducer.
        scheduleRetry(byUser, Throwable())
    }

}
