/*
 * Connects an activity to InAppUpdates and gates update checks and listener registration on a
 * feature toggle, whose value also sets how long an update must stay available before the user is
 * prompted. Callbacks turns update events into UI: a snackbar offering install once a download
 * finishes, and a bottom sheet offering to start or postpone an available update. The host must
 * forward its lifecycle: onResume registers the install listener, onPause removes it,
 * onActivityResult routes the flow result, and dispose cancels a pending check.
 */
package com.vk.updates

import android.app.Activity
import com.vk.core.concurrent.VkExecutors
import com.vk.core.network.TimeProvider
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.core.dialogs.bottomsheet.ModalDialogInterface
import com.vk.core.dialogs.snackbar.VkSnackbar
import com.vk.core.util.ToastUtils
import com.vk.metrics.eventtracking.VkTracker
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features
import com.vk.updates.core.InAppUpdates
import com.vk.updates.core.InAppUpdatesCallbacks
import io.reactivex.disposables.CompositeDisposable

/**
 * Business logic for in-app updates
 */
class InAppUpdatesManager(context: Activity) {

    /**
     * Built during construction, so the threshold is read only once; the final false selects the
     * real update manager rather than the fake one.
     */
    private val updates = InAppUpdates(
            context,
            Callbacks(),
            VkExecutors.backgroundScheduler(),
            readAvailabilityThreshold(),
            false
    )

    /**
     * Set when the install snackbar is shown and cleared only by its install action; while it is
     * set, further download events show nothing.
     */
    private var snackbar: VkSnackbar? = null
    private val disposables = CompositeDisposable()

    private fun isFeatureEnabled(): Boolean {
        return FeatureManager.isEnabled(Features.Type.FEATURE_INAPP_UPDATES)
    }

    /**
     * The toggle value is parsed as milliseconds; a missing feature, null value or non-numeric
     * text throws and falls back to the seven-day default.
     */
    private fun readAvailabilityThreshold(): Long {
        return try {
            val feature = FeatureManager.getFeature(Features.Type.FEATURE_INAPP_UPDATES)
            feature?.value!!.toLong()
        } catch (ignore: Exception) {
            // returns default
            return InAppUpdates.getDefaultThresholdMillis()
        }
    }

    fun checkForUpdates() {
        if (!isFeatureEnabled()) {
            return
        }
        // Kept so that dispose can cancel the check during its five-second initial delay.
        disposables.add(updates.checkForUpdate())
    }

    fun onActivityResult(requestCode: Int, resultCode: Int) {
        if (requestCode == REQUEST_CODE_FLEXIBLE_UPDATE) {
            updates.onFlowResult(resultCode)
        }
    }

    fun onPause() {
        // Unregisters only after a matching onResume has registered the listener.
        if (updates.isResumed) {
            updates.onPause()
        }
    }

    fun onResume() {
        if (isFeatureEnabled()) {
            updates.onResume()
        }
    }

    fun dispose() {
        disposables.dispose()
    }

    private inner class Callbacks : InAppUpdatesCallbacks {

        override fun onInAppUpdateDownloaded(version: Int) {
            if (snackbar != null) {
                return
            }
            val builder = VkSnackbar.SnackbarBuilder(updates.activity)
            builder.setDuration(6000L)
            builder.setMessage(R.string.update_downloaded)
            builder.setAction(R.string.update_install) {
                updates.completeUpdate()
                VkTracker.trackEvent("CRUCIAL.UPDATE", "version", version)
                this@InAppUpdatesManager.snackbar = null
            }
            this@InAppUpdatesManager.snackbar = builder.show()
        }

        override fun onInAppUpdateAvailable(request: InAppUpdatesCallbacks.UpdateRequest) {
            val builder = ModalBottomSheet.Builder(updates.activity)
            builder.setTitle(R.string.update_title)
            builder.setIcon(R.drawable.ic_launcher)
            builder.setNegativeButton(R.string.update_later, object : ModalDialogInterface.OnClickListener {
                override fun onClick(which: Int) {
                    // Clears the stored first-availability time, so the next check finds the
                    // update fresh and the threshold countdown restarts.
                    updates.postponeUpdate()
                }
            })
            builder.setPositiveButton(R.string.update_now, object : ModalDialogInterface.OnClickListener {
                override fun onClick(which: Int) {
                    ToastUtils.showToast(R.string.update_being_downloaded)
                    // Uses the same code that onActivityResult filters on, so the flow result
                    // reaches onFlowResult.
                    updates.startUpdate(REQUEST_CODE_FLEXIBLE_UPDATE)
                }
            })
            builder.show()
        }

        override fun getTimestamp(): Long = TimeProvider.currentTimeMillis()
    }

    companion object {
        private const val REQUEST_CODE_FLEXIBLE_UPDATE = 102
    }
}
