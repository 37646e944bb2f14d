/*
 * Forwards a boolean to the shared Analytics instance's send call as its force argument.
 */
package com.dalsaza.lite

import com.dalsaza.lite.data.Analytics

object AnalyticsFlagCallback : (Boolean) -> Unit {
    override fun invoke(force: Boolean) {
        Analytics.getInstance().send(force)
    }
}
