package com.vk.dto.common

/** A search's filters: what they are set to in one line (null when none is set), reset to none, copied. */
abstract class SearchParams {
    /** The filters' parts, joined with commas. */
    class DescriptionBuilder {
        private val parts = ArrayList<String>()

        fun add(part: String) {
            parts += part
        }

        override fun toString() = parts.joinToString(", ")
    }

    abstract fun describe(): String?

    /** Adds what the filters of every search have; this base has none. */
    protected open fun fillDescription(builder: DescriptionBuilder) {}

    open fun <T : SearchParams> copyFrom(params: T) {}

    /** No filter is set. */
    open val isEmpty: Boolean
        get() = true

    open fun reset() {}
}
