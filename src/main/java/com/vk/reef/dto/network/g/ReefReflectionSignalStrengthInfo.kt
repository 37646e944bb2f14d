/*
 * Mutable value of nine optional integer readings, all null by default; the factories fill fixed
 * subsets, and since every field is a var, callers can set further fields afterwards.
 */
package com.vk.reef.dto.network.g

data class ReefReflectionSignalStrengthInfo(
    var rss: Int? = null,
    var rsrp: Int? = null,
    var rsrq: Int? = null,
    var rssnr: Int? = null,
    var cqi: Int? = null,
    var timingAdvance: Int? = null,
    var ber: Int? = null,
    var rscp: Int? = null,
    var ecno: Int? = null
) {
    companion object SignalStrengthInfoFactory {
        @JvmStatic
        fun createRssBerTimingAdvance(rss: Int?, ber: Int?, timingAdvance: Int?) = ReefReflectionSignalStrengthInfo(rss = rss, ber = ber, timingAdvance = timingAdvance )
        @JvmStatic
        fun createRssBerRscpEcno(rss: Int?, ber: Int?, rscp: Int?, ecno: Int?) = ReefReflectionSignalStrengthInfo(rss = rss, ber = ber, rscp = rscp, ecno = ecno)
        /**
         * Arguments map by position to the first six constructor parameters, leaving ber, rscp and
         * ecno null.
         */
        @JvmStatic
        fun createFirstSix(rss: Int?, rsrp: Int?, rsrq: Int?, rssnr: Int?, cqi: Int?, timingAdvance: Int?) = ReefReflectionSignalStrengthInfo(rss, rsrp, rsrq, rssnr, cqi, timingAdvance)
    }
}
