package com.vk.promo.music

/** A line of the music promo: what the subscription gives, and whether free listening has it too. */
data class MusicPromoOption(val text: Int, val icon: Int, val isFree: Boolean)
