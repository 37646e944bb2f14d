package com.dalsaza.lite.im.bridge.contentprovider

/**
 * Stand-in for the messenger module's push helper: while the companion messenger takes over, it
 * gets the account's pushes and calls, and this app skips them.
 */
object ImPushHelper {
    fun shouldSkipPush(userId: Int) = ImCompanionHelper.isCompanionModeEnabled()
}
