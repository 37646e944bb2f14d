package com.vk.dto.common

import java.io.Serializable

/** Whether a page is verified, or a VIP's. */
class VerifyInfo @JvmOverloads constructor(val isVerified: Boolean, val isVip: Boolean = false) : Serializable
