package com.google.android.gms.maps.model

import android.graphics.Bitmap

/** Stand-in (see GoogleMap): a marker's image. */
class BitmapDescriptor internal constructor(val bitmap: Bitmap)

object BitmapDescriptorFactory {
    @JvmStatic
    fun fromBitmap(bitmap: Bitmap) = BitmapDescriptor(bitmap)
}
