/*
 * Handles the OK button of the dialog opened from the disable row. It dismisses the dialog and
 * deletes the community's notification source for the fragment's groupId under a progress
 * indicator. On success it returns RESULT_OK with the group id under NavigatorKeys.GROUP_ID,
 * refreshes the notifications list and closes the fragment after 64 ms. Failures go to
 * ErrorToastConsumer.
 */
package com.vk.notifications.settings

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent

import com.vk.api.notifications.NotificationsDeleteGroupSource
import com.vk.core.extensions.withProgress as wrapProgress
import com.vk.navigation.NavigatorKeys
import com.vk.notifications.NotificationsFragment

import io.reactivex.functions.Consumer

internal class DisableConfirmListener(private val fragment: CommunityNotificationSettingsFragment) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        di?.dismiss()
        NotificationsDeleteGroupSource(fragment.groupId).toObservable()
                .wrapProgress(fragment.activity)
                .subscribe(Consumer<Boolean> {
                    val intent = Intent().putExtra(NavigatorKeys.GROUP_ID, fragment.groupId)
                    fragment.setResult(Activity.RESULT_OK, intent)

                    NotificationsFragment.invalidate()

                    // Close the screen after a short delay
                    fragment.runDelayed({
                        fragment.finish()
                    }, 64)
                }, ErrorToastConsumer)
    }
}
