/*
 * Describes a track reaction event: getType builds its type string from the constructor's userId
 * and mid, and parse turns the payload's data object into Info.
 */
package b.h.u.b

import androidx.annotation.AnyThread
import org.json.JSONObject

/**
 * Класс события реакции на трек
 */
@AnyThread
data class AudioTrackReactionQueueEvent(
	val userId: Int,
	val mid: String
) : QueueEvent<AudioTrackReactionQueueEvent.Info> {
	
	/**
	 * A missing data object or a missing key throws JSONException, since no field is read with a
	 * default.
	 */
	override fun parse(json: JSONObject): Info {
		val data = json.getJSONObject("data")
		val userId = data.getInt("user_id")
		val reaction = data.getString("reaction")
		val position = data.getInt("position")
		return Info(
			userId = userId,
			reaction = reaction,
			position = position
		)
	}
	
	override fun getType() = "audtrack_${userId}_$mid"
	
	data class Info(
		val userId: Int,
		val reaction: String,
		val position: Int
	)
}
