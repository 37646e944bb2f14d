package com.vk.dto.user

/** Where a user is online from. */
enum class Platform { MOBILE, WEB }
