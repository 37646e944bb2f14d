package com.vk.reef.dto.network

import com.vk.reef.dto.network.g.ReefReflectionCellInfo

/**
 * Wraps information about connected cell.
 */
data class ReefCellInfo(
  val type: ReefNetworkType = ReefNetworkType.UNKNOWN,
  val mcc: Int? = null,
  val mnc: Int? = null,
  val area: Int? = null,
  val cellId: Long? = null,
  val rfcn: Int? = null,
  val pscPci: Int? = null,
  val bandwidth: Int? = null,
  val isActive: Boolean = true,
  val reflectionCellInfo: ReefReflectionCellInfo? = null,
  val signalList: List<ReefSignalInfo> = listOf()
) {
  /**
   * Returns a new instance through copy, so this object keeps its flag and the result must be
   * used.
   */
  fun deactivate() = copy(isActive = false)
  fun activate() = copy(isActive = true)

  /**
   * Builds a fresh list with info appended at the end; the original signalList stays unchanged,
   * and duplicate signals are kept.
   */
  fun addSignal(info: ReefSignalInfo): ReefCellInfo = copy(signalList = signalList.toMutableList().run {
    add(info)
    toList()
  })

  /**
   * Returns true unless [info] has the same mcc, mnc, cell id, type and area.
   */
  fun isDifferentCell(info: ReefCellInfo): Boolean =
    mcc != info.mcc || mnc != info.mnc || cellId != info.cellId
        || type != info.type || area != info.area
}
