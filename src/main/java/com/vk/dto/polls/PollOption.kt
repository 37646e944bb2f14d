package com.vk.dto.polls

import org.json.JSONObject
import java.io.Serializable
import java.text.DecimalFormat

/** One answer of a poll: its text, its votes and their share of all votes in percent. */
class PollOption(val id: Int, val text: String, private val votes: Int, private val percent: Float) : Serializable {
    fun votes() = votes

    fun percent() = percent

    companion object {
        private val format = DecimalFormat("#.#")

        fun parse(json: JSONObject) = PollOption(json.optInt("id"), json.optString("text"), json.optInt("votes"), json.optDouble("rate", 0.0).toFloat())

        @JvmStatic
        fun formatValue(votes: Int): String = votes.toString()

        @JvmStatic
        fun formatValue(percent: Float): String = format.format(percent.toDouble()) + "%"
    }
}
