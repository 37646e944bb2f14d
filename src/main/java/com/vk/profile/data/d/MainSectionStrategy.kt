package com.vk.profile.data.d

/** Picks the content section a profile opens on (and a second one), -1 for none, from the loaded profile. */
abstract class MainSectionStrategy<T> {
    var mainSection = -1
    var secondarySection = -1

    abstract fun apply(profile: T)

    fun load(profile: T) = apply(profile)

    fun firstBlockId() = mainSection

    fun secondBlockId() = secondarySection
}
