/*
 * Holds one API call's settings; the private constructor leaves Builder as the only way to create
 * one, gathering options step by step and passing them on in build.
 */
package com.vk.api.internal

/** One API method call: its name, arguments, version, language, scheme and flags. */
class MethodCall private constructor(
    val method: String,
    val args: Map<String, String>,
    val version: String?,
    val lang: String?,
    val https: Boolean,
    val flags: IntArray,
) {
    class Builder {
        private var method = ""
        /**
         * Insertion order is kept, and setting a name again replaces its value in place.
         */
        private val args = LinkedHashMap<String, String>()
        private var version: String? = null
        private var lang: String? = null
        /**
         * Unless changed, a call uses https, no flags, and a null version and lang.
         */
        private var https = true
        private var flags = IntArray(0)

        fun method(method: String) = apply { this.method = method }

        fun args(name: String, value: String) = apply { args[name] = value }

        fun args(values: Map<String, String>) = apply { args.putAll(values) }

        fun version(version: String) = apply { this.version = version }

        fun https(https: Boolean) = apply { this.https = https }

        fun lang(lang: String) = apply { this.lang = lang }

        fun flags(flags: IntArray) = apply { this.flags = flags }

        fun build() = MethodCall(method, args, version, lang, https, flags)
    }
}
