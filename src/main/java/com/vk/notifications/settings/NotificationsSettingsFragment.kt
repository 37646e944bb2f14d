package com.vk.notifications.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.core.fragments.FragmentImpl

/** The notification settings, in their shortest form: the title (no file holds the screen). */
class NotificationsSettingsFragment : FragmentImpl() {
    /** The communities the user gets notifications from went up or down by delta. */
    class CommunitiesCountChangedEvent(val delta: Int)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply { setText(R.string.settings_notifications) }
}
