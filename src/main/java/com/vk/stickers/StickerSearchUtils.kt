/*
 * Checks and normalizes sticker search text. Any query of 1 to 40 characters is valid, even one
 * made only of spaces.
 */
package com.vk.stickers

object StickerSearchUtils {
    @JvmStatic
    fun isValidSearchQuery(query: String?): Boolean {
        return query != null && query.isNotEmpty() && query.length <= 40
    }

    @JvmStatic
    fun normalizeQuery(query: String): String {
        var parsedQuery = query.toLowerCase().replace('ё', 'е')
        // Repeats until no double space is left; four spaces become two, then one.
        while (parsedQuery.contains("  ")) {
            parsedQuery = parsedQuery.replace("  ", " ")
        }
        return parsedQuery.replace(Regex("^\\s+"), "")
    }
}
