package com.google.android.gms.maps.model

/** Stand-in (see GoogleMap): a map's style, as its JSON. */
class MapStyleOptions(val json: String)
