package com.vk.profile.utils

import android.content.Context
import com.dalsaza.lite.R
import com.vk.core.util.TimeUtils
import com.vk.dto.profile.Address
import java.util.Calendar

/** A community's address as its rows tell it: the address, and the place's hours. */
object AddressesUtils {
    fun formatAddress(address: Address): String = address.addressText

    /** Today's hours from the timetable ("Open today 9:00–19:00", "Closed today"), or the status's word; short leaves out "today". */
    fun formatWorkInfo(address: Address, context: Context, short: Boolean): String = when (address.status) {
        1 -> context.getString(R.string.address_always_opened)
        2 -> context.getString(R.string.address_temporarily_closed)
        3 -> context.getString(R.string.address_forever_closed)
        else -> address.timetable[TimeUtils.calendar().get(Calendar.DAY_OF_WEEK)]?.let { (open, close) ->
            context.getString(if (short) R.string.address_open_hours_short else R.string.address_open_hours, "%d:%02d".format(open / 60, open % 60), "%d:%02d".format(close / 60, close % 60))
        } ?: context.getString(R.string.address_closed_today)
    }
}
