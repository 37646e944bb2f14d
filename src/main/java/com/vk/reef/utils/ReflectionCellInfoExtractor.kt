/*
 * Adapts the signal-strength extractor to whole CellInfo objects. It picks the strength object by
 * cell type, then keeps only the values the result type holds.
 */
package com.vk.reef.utils

import android.telephony.CellInfo
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoWcdma
import com.vk.reef.dto.network.g.ReefReflectionCellInfo

/** The hidden signal values of a cell (see [ReflectionCellSignalStrengthExtractor]): LTE's six, the others' strength and error rate. */
internal class ReflectionCellInfoExtractor(
    settings: ReefApplicationSettings,
    private val cellSignalExtractor: ReflectionCellSignalStrengthExtractor,
    logger: ReefLogger
) {
    fun extract(cellInfo: CellInfo): ReefReflectionCellInfo? {
        // Only GSM, WCDMA and LTE cells are handled; any other type returns null.
        val strength = when (cellInfo) {
            is CellInfoGsm -> cellInfo.cellSignalStrength
            is CellInfoWcdma -> cellInfo.cellSignalStrength
            is CellInfoLte -> cellInfo.cellSignalStrength
            else -> return null
        }
        // A null from the signal extractor ends the extraction with null too.
        val info = cellSignalExtractor.extract(strength) ?: return null
        return if (cellInfo is CellInfoLte) {
            // The six LTE values pass through unchanged.
            ReefReflectionCellInfo.createWithFirstSix(info.rss, info.rsrp, info.rsrq, info.rssnr, info.cqi, info.timingAdvance)
        } else {
            // GSM and WCDMA keep only strength and bit error rate, so WCDMA's RSCP and Ec/No and
            // GSM's timing advance are dropped.
            ReefReflectionCellInfo.createWithRssAndBer(info.rss, info.ber)
        }
    }
}
