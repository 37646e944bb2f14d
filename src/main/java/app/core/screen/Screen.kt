package app.core.screen

import android.app.Activity

/** A screen as its presenter sees it: the activity it is shown in. */
interface Screen {
    val context: Activity?
}
