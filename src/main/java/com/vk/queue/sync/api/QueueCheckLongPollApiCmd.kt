/*
 * Runs one long-poll check against a queue server for one or more queue subscriptions and splits
 * the reply by subscription. execute builds a single GET URL from all access params, with their
 * keys joined together and their timestamps joined with "_". It then runs that URL through the
 * ApiManager with CheckResponseParser, which gets the same params collection. The parser reads the
 * reply as one JSON object when there is exactly one param, and otherwise as an array matched to
 * params by position. Each item adds either its events plus a copy of the params with the new ts,
 * or an error, to maps keyed by the original params.
 */
package com.vk.queue.sync.api

import androidx.collection.ArrayMap
import com.vk.api.internal.ApiManager
import com.vk.api.internal.HttpUrlCall
import com.vk.api.internal.InternalApiCommand
import com.vk.api.sdk.VKApiResponseParser
import com.vk.api.sdk.exceptions.VKApiIllegalResponseException
import com.vk.core.extensions.getIntOrDefault
import com.vk.core.extensions.join
import com.vk.queue.sync.models.QueueAccessError
import com.vk.queue.sync.models.QueueAccessParams
import com.vk.queue.sync.models.QueueCheckResponse
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class QueueCheckLongPollApiCmd(

    private val queueId: Int,
    private val baseUrl: String,
    private val accessParams: Collection<QueueAccessParams>,
    private val timeoutMs: Long,
    private val retryCount: Int,
    private val retryOnFail: Boolean

) : InternalApiCommand<QueueCheckResponse>() {

    override fun execute(manager: ApiManager): QueueCheckResponse {
        // With no subscriptions no request is sent, and a response with three empty maps is
        // returned.
        if (accessParams.isEmpty()) {
            return QueueCheckResponse(emptyMap(), emptyMap(), emptyMap())
        }

        val keysString = accessParams.map { it.key }.join("")
        // Timestamps follow the iteration order of accessParams, and parseBatch relies on that
        // same order to pair array items with params.
        val tsString = accessParams.map { it.ts }.join("_")
        // Integer division truncates, so a 25500 ms timeout gives wait=25 and anything under 1000
        // ms gives wait=0.
        val waitSeconds = timeoutMs / 1000



        val url = baseUrl + "?act=a_check&id=$queueId&wait=$waitSeconds&key=$keysString&ts=$tsString"



        // The timeout, retry count and retry flag go unchanged into HttpUrlCall, and the parser
        // gets accessParams so that each reply can be keyed by the params it answers.
        return manager.execute(HttpUrlCall(url, timeoutMs, retryCount, retryOnFail), CheckResponseParser(accessParams)) as QueueCheckResponse
    }

    private class CheckResponseParser(
        private val params: Collection<QueueAccessParams>
    ) : VKApiResponseParser<QueueCheckResponse> {

        /**
         * A JSONException from malformed or incomplete JSON is wrapped in
         * VKApiIllegalResponseException, while the size-mismatch exception from parseBatch passes
         * through as it is.
         */
        override fun parse(response: String): QueueCheckResponse {
            return try {
                buildResponse(response)
            } catch (e: JSONException) {
                throw VKApiIllegalResponseException(e)
            }
        }

        private fun buildResponse(response: String): QueueCheckResponse {
            val events = ArrayMap<QueueAccessParams, MutableList<JSONObject>>()
            val newParams = ArrayMap<QueueAccessParams, QueueAccessParams>()
            val newErrors = ArrayMap<QueueAccessParams, QueueAccessError>()

            // One param means the server answers with a single object. Any other count is read as
            // an array, and that count is at least two because execute returns early when there
            // are none.
            if (params.size == 1) {
                parseSingle(response, events, newParams, newErrors)
            } else {
                parseBatch(response, events, newParams, newErrors)
            }

            return QueueCheckResponse(events, newParams, newErrors)
        }

        private fun parseSingle(
            response: String,
            events: MutableMap<QueueAccessParams, MutableList<JSONObject>>,
            newParams: MutableMap<QueueAccessParams, QueueAccessParams>,
            newErrors: MutableMap<QueueAccessParams, QueueAccessError>
        ) {
            val obj = JSONObject(response)
            val item = params.first()
            parseItem(obj, item, events, newParams, newErrors)
        }

        private fun parseBatch(
            response: String,
            events: MutableMap<QueueAccessParams, MutableList<JSONObject>>,
            newParams: MutableMap<QueueAccessParams, QueueAccessParams>,
            newErrors: MutableMap<QueueAccessParams, QueueAccessError>
        ) {
            val responses = JSONArray(response)
            // A length mismatch would pair items with the wrong params, so it is rejected. For
            // example, 3 params and 2 items throws.
            if (responses.length() != params.size) {
                throw VKApiIllegalResponseException("Response items size is not equal to the size of queue params")
            }

            // Item i of the array belongs to the i-th param in the collection's iteration order.
            params.withIndex().forEach { indexedValue ->
                val item = responses.getJSONObject(indexedValue.index)
                val key = indexedValue.value
                parseItem(item, key, events, newParams, newErrors)
            }
        }

        private fun parseItem(
            response: JSONObject,
            params: QueueAccessParams,
            events: MutableMap<QueueAccessParams, MutableList<JSONObject>>,
            newParams: MutableMap<QueueAccessParams, QueueAccessParams>,
            newErrors: MutableMap<QueueAccessParams, QueueAccessError>
        ) {
            // An item with a "failed" key records only an error, so no events and no new ts are
            // produced for those params.
            if (response.has("failed")) {
                parseError(response, params, newErrors)
            } else {
                parseEvents(response, params, events, newParams)
            }
        }

        private fun parseEvents(
            response: JSONObject,
            params: QueueAccessParams,
            events: MutableMap<QueueAccessParams, MutableList<JSONObject>>,
            newParams: MutableMap<QueueAccessParams, QueueAccessParams>
        ) {
            // A missing "ts" or "events" throws JSONException, which parse turns into
            // VKApiIllegalResponseException.
            val ts = response.getLong("ts")
            val responseEventsArray = response.getJSONArray("events")
            val responseEvents = ArrayList<JSONObject>(responseEventsArray.length())
            for (i in 0 until responseEventsArray.length()) {
                responseEvents.add(responseEventsArray.getJSONObject(i))
            }
            events[params] = responseEvents
            // The copy keeps every field except ts, which becomes the server's new value, and is
            // keyed by the old params.
            newParams[params] = params.copy(ts = ts)
        }

        private fun parseError(
            response: JSONObject,
            params: QueueAccessParams,
            errors: MutableMap<QueueAccessParams, QueueAccessError>
        ) {
            val failedCode = response.getInt("failed")
            // "err" is optional, and a missing value is stored as 0.
            val errorCode = response.getIntOrDefault("err", 0)
            errors[params] = QueueAccessError(failedCode, errorCode)
        }
    }
}
