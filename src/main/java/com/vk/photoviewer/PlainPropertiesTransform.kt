/*
 * Identity transform: returns the given Properties unchanged.
 */
package com.vk.photoviewer

internal object PlainPropertiesTransform : (Properties) -> Properties {
    override fun invoke(properties: Properties) = properties
}
