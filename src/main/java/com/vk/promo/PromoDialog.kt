/*
 * Shows a promo controller's view in a dialog that cannot be cancelled, instead of a full screen.
 * show() locks the host activity to portrait and builds the view into an inflated container. It
 * then hands the dialog to a DialogNavigator, so the view's close() can dismiss the dialog and
 * release the orientation lock. A one-shot global layout listener caps the dialog window at 400 dp
 * once its decor view has been laid out.
 */
package com.vk.promo

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.vk.core.drawable.VkUiDrawableHelper
import com.vk.core.util.Screen
import com.vk.core.util.toActivity

class PromoDialog {
    companion object {
        /**
         * Evaluated once, when the companion object is first used.
         */
        private val maxWidth: Int = Screen.dp(400)
    }

    class DialogPresenter(private val controller: PromoViewController) {

        private class DialogWidthListener(private val window: Window) : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                val decorView = window.decorView
                // Only a window laid out at least maxWidth wide is narrowed. For example, with
                // maxWidth at 1000 px, a 1080 px decor view gets width 1000, while a 900 px one is
                // left unchanged. If maxWidth is wider than the screen, MATCH_PARENT is used
                // instead.
                if (decorView.width >= PromoDialog.maxWidth) {
                    val width = if (PromoDialog.maxWidth > Screen.getWidth()) ViewGroup.LayoutParams.MATCH_PARENT else PromoDialog.maxWidth
                    val layoutParams = WindowManager.LayoutParams()
                    // copyFrom keeps all other window attributes, so only the width changes.
                    layoutParams.copyFrom(window.attributes)
                    layoutParams.width = width
                    window.attributes = layoutParams
                }

                // The listener removes itself after the first layout pass, so the width rule is
                // applied at most once.
                decorView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        }

        fun show(context: Context) {
            val inflater = LayoutInflater.from(context)
            val root = inflater.inflate(R.layout.promo_dialog_container, null, false) as ViewGroup
            val activity = context.toActivity()
            // If no Activity is behind the context, no dialog is shown and the orientation is
            // untouched.
            if (activity != null) {
                val dialogNavigator = DialogNavigator(activity)

                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                val dialog: AlertDialog = AlertDialog.Builder(context)
                    .setView(root.also { controller.createView(inflater, it, dialogNavigator) })
                    .setCancelable(false)
                    .show()

                // The dialog exists only after show() returns, so the navigator receives it here.
                // A close() made before this line finds no dialog and only resets the orientation.
                dialogNavigator.setDialog(dialog)

                dialog.window?.apply {
                    setBackgroundDrawable(VkUiDrawableHelper.createDialogBackground())
                    this.decorView.viewTreeObserver.addOnGlobalLayoutListener(
                        DialogPresenter.DialogWidthListener(this)
                    )
                }
            }
        }
    }

    private class DialogNavigator(private val activity: Activity) : PromoNavigator {

        private var dialog: AlertDialog? = null

        fun setDialog(dialog: AlertDialog) {
            this.dialog = dialog
        }

        override fun showController(controller: PromoViewController) {
        }

        override fun close() {
            // The orientation is reset before dismissing, so the activity is unlocked even when no
            // dialog was set.
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            dialog?.dismiss()
        }
    }
}
