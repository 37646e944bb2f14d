/*
 * Animates the viewer to plainProperties and makes its layout opaque. The trailing callback
 * attaches the delegate, ends the current page, clears runningAnimator, sets showing and zeroes
 * the alpha of the current item when its page is visible.
 */
package com.vk.photoviewer

internal class PhotoViewerShowAction(
    private val viewer: PhotoViewer
) : () -> Unit {

    override fun invoke() {
        viewer.animateWithCallbacks(viewer.plainProperties, { viewer.viewerLayout.alpha = 1F }) {
            with(viewer) {
                delegate.onAttached(this)
                adapter.onPageEnd(currentIndex)
                runningAnimator = null
                showing = true
                if (showing && adapter.isPageVisible(currentIndex)) {
                    setItemAlpha(0F, currentIndex)
                }
            }
        }
    }

}
