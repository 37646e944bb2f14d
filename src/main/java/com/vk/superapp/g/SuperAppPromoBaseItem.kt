package com.vk.superapp.g

/** A section of recommended apps, counted under its track code. */
abstract class SuperAppPromoBaseItem(val trackCode: String?, val title: String) : SuperAppItems()
