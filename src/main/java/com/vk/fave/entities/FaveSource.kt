package com.vk.fave.entities

/** Where the bookmarks were opened from. */
enum class FaveSource { QR }
