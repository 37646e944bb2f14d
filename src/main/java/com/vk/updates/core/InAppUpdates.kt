package com.vk.updates.core

import android.app.Activity
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.vk.core.preference.Preference
import com.vk.updates.task.SingleTask
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * Wrapper over in-app updates.
 * Simplifies usage of standard library and adds
 * crucial logic.
 */
class InAppUpdates(
        private val _activity: Activity,
        val callbacks: InAppUpdatesCallbacks,
        private val scheduler: Scheduler,
        private val availabilityThresholdMillis: Long,
        isDebug: Boolean) {
    private var flowStarted = false
    private var appUpdateInfo: AppUpdateInfo? = null
    var isResumed: Boolean = false
        private set
    private val updateManager: AppUpdateManager by lazy { buildUpdateManager(_activity, isDebug) }

    /**
     * Listens to install state while resumed; state 11 is the same code checkForUpdate treats as
     * already downloaded.
     */
    private val installStateListener = object : InstallStateUpdatedListener {
        override fun onStateUpdate(state: InstallState?) {
            if (state == null) {
                return
            }
            if (state.installStatus() == 11) {
                log("Update downloaded")
                // Stays 0 when the update info task has not completed or has no result, so the
                // callback may receive version 0.
                var newestVersion = 0
                val task = updateManager.appUpdateInfo
                if (task != null && task.isComplete) {
                    if (task.result != null) {
                        val availableUpdateInfo = task.result as AppUpdateInfo
                        newestVersion = availableUpdateInfo.availableVersionCode()
                    }
                }
                callbacks.onInAppUpdateDownloaded(newestVersion)
            }
        }
    }

    /**
     * Spawns update manager instance
     */
    private fun buildUpdateManager(context: Activity, isDebug: Boolean): AppUpdateManager {
        if(isDebug) {
            val fakeManager = FakeAppUpdateManager(context)
            fakeManager.setUpdateAvailable(2)
            return fakeManager
        } else {
            return AppUpdateManagerFactory.create(context)
        }
    }

    /**
     * Stores timestamp of the first update appearance,
     * or forgets it when the update is not available.
     */
    private fun recordAvailability(info: AppUpdateInfo) {
        // Status 3 leaves the stored timestamp untouched; status 2 records the first arrival and
        // every other status clears it.
        if (info.updateAvailability() == 3) {
            return
        }

        if (info.updateAvailability() == 2) {
            // store timestamp of the first arrival
            if (!Preference.contains(PREFS_NAME, KEY_UPDATE_BECOME_AVAILABLE)) {
                val currentTime = currentTime
                Preference.putLong(PREFS_NAME, KEY_UPDATE_BECOME_AVAILABLE, currentTime)
            }
        } else {
            // update is not available anymore
            Preference.remove(PREFS_NAME, KEY_UPDATE_BECOME_AVAILABLE)
        }
    }

    /**
     * Checks if the update has been available longer
     * than the threshold.
     * @param info update info
     */
    private fun isUpdateStale(info: AppUpdateInfo): Boolean {
        // The stored timestamp is read before recordAvailability runs, so on the very first
        // sighting there is none and the elapsed time is 0, never stale.
        if (info.updateAvailability() == 2) {
            return computeTimeSinceAvailable() > availabilityThresholdMillis
        }
        return false
    }

    private val currentTime: Long
        get() = callbacks.timestamp

    private fun computeTimeSinceAvailable(): Long {
        val storedTime = getTimeSinceAvailable(currentTime)
        return currentTime - storedTime
    }

    private fun getTimeSinceAvailable(presentTimeMillis: Long): Long {
        // With no stored timestamp the present time is returned, making the difference zero.
        val updateBecomeAvailable = Preference.getLong(PREFS_NAME, KEY_UPDATE_BECOME_AVAILABLE, presentTimeMillis)
        return updateBecomeAvailable
    }

    /**
     * Checks for update after an initial delay.
     *
     * Preference logic:
     * [INITIAL DELAY]
     * Check for update
     * Record when the update became available, or forget it if it is not available
     * If update is already downloaded - notify about it
     * If update is available, but its online duration less then threshold - do nothing
     * If update is available, and its online duration more then threshold - request permission
     */
    fun checkForUpdate(): Disposable {
        // Runs on the background scheduler after a 5 second delay, then delivers on the main
        // thread where callbacks show UI.
        return SingleTask.toObservable { updateManager.appUpdateInfo }
                .doOnSubscribe(Consumer<Disposable> {
                    log("Start update check")
                })
                .delay(initialCheckDelayMillis, TimeUnit.MILLISECONDS)
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .map { it: AppUpdateInfo ->
                    Pair(isUpdateStale(it), it)
                }
                .doOnNext { it: Pair<Boolean, AppUpdateInfo> ->
                    recordAvailability(it.second)
                }
                .subscribe({
                    if (it.second.installStatus() == 11) {
                        log("Update has been already downloaded")
                        callbacks.onInAppUpdateDownloaded(it.second.availableVersionCode())
                    } else if (it.first) {
                        log("Update is available and we need to install it")
                        // The permission sheet is shown at most once per instance, even if later
                        // checks also find the update stale; appUpdateInfo is kept for
                        // startUpdate.
                        if (!flowStarted) {
                            flowStarted = true
                            appUpdateInfo = it.second
                            callbacks.onInAppUpdateAvailable(InAppUpdatesCallbacks.UpdateRequest())
                        }
                    } else if (it.second.updateAvailability() == 2) {
                        val updateBecomeAvailable = getTimeSinceAvailable(currentTime)
                        val diff = currentTime - updateBecomeAvailable
                        // Example: with a seven day threshold and 2 days elapsed, this reports
                        // about 432000 seconds left.
                        log("Update is available $diff - $availabilityThresholdMillis, wait ${(availabilityThresholdMillis - diff) / 1000} sec")
                    } else if (it.second.updateAvailability() == 1) {
                        log("Update is not available")
                    }
                }, {
                    log("Failed to get update info", it)
                })
    }

    /**
     * Reacts on app update flow result and logs it
     * when the flow has failed.
     * @param resultCode result code of onActivityForResult.
     */
    fun onFlowResult(resultCode: Int) {
        if (resultCode != Activity.RESULT_OK) {
            log("Update flow failed! Result code: $resultCode")
        }
    }

    /**
     * Requests completion of the downloaded update
     */
    fun completeUpdate() {
        // Fire-and-forget; the returned subscription is not kept, so it cannot be cancelled.
        SingleTask.toObservable {
                updateManager.completeUpdate()
            }
            .doOnSubscribe(Consumer<Disposable> {
                log("Update completion requested...")
            })
            .subscribe({
                log("completeUpdate(): successful request")
            }, {
                log("completeUpdate() failed")
            })
    }

    /**
     * Starts update procedure
     */
    fun startUpdate(requestCode: Int) {
        try {
            log("Starting update")
            // Does nothing unless a stale update was offered first, since only that path sets
            // appUpdateInfo.
            if (appUpdateInfo != null) {
                updateManager.startUpdateFlowForResult(appUpdateInfo, 0, activity, requestCode)
            }
        } catch (e: Exception) {
            log("Failed to start an update", e)
        }
    }

    val activity: Activity
        get() = _activity

    /**
     * Detaches listener from update library
     */
    fun onPause() {
        log("onPause")
        updateManager.unregisterListener(installStateListener)
        isResumed = false
    }

    /**
     * Attaches listener to update library
     */
    fun onResume() {
        log("onResume")
        updateManager.registerListener(installStateListener)
        isResumed = true
    }

    /**
     * Update will be available afterward
     */
    fun postponeUpdate() {
        log("Postpone update")
        // Clearing the timestamp means the next check sees the update as new and restarts the full
        // threshold wait.
        Preference.remove(PREFS_NAME, KEY_UPDATE_BECOME_AVAILABLE)
    }

    /**
     * Logging is a no-op.
     */
    private fun log(message: String, error: Throwable? = null) {
    }

    companion object {
        const val PREFS_NAME = "inapp_update_prefs"
        const val KEY_UPDATE_BECOME_AVAILABLE = "update_become_available"
        const val DAYS_BETWEEN_CHECK = 7
        private val initialCheckDelayMillis = TimeUnit.SECONDS.toMillis(5)
        /**
         * Example: 7 days is 604800000 ms, the default staleness threshold.
         */
        private val reminderIntervalMillis = TimeUnit.DAYS.toMillis(DAYS_BETWEEN_CHECK.toLong())

        /**
         * Default threshold for reminder.
         */
        fun getDefaultThresholdMillis(): Long {
            return reminderIntervalMillis
        }
    }
}
