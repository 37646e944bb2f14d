package com.vk.toggle

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/**
 * The feature toggles: each Features.Type key with whether it is on and its value, off until the
 * server's toggles are loaded.
 */
object FeatureManager {
    @Volatile
    private var features = Features.createDefaultFeatures()

    /** Takes the server's toggles for the keys the app knows; keys it doesn't know are dropped. */
    @JvmStatic
    fun load() {
        val answer = ApiRequest<JSONObject>("account.getToggles").addParam("keys", Features.getFeatureKeys().joinToString(",")).execute()
        val toggles = answer.getJSONObject("response")
        val known = HashSet<Feature>()
        Features.addMatchingFeatures(HashMap(toggles.keys().asSequence().associateWith { toggles.getJSONObject(it) }), known)
        features = Features.createDefaultFeatures().apply { known.forEach { put(it.key, it) } }
    }

    @JvmStatic
    fun isEnabled(type: Features.Type) = features[type.key]?.enabled == true

    @JvmStatic
    fun getFeature(type: Features.Type): Feature? = features[type.key]

    class Feature(val key: String, val enabled: Boolean = false, val value: String? = null) {
        override fun equals(other: Any?) = other is Feature && other.key == key

        override fun hashCode() = key.hashCode()

        companion object {
            fun fromJson(key: String, json: JSONObject) = Feature(key, json.optBoolean("enable"), json.optString("value", null))
        }
    }
}
