/*
 * OkHttp Call.Factory that looks up the Network client for its fixed client type on every new call
 * and delegates the request to it.
 */
package com.dalsaza.lite

import com.vk.core.network.Network
import okhttp3.Call
import okhttp3.Request

class NetworkCallFactory(
    private val clientType: Network.ClientType,
) : Call.Factory {
    override fun newCall(request: Request): okhttp3.Call {
        return Network.getClient(clientType).newCall(request)
    }
}
