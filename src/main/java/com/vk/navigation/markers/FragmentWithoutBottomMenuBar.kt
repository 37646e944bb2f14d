package com.vk.navigation.markers

/** A screen shown without the home screen's tab bar: it opens in a screen of its own (Navigator). */
interface FragmentWithoutBottomMenuBar
