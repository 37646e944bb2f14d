package com.vk.dto.geo

import org.json.JSONObject

/** A place on the map: its id (-1: the device's own location), name where it has one, and coordinates. */
class GeoLocation(val id: Int, val title: String?, val latitude: Double, val longitude: Double) {
    constructor(json: JSONObject) : this(json.getInt("id"), json.optString("title", null), json.getDouble("latitude"), json.getDouble("longitude"))
}
