package com.vk.superapp.g

/** The VK Pay section of the home, with or without the balance shown. */
abstract class SuperAppFlagItem(val hasBalance: Boolean) : SuperAppItems()
