/*
 * Stand-in for the messenger module's actions (the messenger is not in this project): the
 * messenger app's entry, by which the app looks for it on the device.
 */
package com.vk.im.ui.bridges

import android.content.ComponentName

object ImActionBridge {
    val messengerComponentName = ComponentName("messenger.standin", "messenger.standin.MainActivity")
}
