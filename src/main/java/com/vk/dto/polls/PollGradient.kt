package com.vk.dto.polls

import android.graphics.Color
import org.json.JSONObject
import java.io.Serializable

/** A gradient poll background: its angle in degrees and its colour stops (position 0..1). */
class PollGradient(json: JSONObject) : PollBackground(json) {
    class Point(val color: Int, val position: Double) : Serializable

    val angle = json.optDouble("angle", 0.0).toFloat()
    val points = json.optJSONArray("points").let { a ->
        (0 until (a?.length() ?: 0)).map { a!!.getJSONObject(it) }.map { Point(Color.parseColor("#" + it.optString("color").removePrefix("#")), it.optDouble("position")) }
    }
}
