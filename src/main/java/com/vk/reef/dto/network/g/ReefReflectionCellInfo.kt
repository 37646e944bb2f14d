/*
 * Immutable value of seven optional integer readings that default to null; its factories fill
 * fixed subsets and leave the rest null.
 */
package com.vk.reef.dto.network.g

data class ReefReflectionCellInfo(
    val rss: Int? = null,
    val rsrp: Int? = null,
    val rsrq: Int? = null,
    val rssnr: Int? = null,
    val cqi: Int? = null,
    val timingAdvance: Int? = null,
    val ber: Int? = null
) {
    companion object CellInfoFactory {
        @JvmStatic
        fun createWithRssAndBer(rss: Int?, ber: Int?) = ReefReflectionCellInfo(rss = rss, ber = ber)
        /**
         * Fills the first six fields by position, so ber stays null.
         */
        @JvmStatic
        fun createWithFirstSix(rss: Int?, rsrp: Int?, rsrq: Int?, rssnr: Int?, cqi: Int?, timingAdvance:Int?) =
            ReefReflectionCellInfo(rss, rsrp, rsrq, rssnr, cqi, timingAdvance)
    }
}
