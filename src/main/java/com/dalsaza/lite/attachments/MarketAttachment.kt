/*
 * Serializes a market good as a single string built from its owner and id.
 */
package com.dalsaza.lite.attachments

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Attachment
import com.vk.dto.market.Good

/** A good of a market. */
class MarketAttachment(val good: Good) : Attachment() {
    /**
     * For example, owner -1 and id 5 give market-1_5.
     */
    override fun serializeTo(s: Serializer) = s.writeString("market${good.ownerId}_${good.id}")
}
