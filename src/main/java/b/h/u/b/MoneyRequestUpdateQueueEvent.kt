/*
 * Describes a money request update: getType keys the event by owner, request and recipient ids,
 * and parse flattens the payload's data object, with its two nested amount objects, into one Info.
 * The constructor ids only shape the type string, and Info takes its ids from the payload.
 */
package b.h.u.b

import androidx.annotation.AnyThread
import com.vk.core.extensions.toIntList
import org.json.JSONObject

/**
 * Класс события обновления денежного запроса
 */
@AnyThread
data class MoneyRequestUpdateQueueEvent(
	val ownerId: Int,
	val requestId: Int,
	val requestToId: Int
) : QueueEvent<MoneyRequestUpdateQueueEvent.Info> {
	
	override fun parse(json: JSONObject): Info {
		val data = json.getJSONObject("data")
		// The transferred and total amount objects are read the same way, each as amount, text and
		// an optional currency object.
		val transferred = data.getJSONObject("transfered_amount")
		val total = data.getJSONObject("total_amount")
		val id = data.getInt("request_id")
		val authorId = data.getInt("author_id")
		val senderId = data.getInt("sender_id")
		val transferredAmountValue = transferred.getLong("amount")
		val transferredAmountText = transferred.getString("text")
		// When currency is absent or not an object, the name falls back to RUB; if currency is
		// present but has no name, getString throws.
		val transferredAmountCurrency = transferred.optJSONObject("currency")?.getString("name") ?: "RUB"
		val totalAmountValue = total.getLong("amount")
		val totalAmountText = total.getString("text")
		val totalAmountCurrency = total.optJSONObject("currency")?.getString("name") ?: "RUB"
		val usersCount = data.getInt("users_count")
		val userIds = data.getJSONArray("user_ids")
		// author_id fills Info.ownerId, so that value comes from the payload, not from the
		// constructor's ownerId.
		return Info(
			id = id,
			ownerId = authorId,
			senderId = senderId,
			transferredAmountValue = transferredAmountValue,
			transferredAmountText = transferredAmountText,
			transferredAmountCurrency = transferredAmountCurrency,
			totalAmountValue = totalAmountValue,
			totalAmountText = totalAmountText,
			totalAmountCurrency = totalAmountCurrency,
			count = usersCount,
			active = userIds.toIntList()
		)
	}
	
	override fun getType() = "moneyrequest_${ownerId}_${requestId}_$requestToId"
	
	data class Info(
		val id: Int,
		val ownerId: Int,
		val senderId: Int,
		val transferredAmountValue: Long,
		val transferredAmountText: String,
		val transferredAmountCurrency: String,
		val totalAmountValue: Long,
		val totalAmountText: String,
		val totalAmountCurrency: String,
		val count: Int,
		val active: List<Int>
	)
}
