/*
 * Resolves server time with a blocking API call and reports the result, in milliseconds, to a
 * callback. It is only available while the user is authorized.
 */
package com.vk.utils;

import com.vk.api.base.ApiRequest;
import com.vk.bridges.AuthBridge;
import com.vk.log.L;
import com.vk.utils.time.ServerTimeResolver;

import org.json.JSONObject;

public final class VkTimeResolver implements ServerTimeResolver {
    @Override
    public void resolve(ServerTimeResolver.Callback callback) {
        try {
            // execute() runs synchronously, so this must not be called on the main thread.
            Object response = new ApiRequest("utils.getServerTime").execute();
            if (!(response instanceof JSONObject)) {
                callback.onFailure();
            } else {
                // The response value is in seconds and is multiplied by 1000 to get milliseconds,
                // so 100 becomes 100000. If the "response" key is missing, the device's current
                // time in seconds is used instead.
                callback.onSuccess(((JSONObject)response).optLong("response", System.currentTimeMillis() / 1000) * 1000);
            }
        } catch (Exception e) {
            L.error(e);
            callback.onFailure();
        }
    }
    
    @Override
    public boolean isAvailable() {
        return AuthBridge.getInstance().isAuthorized();
    }
}
