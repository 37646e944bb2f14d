package com.vk.dto.common

import java.io.Serializable

/** Whether a page is verified. */
class VerifyInfo(val isVerified: Boolean) : Serializable
