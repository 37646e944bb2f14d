/*
 * Records a scan result statistic, picking the subtype from the resolved screen name's kind.
 */
package com.vk.qrcode

import com.vk.api.execute.ExecuteResolveScreenName
import com.vk.qrcode.QRTypes.SubType
import io.reactivex.functions.Consumer

internal class ResolveScreenNameConsumer(
    private val types: LinkQrAction,
    private val parser: QRParser
) : Consumer<ExecuteResolveScreenName.Result> {

    override fun accept(result: ExecuteResolveScreenName.Result) {
        // Unknown kinds keep the action's own subtype.
        QRStatsTracker.trackResult(
            types.type,
            when (result.type()) {
                "user" -> SubType.LINK_USER
                "vk_app" -> SubType.LINK_VK_APP
                "group" -> when (result.getGroup()!!.type) {
                    // A group kind needs getGroup() to be non-null, else !! throws; type 1 records
                    // LINK_VK_EVENT, and any other type records LINK_GROUP.
                    1 -> SubType.LINK_VK_EVENT
                    else -> SubType.LINK_GROUP
                }
                else -> types.subType
            },
            parser.source()
        )
    }
}
