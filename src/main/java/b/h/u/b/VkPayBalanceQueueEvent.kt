/*
 * Describes a balance change event keyed by userId; parse reads balance and timestamp from the
 * data object as strings and converts each one to Long.
 */
package b.h.u.b

import androidx.annotation.AnyThread
import org.json.JSONObject

/**
 * Класс события изменения баланса VK Pay
 */
@AnyThread
data class VkPayBalanceQueueEvent(
	val userId: Int
) : QueueEvent<VkPayBalanceQueueEvent.Info> {
	
	override fun parse(json: JSONObject): Info {
		val data = json.getJSONObject("data")
		// toLong throws NumberFormatException for text that is not a whole number, for example
		// "12.50".
		val balance = data.getString("balance").toLong()
		val timestamp = data.getString("timestamp").toLong()
		return Info(
			balance = balance,
			timestamp = timestamp
		)
	}
	
	override fun getType() = "vkpaybalance_$userId"
	
	data class Info(
		val balance: Long,
		val timestamp: Long
	)
}
