/*
 * Transform returning properties.reversed(); it can stand in for the identity transform wherever a
 * (Properties) -> Properties is expected.
 */
package com.vk.photoviewer

internal object ReversedPropertiesTransform : (Properties) -> Properties {
    override fun invoke(properties: Properties) = properties.reversed()
}
