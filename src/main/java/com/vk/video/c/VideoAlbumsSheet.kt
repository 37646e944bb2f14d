/*
 * Builds and shows a themed bottom sheet for a video's albums. buildDialog puts a
 * negative/positive button row on top, a one-line title strip as the footer and the view of a
 * VideoAlbumsController as the content. configureAndShow then sets the sheet's width and peek
 * height and registers a lifecycle listener that resizes the sheet when the configuration changes.
 * It also hooks the optional show and dismiss callbacks and shows the dialog. Dismissing the
 * dialog removes that listener again, so each shown sheet keeps its resize listener only while it
 * is open.
 */
package com.vk.video.c

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import com.vk.bridges.AuthBridge
import com.vk.common.view.VKBottomSheetButtonsView
import com.vk.core.ui.Font
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.Dismissable
import com.vk.core.util.Screen
import com.vk.core.widget.LifecycleHandler
import com.vk.core.widget.LifecycleListener
import com.vk.dto.common.VideoFile
import com.vk.navigation.ModalDialogCallback
import com.vk.video.VideoAlbumsController
import com.dalsaza.lite.R
import com.dalsaza.lite.k0.VKBottomSheetDialog
import com.dalsaza.lite.ui.BadooTextView

class VideoAlbumsSheet {
    companion object {

        /**
         * Takes the smaller of the 512 dp cap and the screen width. A 360 dp wide screen gives 360
         * dp in pixels, while an 800 dp wide screen is capped at 512 dp.
         */
        private fun calcSheetWidth(configuration: Configuration): Int {
            return Math.min(VideoActionsSheet.MAX_HEIGHT, Screen.dpToPx(configuration.screenWidthDp))
        }

        /**
         * Shows a bottom sheet with the video albums list
         */
        fun showAlbumsSheet(activity: Activity, file: VideoFile, dark: Boolean = true): Dialog {
            // Uses the current user as owner and passes no callback, so nothing is notified on
            // show or dismiss.
            val dialog = buildDialog(activity, file, AuthBridge.getInstance().getUserId(), dark)

            configureAndShow(activity, dialog, null)
            return dialog
        }

        /**
         * An ownerId of 0 falls back to the current user inside buildDialog.
         */
        fun showAlbumsSheetWithCallback(activity: Activity,
                                        file: VideoFile, ownerId: Int, dark: Boolean,
                                        callback: ModalDialogCallback?): Dismissable {
            val dialog = buildDialog(activity, file, ownerId, dark)

            return configureAndShow(activity, dialog, callback)
        }

        /**
         * The peek height is half the screen height, so a 1920 px screen peeks at 960 px. The
         * listeners are set before show(), so the show callback fires for this showing.
         */
        fun configureAndShow(activity: Activity, dialog: VKBottomSheetDialog, callback: ModalDialogCallback?): Dismissable {
            val initialConfiguration = activity.resources.configuration

            dialog.apply {
                setMaxWidth(calcSheetWidth(initialConfiguration))
                setPeekHeight(Screen.getHeight() * 5 / 10)
            }

            // region handle activity configuration changes

            val configListener = DialogConfigListener(dialog)
            val handler = LifecycleHandler.install(activity)
            // This listener stays registered until DismissCallbackListener removes it.
            handler.addListener(configListener)

            dialog.setOnShowListener(ShowCallbackListener(callback))
            dialog.setOnDismissListener(DismissCallbackListener(callback, handler, configListener))

            // endregion

            dialog.show()

            return dialog
        }

        fun buildDialog(activity: Context, file: VideoFile, ownerId: Int, dark: Boolean): VKBottomSheetDialog {
            val context = ContextThemeWrapper(activity, R.style.BottomSheet)

            // Uses the same half-screen formula as the peek height, so the controller's height
            // matches what the sheet first reveals.
            val bottomSheetHeight = Screen.getHeight() * 5 / 10
            // ownerId 0 means the current user
            val albumsController = VideoAlbumsController(context, if (ownerId != 0) ownerId else AuthBridge.getInstance().getUserId(), file)
            albumsController.setHeight(bottomSheetHeight)

            // The light theme is chosen only when dark is false and the app theme is not dark.
            val theme = if (dark || VKThemeHelper.isDarkTheme()) {
                R.style.VideoBottomSheetNoActionTheme
            } else {
                R.style.VideoBottomSheetLightNoActionTheme
            }

            val bottomDialog = VKBottomSheetDialog(context, theme)
            // Built on VKThemeHelper's themed context rather than the BottomSheet wrapper used for
            // the other views.
            val buttonsView = VKBottomSheetButtonsView(VKThemeHelper.themedContext())
            buttonsView.setNegativeClickListener(ClickDismissListener(bottomDialog, albumsController, context))
            buttonsView.setPositiveClickListener(PositiveClickListener(bottomDialog, albumsController, context))

            val titleView = BadooTextView(context)
            titleView.text = activity.getString(R.string.my_albums)
            // This 56 dp height equals the content's bottom margin below, which keeps the footer
            // from covering the albums list.
            titleView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Screen.dpToPx(56))
            titleView.setPadding(Screen.dpToPx(16), 0, Screen.dpToPx(16), 0)
            titleView.ellipsize = TextUtils.TruncateAt.END
            titleView.gravity = Gravity.CENTER_VERTICAL
            titleView.typeface = Font.titleTypeface()
            titleView.setBackgroundColor(VKThemeHelper.resolveColor(R.attr.field_background))
            titleView.setTextColor(VKThemeHelper.resolveColor(R.attr.text_link))
            titleView.textSize = 16f
            titleView.maxLines = 1

            bottomDialog.setTitleText(activity.getString(R.string.my_albums))
            bottomDialog.setTopView(buttonsView)
            bottomDialog.setFooterView(titleView)
            val marginLayoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            marginLayoutParams.bottomMargin = Screen.dpToPx(56)
            bottomDialog.setContentView(albumsController.createView(), marginLayoutParams)
            return bottomDialog
        }

        /**
         * Recomputes the peek height from the current screen height and the width from the new
         * configuration.
         */
        class DialogConfigListener(private val dialog: VKBottomSheetDialog) : LifecycleListener() {
            override fun onConfigurationChanged(newConfiguration: Configuration) {
                dialog.setPeekHeight(Screen.getHeight() * 5 / 10)
                dialog.setMaxWidth(calcSheetWidth(newConfiguration))
            }
        }

        /**
         * Takes the controller and context without using them, so this button dismisses the sheet
         * without saving.
         */
        private class ClickDismissListener
        internal constructor(private val dialog: VKBottomSheetDialog, albumsController: VideoAlbumsController, context: ContextThemeWrapper) : View.OnClickListener {

            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        }

        private class PositiveClickListener
        /**
         * Saves before dismissing, so the dismiss callback runs only after saveChanges has been
         * called.
         */
        internal constructor(private val dialog: VKBottomSheetDialog, private val albumsController: VideoAlbumsController, private val context: ContextThemeWrapper) : View.OnClickListener {

            override fun onClick(v: View?) {
                albumsController.saveChanges(context)
                dialog.dismiss()
            }
        }

        private class ShowCallbackListener(private val callback: ModalDialogCallback?) : DialogInterface.OnShowListener {

            override fun onShow(dialog: DialogInterface?) {
                // Uses the same tag as the dismiss callback so both events can be matched.
                callback?.onDialogShown("menu_video_albums_dialog")
            }
        }

        private class DismissCallbackListener(private val callback: ModalDialogCallback?,
                                              private val handler: LifecycleHandler,
                                              private val listener: DialogConfigListener)
            : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                callback?.onDialogDismissed("menu_video_albums_dialog")
                // Removing the listener stops later configuration changes from resizing a
                // dismissed dialog.
                handler.removeListener(listener)
            }
        }
    }
}
