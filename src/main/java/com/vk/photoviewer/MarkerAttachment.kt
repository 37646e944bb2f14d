package com.vk.photoviewer

/** A position picked on the image, as fractions of its width and height. */
data class MarkerAttachment(val x: Float, val y: Float)
