package com.vk.reef.dto

/** Who sends: the user's id and the client's name. */
data class ClientState(val clientId: String, val clientVersion: String) : ReefState(null)
