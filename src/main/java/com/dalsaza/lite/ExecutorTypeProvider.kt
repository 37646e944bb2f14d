/*
 * Chooses the HTTP executor type: when the GQUIC beta-test toggle is on, it comes from the user
 * id; otherwise, it comes from the __dbg_network_executor preference.
 */
package com.dalsaza.lite

import android.content.SharedPreferences
import com.vk.bridges.AuthBridge
import com.vk.httpexecutor.core.HttpRequestExecutorType
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features

class ExecutorTypeProvider(private val prefs: SharedPreferences) : () -> HttpRequestExecutorType {
    override fun invoke(): HttpRequestExecutorType {
        val isGquicBetaTestEnabled = FeatureManager.isEnabled(Features.Type.FEATURE_GQUIC_BETA_TEST)
        // An unset or null preference becomes an empty name, and CRONET_QUIC is passed to fromName
        // as the default.
        val executorType = HttpRequestExecutorType.fromName(
            prefs.getString("__dbg_network_executor", "") ?: "",
            HttpRequestExecutorType.CRONET_QUIC
        )
        // During the beta test users are split into three groups by id
        val networkExecutorType = when (AuthBridge.getInstance().getUserId() % 3) {
            // Example: user id 7 gives 7 % 3 = 1, so CRONET_H2; a negative id such as -4 gives -1
            // and falls to the else branch, OKHTTP.
            0 -> HttpRequestExecutorType.OKHTTP
            1 -> HttpRequestExecutorType.CRONET_H2
            2 -> HttpRequestExecutorType.CRONET_QUIC
            else -> HttpRequestExecutorType.OKHTTP
        }
        // Both candidates are computed on every call, and the toggle only decides which one is
        // returned.
        return when {
            isGquicBetaTestEnabled -> networkExecutorType
            else -> executorType
        }
    }
}
