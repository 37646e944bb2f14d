package com.vk.sharing;

/** How a repost to the user's wall is made; the shortest form has no options. */
final class WallRepostSettings {
}
