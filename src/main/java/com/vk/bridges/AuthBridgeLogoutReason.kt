package com.vk.bridges

/** Why the user was signed out. */
enum class AuthBridgeLogoutReason { MANUAL }
