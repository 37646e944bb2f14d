/*
 * Encodes the payload as URL-safe Base64 without padding or line breaks, appends it as the data
 * query parameter of the request URL, and issues the request through Network with a client taken
 * from Network.getClient. A non-null response counts as success.
 */
package com.vk.reef;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.vk.api.base.ApiConfig;
import com.vk.core.network.Network;
import com.vk.reef.utils.ReefLogger;

import kotlin.text.Charsets;

public final class VkReefSender implements ReefDataSender {

	@Override
	public boolean send(@NonNull byte[] data, @NonNull ReefLogger logger) {
		String encodedData = Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
		// The API host setting points the telemetry at that host too, as plain http as the API's.
		String host = ApiConfig.config.isApiHostOverridden() ? "http://" + ApiConfig.config.getApiHost() : "https://telemetry.example";
		String requestUrl = host + "/stat/v1/ev?data=" + encodedData;
		byte[] response = Network.request(requestUrl, null, false, Network.getClient(Network.ClientType.CLIENT_VIGO), 6, null);
		// The response is decoded only when logging is on; when logging is off, the decoding is
		// skipped entirely.
		if (logger.isEnabled()) {
			String responseString;
			if (response != null) {
				responseString = new String(response, Charsets.UTF_8);
			} else {
				responseString = "null";
			}
			logger.logConditional("Response: data:\n" + responseString, true);
		}
		return response != null;
	}
}
