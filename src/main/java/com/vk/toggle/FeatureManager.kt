package com.vk.toggle

import org.json.JSONObject

/**
 * The feature toggles: each Features.Type key with whether it is on and its value. No toggles are
 * loaded from the server in this build, so each holds its default (off).
 */
object FeatureManager {
    private val features by lazy { Features.createDefaultFeatures() }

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
