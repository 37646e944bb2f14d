package com.vk.core.utils

import android.content.Context
import com.dalsaza.lite.R

/** Distances as the addresses tell them: metres below a kilometre, else kilometres. */
object AddressesUtils {
    fun formatDistance(context: Context, meters: Int): String =
        if (meters < 1000) context.getString(R.string.community_address_distance_m, meters) else context.getString(R.string.community_address_distance_km, meters / 1000f)
}
