package com.google.android.gms.maps

/** Stand-in for the map's settings (see GoogleMap): which gestures the map takes. */
class UiSettings {
    var isZoomGesturesEnabled = true
    var isScrollGesturesEnabled = true
    var isRotateGesturesEnabled = true
    var isTiltGesturesEnabled = true
}
