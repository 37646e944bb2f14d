/*
 * Holds one process-wide StickersBridge, which must be assigned before any read.
 */
@file:JvmName("StickersBridgeHolder")

package com.vk.stickers.bridge

lateinit var stickersBridge: StickersBridge
