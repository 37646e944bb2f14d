package com.vk.core.ui

/** A list whose rows show as the Milkshake design's cards. */
interface Provider
