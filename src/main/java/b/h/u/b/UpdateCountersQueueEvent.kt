/*
 * Describes an account counters update keyed by userId; parse reads the counter type name and its
 * count from the payload's data object.
 */
package b.h.u.b

import androidx.annotation.AnyThread
import org.json.JSONObject

/**
 * Класс события обновления счетчиков.
 */
@AnyThread
data class UpdateCountersQueueEvent(
	val userId: Int
) : QueueEvent<UpdateCountersQueueEvent.Info> {
	
	companion object {}
	
	override fun parse(json: JSONObject): Info {
		val data = json.getJSONObject("data")
		val type = data.getString("type")
		return Info(
			type = type,
			count = data.getInt("count")
		)
	}
	
	override fun getType() = "accountcounters_$userId"
	
	data class Info(
		val type: String,
		val count: Int
	)
}
