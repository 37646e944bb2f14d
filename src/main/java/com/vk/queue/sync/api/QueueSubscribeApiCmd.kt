/*
 * Subscribes to queues by id and returns, for each queue, either its access params (base URL, key
 * and timestamp) or an error. execute splits the ids into batches of 20. Each batch becomes one
 * call to the "execute" method, whose script calls API.queue.subscribe once per id and returns an
 * array of objects tagged with queue_id. Batch results are merged into one pair of maps, while a
 * single batch is returned directly. SubscribeResponseParser pairs the items that failed with
 * entries of execute_errors by their order.
 */
package com.vk.queue.sync.api

import androidx.collection.ArrayMap
import com.vk.api.internal.ApiManager
import com.vk.api.internal.InternalApiCommand
import com.vk.api.internal.MethodCall
import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.VKApiResponseParser
import com.vk.api.sdk.exceptions.VKApiIllegalResponseException
import com.vk.api.sdk.internal.VKErrorUtils
import com.vk.core.util.getValue
import com.vk.core.util.threadLocal
import com.vk.queue.sync.models.QueueAccessParams
import com.vk.queue.sync.models.QueueSubscribeResponse
import org.json.JSONException
import org.json.JSONObject

internal class QueueSubscribeApiCmd(
    private val queueIds: Collection<String>,
    private val apiVersion: String,
    private val secure: Boolean
) : InternalApiCommand<QueueSubscribeResponse>() {

    companion object {

        private val flags: IntArray = intArrayOf(15)

        /**
         * Each thread gets its own builder, which buildExecuteCode reuses and clears, so calls on
         * different threads do not share a buffer.
         */
        private val stringBuilder: StringBuilder by threadLocal { StringBuilder() }
    }

    override fun execute(manager: ApiManager): QueueSubscribeResponse {
        if (queueIds.isEmpty()) {
            return QueueSubscribeResponse.EMPTY
        }

        // For example, 45 ids give batches of 20, 20 and 5, which are sent as separate requests in
        // that order.
        val queueIdsBatches = queueIds.chunked(20)

        if (queueIdsBatches.size == 1) {
            return executeBatch(manager, queueIdsBatches[0])
        }

        val allAccessesMap = ArrayMap<String, QueueAccessParams>()
        val allErrorsMap = ArrayMap<String, Throwable>()

        for (batch in queueIdsBatches) {
            val batchResult = executeBatch(manager, batch)
            // putAll replaces existing keys, so when an id repeats across batches, the later
            // batch's entry wins.
            allAccessesMap.putAll(batchResult.responses)
            allErrorsMap.putAll(batchResult.errors)
        }

        return QueueSubscribeResponse(allAccessesMap, allErrorsMap)
    }

    private fun executeBatch(manager: ApiManager, queueIds: List<String>): QueueSubscribeResponse {
        val methodCall = MethodCall.Builder().apply {
            method("execute")
            args("code", buildExecuteCode(manager, queueIds))
            version(apiVersion)
            https(secure)
            // The request language is taken from the manager's config.
            lang((manager as VKApiManager).config.lang)
            flags(flags)
        }.build()

        return (manager as VKApiManager).execute(methodCall, SubscribeResponseParser)
    }

    private fun buildExecuteCode(manager: ApiManager, queueIds: List<String>): String {
        val code = stringBuilder.apply {
            // Clears any text left from an earlier call on this thread.
            setLength(0)
            append("return [")
            // For ids a and b the script is return
            // [{queue_id:"a",info:API.queue.subscribe({queue_ids:"a",v:"<config
            // version>"})},{queue_id:"b",...}];
            queueIds.forEach { queueId ->
                append("{")
                append("queue_id:\"$queueId\",")
                append("info:API.queue.subscribe({")
                append("queue_ids:\"$queueId\",")
                append("v:\"${(manager as VKApiManager).config.version}\"")
                append("})")
                append("},")
            }
            // drop the trailing comma
            setLength(length - 1)
            // Here queueIds is never empty, because chunked produces no empty chunks and execute
            // returns early on no ids, so at least one trailing comma is always there to drop.
            append("];")
        }.toString()
        return code
    }

    private object SubscribeResponseParser : VKApiResponseParser<QueueSubscribeResponse> {

        override fun parse(response: String): QueueSubscribeResponse {
            return try {
                parseResponse(response)
            } catch (e: JSONException) {
                throw VKApiIllegalResponseException(e)
            }
        }

        private fun parseResponse(response: String): QueueSubscribeResponse {
            val accesses = ArrayMap<String, QueueAccessParams>()
            val errors = ArrayMap<String, Throwable>()
            val errorQueueIds = ArrayList<String>()

            val cmdResponse = JSONObject(response)

            val responses = cmdResponse.getJSONArray("response")
            // execute_errors is optional and is null when absent.
            val cmdErrors = cmdResponse.optJSONArray("execute_errors")

            if (responses != null) {
                for (i in 0 until responses.length()) {
                    val queueResponse = responses.getJSONObject(i)
                    val queueId = queueResponse.getString("queue_id")

                    // If any single item fails to parse, only its id goes into errorQueueIds, and
                    // the rest of the batch is still read.
                    try {
                        val accessParams = parseQueueAccess(queueResponse)
                        accesses[queueId] = accessParams
                    } catch (error: Throwable) {
                        errorQueueIds.add(queueId)
                    }
                }
            }

            // The n-th failed item takes the n-th execute_errors entry. With two failures and one
            // entry, the second failure gets an IllegalStateException that lists the errors.
            errorQueueIds.forEachIndexed { index, queueId ->
                val error = cmdErrors?.optJSONObject(index)
                    ?.let { parseError(it) }
                    ?: IllegalStateException("Unable to find subscribe exception. Found errors: $cmdErrors")

                errors[queueId] = error
            }

            return QueueSubscribeResponse(accesses, errors)
        }

        private fun parseQueueAccess(response: JSONObject): QueueAccessParams {
            val info = response.getJSONObject("info")
            // Only the first entry of info.queues is read.
            val queues = response.getJSONObject("info").getJSONArray("queues")
            val queue = queues.getJSONObject(0)

            return QueueAccessParams(
                queueId = response.getString("queue_id"),
                baseUrl = info.getString("base_url"),
                key = queue.getString("key"),
                ts = queue.getLong("timestamp")
            )
        }

        private fun parseError(error: JSONObject): Throwable {
            return try {
                // If the object cannot be read as a VK error, the exception thrown while parsing
                // is stored as that queue's error.
                VKErrorUtils.parseVkError(error, "execute")
            } catch (parseError: Throwable) {
                parseError
            }
        }
    }
}
