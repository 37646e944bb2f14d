package com.vk.toggle

import org.json.JSONObject

/** The feature toggles: each Features.Type key with whether it is on and its value from the server. */
object FeatureManager {
    private val features = HashMap<String, Feature>()

    /** Applies the toggles that the server sent (key to {"enable": .., "value": ..}). */
    @JvmStatic
    fun setFeatures(values: HashMap<String, JSONObject>) {
        val set = HashSet<Feature>()
        Features.addMatchingFeatures(values, set)
        synchronized(features) {
            features.clear()
            features.putAll(Features.createDefaultFeatures())
            set.forEach { features[it.key] = it }
        }
    }

    @JvmStatic
    fun isEnabled(type: Features.Type) = synchronized(features) { features[type.key]?.enabled == true }

    class Feature(val key: String, val enabled: Boolean = false, val value: String? = null) {
        override fun equals(other: Any?) = other is Feature && other.key == key

        override fun hashCode() = key.hashCode()

        companion object {
            fun fromJson(key: String, json: JSONObject) = Feature(key, json.optBoolean("enable"), json.optString("value", null))
        }
    }
}
