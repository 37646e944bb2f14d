/*
 * Builds, once per process, the shared configuration that VigoApi and VigoVideo turn into vigo
 * sessions. Both the enabled flag and the bootstrap builder are lazy, so the first read fixes
 * them, and later changes to the bridge flags or to the signed-in user do not reach them. The
 * builder wires a CLIENT_VIGO network client with its own timeouts and registers one of two
 * service-id sets. Sessions built later pick their ids from the same set by checking
 * useAlternativeVigoSvcids.
 */
package com.vk.vigo

import com.vk.bridges.AuthBridge
import com.vk.bridges.VideoBridge
import com.vk.core.network.Network
import com.vk.core.util.AppContextHolder
import com.vk.core.util.MD5
import com.vk.log.L
import java.util.concurrent.TimeUnit
import vigo.sdk.VigoBootstrapBuilder

object Vigo {

    /**
     * Read once on first access; VigoApi and VigoVideo.start both check it before building any
     * session.
     */
    val useVigo: Boolean by lazy { VideoBridge.get().isVigoEnabled() }

    val vigoBootstrapBuilder: VigoBootstrapBuilder by lazy {
        L.log("vigox init vigoBootstrapBuilder useVigo=$useVigo")
        val configBuilder = Network.clientBuilder(Network.ClientType.CLIENT_VIGO)
        // Connect and read timeouts come from the bridge in milliseconds, while the write timeout
        // is fixed at 1000 ms.
        configBuilder.connectTimeout(VideoBridge.get().vigoConnectTimeout().toLong(), TimeUnit.MILLISECONDS)
        configBuilder.readTimeout(VideoBridge.get().vigoReadTimeout().toLong(), TimeUnit.MILLISECONDS)
        configBuilder.writeTimeout(1000L, TimeUnit.MILLISECONDS)
        // The tuned builder must be registered before Network.getClient is asked for CLIENT_VIGO
        // below, or that client would not carry these timeouts.
        Network.setClientBuilder(Network.ClientType.CLIENT_VIGO, configBuilder)
        // The user is identified by the MD5 of the user id's decimal string, taken when this
        // property is first read.
        val vigoBootstrapBuilder = VigoBootstrapBuilder(AppContextHolder.context, MD5.hash(AuthBridge.getInstance().getUserId().toString()))
        // Both branches register video ids plus one API id and one voip id; the flag chooses three
        // alternative video ids or five default ones.
        if (VideoBridge.get().useAlternativeVigoSvcids()) {
            vigoBootstrapBuilder.withVideoSvcid(SVCID.S_5D60.getSvcid())
            vigoBootstrapBuilder.withVideoSvcid(SVCID.S_5D61.getSvcid())
            vigoBootstrapBuilder.withVideoSvcid(SVCID.S_5D62.getSvcid())
            vigoBootstrapBuilder.withApiSvcid(SVCID.S_5D60_API.getSvcid())
            vigoBootstrapBuilder.withVoipSvcid(SVCID.S_5D60_VOIP.getSvcid())
        } else {
            vigoBootstrapBuilder.withVideoSvcid(SVCID.S_5D18.getSvcid())
            vigoBootstrapBuilder.withVideoSvcid(SVCID.S_5D19.getSvcid())
            vigoBootstrapBuilder.withVideoSvcid(SVCID.S_5D20.getSvcid())
            vigoBootstrapBuilder.withVideoSvcid(SVCID.S_5D21.getSvcid())
            vigoBootstrapBuilder.withVideoSvcid(SVCID.S_5D22.getSvcid())
            vigoBootstrapBuilder.withApiSvcid(SVCID.S_5D18_API.getSvcid())
            vigoBootstrapBuilder.withVoipSvcid(SVCID.S_5D18_VOIP.getSvcid())
        }
        vigoBootstrapBuilder.withOkHttp3(Network.getClient(Network.ClientType.CLIENT_VIGO))
        return@lazy vigoBootstrapBuilder
    }

    /**
     * Several entries share one string: S_5D18, S_5D18_API and S_5D18_VOIP all yield 5d18, and the
     * three S_5D60 entries all yield 5d60. Only the entry name, not getSvcid, tells their roles
     * apart.
     */
    enum class SVCID(private val svcid: String) {
        S_5D18("5d18"),

        S_5D19("5d19"),

        S_5D20("5d20"),

        S_5D21("5d21"),

        S_5D22("5d22"),

        S_5D18_API("5d18"),

        S_5D18_VOIP("5d18"),


        S_5D60("5d60"),

        S_5D61("5d61"),

        S_5D62("5d62"),

        S_5D60_API("5d60"),

        S_5D60_VOIP("5d60");

        fun getSvcid(): String {
            return svcid
        }

    }

}
