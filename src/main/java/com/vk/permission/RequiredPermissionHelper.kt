/*
 * Runs a check, request and fallback flow for a set of runtime permissions, on behalf of either an
 * Activity or a FragmentImpl. The host calls checkPermissions, which either calls onFinished at
 * once or starts a request. The host then forwards the system result to
 * onRequestPermissionsResult, and EasyPermissions routes it to onPermissionsGranted or
 * onPermissionsDenied. On denial, a stub view is put into the container if there is one; otherwise
 * the flow goes straight to the settings dialog or a forced re-request. A return from the settings
 * screen arrives through onActivityResult. The returnedFromSettings flag and the container's child
 * count are the only state shared between these steps.
 */
package com.vk.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import com.vk.core.fragments.FragmentImpl
import com.vk.core.ui.themes.VKThemeHelper
import pub.devrel.easypermissions.EasyPermissions

/**
 * Контроллер отображения отсутствия разрешений (см. [checkPermissions]) на экране.
 *
 * При помощи [Factory] создайте экземпляр помощника и вызывайте его методы из Activity/Fragment:
 * - [checkPermissions] для проверки и запроса разрешений
 * - [onActivityResult] в onActivityResult(..) (необходимо переопределить в Activity/Fragment)
 * - [onRequestPermissionsResult] в onRequestPermissionsResult(..) (необходимо переопределить в Activity/Fragment)
 *
 * Передайте колбэк, вызываемый по завершении проверки/запроса разрешений,
 * все UI компоненты будут добавлены в ViewGroup (container), передаваемый в [Factory.create].
 *
 * Вид stub-а ([PermissionStubView]) задаётся цветами, передаваемыми в конструктор.
 */
class RequiredPermissionHelper internal constructor(
    private val activity: Activity?,
    private val fragment: FragmentImpl?,
    private val container: FrameLayout?,
    private val messageResId: Int,
    private val settingsRequestCode: Int,
    private val requestCode: Int,
    private val requiredPermissions: Array<String>,
    private val permissionsToRequest: Array<String>,
    private val onFinished: (() -> Unit)?,
    private val recheckOnResult: Boolean,
    @ColorRes private val backgroundColor: Int,
    @ColorRes private val messageColor: Int,
    @ColorRes private val buttonColor: Int,
    private val buttonBackground: Int
) : EasyPermissions.PermissionCallbacks {

    /**
     * Set only in onActivityResult. It lets the next requestPermissions call go ahead even while
     * the stub is shown, and every requestPermissions call clears it again, so it counts for one
     * request at most.
     */
    private var returnedFromSettings = false

    //region LifecycleNotifiers
    /** @see EasyPermissions.onRequestPermissionsResult */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // The host may forward every permission result, so results with another code are dropped
        // before they reach the EasyPermissions dispatch and this object's callbacks.
        if (this.requestCode != requestCode) return
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /* Колбэк EasyPermissions.PermissionCallbacks: показывает stub или открывает настройки */
    override fun onPermissionsDenied(requestCode: Int, list: MutableList<String>) {
        if (this.requestCode != requestCode) return
        // If the fragment is no longer attached, nothing resolves and the callback ends silently,
        // without calling onFinished.
        val activity: Activity = resolveActivity() ?: return
        // When PermissionHelper finds none of requiredPermissions denied, the flow counts as done,
        // even if some extra entry of permissionsToRequest was refused.
        if (!PermissionHelper.hasDeniedPermissions(activity, requiredPermissions)) {
            onFinished?.invoke()
            return
        }
        // Without a container there is nowhere to show the stub, so the user goes to the settings
        // dialog or gets a forced re-request.
        if (container == null) openAppSettingsIfDenied()
        else showPermissionsStub()
    }

    /* Колбэк EasyPermissions.PermissionCallbacks: скрывает stub и завершает проверку */
    override fun onPermissionsGranted(requestCode: Int, list: MutableList<String>) {
        if (this.requestCode != requestCode) return
        // Removes any stub left from an earlier denial before the caller continues.
        hideContainer()
        onFinished?.invoke()
    }

    /**
     *  @see [Activity.onActivityResult]
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Возврат из экрана настроек приложения
        if (requestCode != settingsRequestCode) return
        // Set before the recheck so that requestPermissions goes ahead even though the stub may
        // still be attached to the container.
        returnedFromSettings = true
        // With recheckOnResult false, returning from settings only removes the stub, and
        // onFinished is not called here.
        if (recheckOnResult) checkPermissions()
        // Runs after the recheck, so the stub is removed even when a new request was just sent. A
        // later denial can show it again.
        hideContainer()
    }
    //endregion

    /**
     * Проверяет разрешения: если они выданы, вызывает onFinished, иначе запрашивает их.
     */
    fun checkPermissions() {
        val context: Context = resolveActivity() ?: return
        if (PermissionHelper.hasPermissions(context, requiredPermissions))
            onFinished?.invoke()
        else requestPermissions(false)
    }

    //region Permissions handling
    private fun requestPermissions(force: Boolean) {
        // Worked case: a stub is attached (childCount 1), force is false and returnedFromSettings
        // is false, so no request is made and the stub stays as the prompt. Calls from
        // openAppSettingsIfDenied pass force=true.
        if (!isContainerShowing() || force || returnedFromSettings) {
            // The Activity is used when present; the fragment is used only when no Activity was
            // given.
            activity?.let { PermissionHelper.requestPermissions(it, requestCode, permissionsToRequest, messageResId) }
                ?: fragment?.let { PermissionHelper.requestPermissions(it, requestCode, permissionsToRequest, messageResId) }
        }
        // Cleared whether or not a request was actually sent.
        returnedFromSettings = false
    }

    /**
     * Prefers the Activity passed in, and falls back to the fragment's host Activity, which can be
     * null.
     */
    private fun resolveActivity(): Activity? =
        activity ?: fragment?.activity

    private fun hideContainer() {
        container?.visibility = View.GONE
        // Removing the children matters, not just hiding them: isContainerShowing counts children
        // and ignores visibility.
        container?.removeAllViews()
    }

    /**
     * A null container counts as zero children, so this reports false.
     */
    private fun isContainerShowing(): Boolean =
        (container?.childCount ?: 0) > 0

    private fun openAppSettingsIfDenied() {
        val activity = resolveActivity() ?: return
        // When the denial is permanent, asking again cannot show the system dialog. The settings
        // dialog carries settingsRequestCode so that the return is handled by onActivityResult.
        val isDenied = PermissionHelper.isPermanentlyDenied(activity, requiredPermissions.toList())

        // Если в доступе отказано навсегда, то открываем настройки приложения
        if (isDenied) {
            this.activity?.let { PermissionHelper.appSettingsDialogBuilder(it).setRequestCode(settingsRequestCode).build().show() }
                ?: fragment?.let { PermissionHelper.appSettingsDialogBuilder(it).setRequestCode(settingsRequestCode).build().show() }
        } else
            requestPermissions(true)
    }

    private fun showPermissionsStub() {
        val activity = resolveActivity() ?: return
        // Clears the container so that each denial leaves exactly one stub as its child.
        hideContainer()

        val screen = PermissionStubView(activity).apply {
            setMessageTextResId(messageResId)
            applyStyle(backgroundColor, messageColor, buttonColor, buttonBackground)
            // The stub's button reuses the same branch: settings if the denial is permanent,
            // otherwise a forced re-request that bypasses the stub check.
            setGrantAccessAction { openAppSettingsIfDenied() }
        }

        // The view is made visible because hideContainer may have left it GONE.
        container?.visibility = View.VISIBLE
        // Поглощаем клики по контейнеру
        container?.setOnClickListener { }
        container?.addView(screen)
    }
    //endregion

    companion object Factory {
        /** Создаёт экземпляр [RequiredPermissionHelper] */
        fun create(
            activity: Activity?,
            fragment: FragmentImpl?,
            container: FrameLayout?,
            messageResId: Int,
            settingsRequestCode: Int,
            requestCode: Int,
            requiredPermissions: Array<String>,
            permissionsToRequest: Array<String>,
            onFinished: (() -> Unit)?,
            recheckOnResult: Boolean
        ): RequiredPermissionHelper =
            RequiredPermissionHelper(
                activity = activity,
                fragment = fragment,
                container = container,
                messageResId = messageResId,
                settingsRequestCode = settingsRequestCode,
                requestCode = requestCode,
                requiredPermissions = requiredPermissions,
                permissionsToRequest = permissionsToRequest,
                onFinished = onFinished,
                recheckOnResult = recheckOnResult,
                backgroundColor = R.color.muted_black,
                messageColor = R.color.white,
                buttonColor = R.color.muted_black,
                buttonBackground = R.drawable.vkui_bg_button_white
            )

        /** Создаёт экземпляр [RequiredPermissionHelper] с цветами текущей темы */
        fun createWithThemeColors(
            activity: Activity?,
            fragment: FragmentImpl?,
            container: FrameLayout?,
            messageResId: Int,
            settingsRequestCode: Int,
            requestCode: Int,
            requiredPermissions: Array<String>,
            permissionsToRequest: Array<String>,
            onFinished: (() -> Unit)?,
            recheckOnResult: Boolean
        ): RequiredPermissionHelper =
            RequiredPermissionHelper(
                activity = activity,
                fragment = fragment,
                container = container,
                messageResId = messageResId,
                settingsRequestCode = settingsRequestCode,
                requestCode = requestCode,
                requiredPermissions = requiredPermissions,
                permissionsToRequest = permissionsToRequest,
                onFinished = onFinished,
                recheckOnResult = recheckOnResult,
                backgroundColor = VKThemeHelper.resolveColorRes(R.attr.background_content),
                messageColor = VKThemeHelper.resolveColorRes(R.attr.text_subhead),
                buttonColor = VKThemeHelper.resolveColorRes(R.attr.button_primary_foreground),
                buttonBackground = R.drawable.vkui_bg_button_primary
            )
    }
}
