/*
 * Builds and sends one a_release request for a batch of queue access params, then checks the
 * reply. The params' keys are concatenated into one key value, and their timestamps are joined
 * with "_" into one ts value. Both go into a GET-style URL with the numeric id. OkResponseParser
 * accepts the reply only if it is a JSON object with an integer "OK" field.
 */
package com.vk.queue.sync.api;

import com.vk.api.internal.ApiManager;
import com.vk.api.internal.HttpUrlCall;
import com.vk.api.internal.InternalApiCommand;
import com.vk.api.sdk.VKApiResponseParser;
import com.vk.api.sdk.exceptions.VKApiIllegalResponseException;
import com.vk.core.extensions.CollectionExt;
import com.vk.queue.sync.models.QueueAccessParams;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.collections.CollectionsKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class QueueReleaseApiCmd extends InternalApiCommand<Boolean> {

    private final String baseUrl;

    private final Collection<QueueAccessParams> params;

    private final int timeout;

    private final boolean httpRetry;

    /**
     * QueueApiManager passes its app id into this field, and it is sent as the id query parameter.
     */
    private final int queueId;

    public QueueReleaseApiCmd(int queueId, String baseUrl, Collection<QueueAccessParams> params, int timeout, boolean httpRetry) {
        this.queueId = queueId;
        this.baseUrl = baseUrl;
        this.params = params;
        this.timeout = timeout;
        this.httpRetry = httpRetry;
    }

    @Override
    protected Boolean execute(ApiManager manager) {
        // An empty batch returns true and sends no request.
        if (params.isEmpty()) return true;
        Collection<QueueAccessParams> paramsList = params;
        // The list is sized to the params count, falling back to 10 when the size is unknown.
        Collection keyList = new ArrayList(CollectionsKt.collectionSizeOrDefault(paramsList, 10));
        for (Object param : paramsList) {
            keyList.add(((QueueAccessParams) param).getKey());
        }

        // Keys are joined with an empty separator, so keys "ab" and "cd" become "abcd". Timestamps
        // 5 and 7 below become "5_7".
        String keys = CollectionExt.join(keyList, "");
        Collection<QueueAccessParams> tmsList = params;
        Collection tsList = new ArrayList(CollectionsKt.collectionSizeOrDefault(tmsList, 10));

        for (QueueAccessParams param : tmsList) {
            tsList.add(param.getTs());
        }

        String tss = CollectionExt.join(tsList, "_");
        // The parts are appended in a fixed order, giving a URL like
        // baseUrl?act=a_release&id=7&key=abcd&ts=5_7 for id 7.
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl);
        sb.append("?act=a_release");
        sb.append("&id=");
        sb.append(this.queueId);
        sb.append("&key=");
        sb.append(keys);
        sb.append("&ts=");
        sb.append(tss);
        // The call passes 0L and then the socket timeout from the constructor. The reply is
        // checked by OkResponseParser.
        return manager.execute(new HttpUrlCall(sb.toString(), 0L, timeout, httpRetry), OkResponseParser.INSTANCE);
    }

    /**
     * Treats any JSON object with an "OK" value readable as an int as success, whatever that value
     * is, so {"OK":0} also returns true. Non-JSON text or a missing or non-numeric "OK" raises
     * VKApiIllegalResponseException.
     */
    private final static class OkResponseParser implements VKApiResponseParser<Boolean> {

        public static final OkResponseParser INSTANCE = new OkResponseParser();

        @Override
        public Boolean parse(String responseString) {
            try {
                new JSONObject(responseString).getInt("OK");
            } catch (JSONException e) {
                throw new VKApiIllegalResponseException(e);
            }
            return true;
        }
    }
}
