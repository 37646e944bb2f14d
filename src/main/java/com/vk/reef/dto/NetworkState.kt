package com.vk.reef.dto

import com.vk.reef.dto.network.ReefCellInfo
import com.vk.reef.dto.network.ReefMobileNetworkDataState
import com.vk.reef.dto.network.ReefNetworkType
import com.vk.reef.dto.network.ReefSimInfo
import com.vk.reef.dto.network.g.ReefGsmSignalStrengthInfo

/** The network the device uses, its cells and SIMs. */
internal data class NetworkState(
    val networkType: ReefNetworkType,
    val cells: List<ReefCellInfo>,
    val neighbourCells: List<ReefCellInfo>,
    val registeredCells: List<ReefCellInfo>,
    val isRoaming: Boolean,
    val sims: List<ReefSimInfo>,
    val mobileDataState: ReefMobileNetworkDataState,
    val lac: Int? = null,
    val tac: Int? = null,
    val pci: Int? = null,
    val timestamp: Long? = null,
    val updatedAt: Long? = null,
    val operatorName: String? = null,
    val operatorCode: String? = null,
    val gsmSignalStrength: ReefGsmSignalStrengthInfo? = null
) : ReefState(null)
