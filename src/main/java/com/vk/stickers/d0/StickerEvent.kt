/*
 * Sealed root for the event types carried by StickersEventBus.
 */
package com.vk.stickers.d0

sealed class StickerEvent
