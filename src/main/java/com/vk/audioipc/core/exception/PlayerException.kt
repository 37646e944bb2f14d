package com.vk.audioipc.core.exception

/** An error of the music player, as its listeners hear it. */
class PlayerException @JvmOverloads constructor(message: String? = null) : Exception(message)
