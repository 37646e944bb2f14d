/*
 * Opens a calendar insert screen prefilled with the event payload's title, location and times,
 * then records ADD_TO_CALENDAR.
 */
package com.vk.qrcode

import android.app.Activity
import android.content.Intent
import android.provider.CalendarContract
import android.provider.CalendarContract.Events

class EventSaveInCalendarAction(private val event: EventQrAction.EventPayload, private val context: Activity) : Function0<Unit> {
    override fun invoke() = perform()

    private fun perform() {
        val intent = Intent(Intent.ACTION_INSERT).also {
            it.data = Events.CONTENT_URI
            it.putExtra(Events.TITLE, event.title)
            it.putExtra(Events.EVENT_LOCATION, event.location)
            // Both start and end must be set; a null one throws before any activity starts.
            it.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.start!!.time)
            it.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.end!!.time)
        }

        // The screen starts only when some activity resolves the intent; the stat is tracked
        // either way.
        intent.resolveActivity(context.packageManager)?.let {
            context.startActivity(intent)
        }

        QRStatsTracker.trackAction(QRStatsTracker.Action.ADD_TO_CALENDAR)
    }
}
