package vigo.sdk

import android.content.Context
import okhttp3.OkHttpClient

/** Stand-in for the Vigo SDK's set-up (see VigoSession): the service ids it may build sessions for. */
class VigoBootstrapBuilder(private val context: Context, private val userHash: String) {
    private val svcids = HashSet<String>()
    private var client: OkHttpClient? = null

    fun withVideoSvcid(svcid: String) = apply { svcids += svcid }

    fun withApiSvcid(svcid: String) = apply { svcids += svcid }

    fun withVoipSvcid(svcid: String) = apply { svcids += svcid }

    fun withOkHttp3(client: OkHttpClient) = apply { this.client = client }

    fun build(svcid: String): VigoSession {
        require(svcid in svcids) { "svcid $svcid was not registered" }
        return VigoSession(svcid, userHash)
    }
}
