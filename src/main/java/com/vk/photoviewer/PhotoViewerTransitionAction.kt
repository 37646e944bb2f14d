/*
 * Starts the current page on the adapter, then animates previewView to transform(anim) over the
 * viewer's animDuration, forwarding onStart and onFinish to that animation.
 */
package com.vk.photoviewer

internal class PhotoViewerTransitionAction(
    private val viewer: PhotoViewer,
    private val previewView: ClippingImageView,
    private val transform: (Properties) -> Properties,
    private val anim: Properties,
    private val onStart: () -> Unit,
    private val onFinish: () -> Unit
) : () -> Unit {

    override fun invoke() {
        viewer.adapter.onPageStart(viewer.currentIndex)
        viewer.animateTransition(previewView, transform(anim), viewer.animDuration, { onStart() }, { onFinish() })
    }
}
