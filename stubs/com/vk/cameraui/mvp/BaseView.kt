/* Stand-in for the camera module's view contract (the camera module is not in this project): a view with its presenter. */
package com.vk.cameraui.mvp

interface BaseView<P> {
    val presenter: P?
}
