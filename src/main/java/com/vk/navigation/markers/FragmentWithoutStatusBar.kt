package com.vk.navigation.markers

/** A screen shown over the whole display, without the status bar. */
interface FragmentWithoutStatusBar
