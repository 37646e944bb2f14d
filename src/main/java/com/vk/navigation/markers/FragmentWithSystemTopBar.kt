package com.vk.navigation.markers

/** A screen laid out under the status bar, which keeps its content clear of it itself. */
interface FragmentWithSystemTopBar
