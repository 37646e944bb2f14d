package com.vk.navigation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dalsaza.lite.FragmentWrapperActivity

/** Opens a fragment with its arguments in the activity that hosts fragments, under the tab it is opened from. */
open class Navigator(private val fragmentClass: Class<out Fragment>) {
    @JvmField
    val args = Bundle()
    private var tryAnimation = true

    constructor(fragmentClass: Class<out Fragment>, args: Bundle) : this(fragmentClass) {
        this.args.putAll(args)
    }

    /** Opens it for a screen that signs in by itself (with a token it is given); no screen of this build checks the sign-in. */
    fun setSkipAuth(skipAuth: Boolean) = apply { args.putBoolean(KEY_SKIP_AUTH, skipAuth) }

    /** Whether the screen may come in with the activity's transition; false opens it at once. */
    /** Where the screen was opened from, for the statistics. */
    fun withRef(ref: String?) = apply { args.putString(NavigatorKeys.REF, ref) }

    fun setTryAnimation(tryAnimation: Boolean) = apply { this.tryAnimation = tryAnimation }

    fun open(context: Context) {
        context.startActivity(createIntent(context))
        if (!tryAnimation) (context as? android.app.Activity)?.overridePendingTransition(0, 0)
    }

    fun open(fragment: Fragment) = open(fragment.requireContext())

    /** Opens it for a result, which comes to the fragment's onActivityResult under requestCode. */
    fun startForResult(fragment: Fragment, requestCode: Int) = fragment.startActivityForResult(createIntent(fragment.requireContext()), requestCode)

    /** Opens it for a result, which comes to the activity's onActivityResult under requestCode. */
    fun startForResult(activity: android.app.Activity, requestCode: Int) = activity.startActivityForResult(createIntent(activity), requestCode)

    /** The fragment with its arguments, for a host of its own (a dialog's). */
    fun createFragment(): Fragment = fragmentClass.newInstance().apply { arguments = args }

    fun createIntent(context: Context): Intent = Intent(context, FragmentWrapperActivity::class.java)
        .putExtra(KEY_FRAGMENT, fragmentClass.name)
        .putExtra(KEY_ARGS, args)
        .putExtra(KEY_TAB, (context as? NavigationDelegateProvider)?.navigationDelegate?.tabClass)
        .addFlags(if (context is android.app.Activity) 0 else Intent.FLAG_ACTIVITY_NEW_TASK)

    companion object {
        const val KEY_FRAGMENT = "navigator_fragment"
        const val KEY_ARGS = "navigator_args"
        const val KEY_TAB = "navigator_tab"
        const val KEY_SKIP_AUTH = "navigator_skip_auth"
    }
}
