/*
 * Shows a community's warning notification in a modal bottom sheet and lets the user either leave
 * the page or acknowledge the warning. showWarning checks the activity, the profile, its
 * notification, the profile's accessibility and the shared set of confirmed warnings before it
 * builds a WarningViewHolder and the sheet. The back key and the close button dismiss the sheet
 * and finish the fragment. The confirm button sends the hide request, records the warning so later
 * calls skip it, and dismisses the sheet without leaving the page.
 */
package com.vk.profile.ui.community

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.dalsaza.lite.R
import com.vk.common.links.LinkParser
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.core.fragments.FragmentImpl
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.dto.groups.WarningNotification
import com.vk.profile.adapter.di.CommunityFragmentUiScope
import com.vk.profile.utils.isInaccessible
import com.dalsaza.lite.api.ExtendedCommunityProfile

class WarningNotificationController(private val uiScope: CommunityFragmentUiScope) {
    /**
     * Holds the sheet from the last showWarning call that displayed one, and the confirm and close
     * handlers dismiss it through this field. A call that shows nothing leaves the old value in
     * place.
     */
    var bottomSheet: ModalBottomSheet? = null
        private set

    companion object {
        /**
         * Keys from makeKey for warnings the user confirmed. The set lives in the companion, so
         * every controller instance reads and writes the same set.
         */
        val hiddenWarningIds = HashSet<Int>()
    }

    fun showWarning(extendedCommunityProfile: ExtendedCommunityProfile?) {
        val activity = uiScope.activity

        if (activity != null && extendedCommunityProfile != null) {
            val warningNotification = extendedCommunityProfile.warningNotification

            if (warningNotification != null) {
                val id = extendedCommunityProfile.owner.uid

                // Nothing is shown for an inaccessible profile or for a community and notification
                // pair that was already confirmed. A new notification id for the same community is
                // shown.
                if (!extendedCommunityProfile.isInaccessible() &&
                    !hiddenWarningIds.contains(makeKey(id, warningNotification.id)))
                {
                    val viewHolder = WarningViewHolder().apply { bind(warningNotification) }

                    // Cancelling is turned off, so the code closes the sheet through the key
                    // listener or the buttons below. onShown and onDismissed report the sheet's
                    // state to the fragment's dialog state.
                    bottomSheet = ModalBottomSheet.Builder(activity)
                        .setContentView(viewHolder.rootView)
                        .setCancelable(false)
                        .setOnShow { uiScope.dialogState.onShown() }
                        .setOnDismissListener { uiScope.dialogState.onDismissed() }
                        .setOnKeyListener(object : DialogInterface.OnKeyListener {
                            override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
                                return when {
                                    // Back also finishes the fragment, so the user leaves the
                                    // community page. Returning true consumes the back key, and
                                    // every other key passes through.
                                    keyCode == KeyEvent.KEYCODE_BACK -> {
                                        dialog.dismiss()
                                        (uiScope.fragment as FragmentImpl).finish()
                                        true
                                    }
                                    else -> false
                                }
                            }
                        })
                        .show()

                    viewHolder.closeButton
                        .setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                // Leaving this way stores no key, so the same warning is shown
                                // again on the next call.
                                bottomSheet?.dismiss()
                                (uiScope.fragment as FragmentImpl).finish()
                            }
                        })

                    viewHolder.confirmButton
                        .setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                // The key is stored right after the request is sent, whatever the
                                // request's outcome turns out to be.
                                hideWarning(id, warningNotification)

                                hiddenWarningIds.add(makeKey(id, warningNotification.id))

                                bottomSheet?.dismiss()
                            }
                        })
                }
            }
        }
    }

    // Packs the community id and the notification id into a single key for hiddenWarningIds.
    private fun makeKey(communityId: Int, notificationId: Int): Int {
        // Example: community 5 and notification 3 give 3 shl 16 = 196608, and 196608 xor 5 =
        // 196613.
        return notificationId shl 16 xor communityId
    }

    private fun hideWarning(communityId: Int, warningNotification: WarningNotification) {
        // Sends the negated community id as group_id. Both subscribe callbacks are empty, so the
        // response is not used.
        HideWarningRequest("groups.hideWarning")
            .addParam("group_id", -communityId)
            .addParam("notification_id", warningNotification.id)
            .toUiObservable()
            .subscribe({ }, { })
    }

    class WarningViewHolder {
        val rootView: View = LayoutInflater.from(VKThemeHelper.themedContext()).inflate(R.layout.community_warning_notification, null)

        private val titleView: TextView = rootView
            .findViewById(R.id.onboarding_title)

        private val messageView: TextView = rootView
            .findViewById(R.id.warning_message)

        val closeButton: TextView = rootView
            .findViewById(R.id.close_button)

        val confirmButton: TextView = rootView
            .findViewById(R.id.confirm_button)

        fun bind(warningNotification: WarningNotification) {
            titleView.text = warningNotification.title

            val body = warningNotification.text

            // The message view receives the text as parsed by LinkParser, not the raw string.
            messageView.text = LinkParser.parse(body)
        }
    }
}
