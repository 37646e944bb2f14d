/*
 * Stand-in for the camera's view (the camera module and the device's camera are not here): a black
 * screen. As a code reader its frame is a picture the user picks: zxing reads the code in it, which
 * goes to the reader's listener; Back, a cancelled pick or a picture without a code close it.
 */
package com.vk.cameraui

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.widget.FrameLayout
import com.dalsaza.lite.R
import com.google.zxing.client.result.ParsedResult
import com.google.zxing.client.result.ResultParser
import com.vk.cameraui.builder.CameraBuilder
import com.vk.cameraui.mvp.BaseView
import com.vk.core.util.ToastUtils

class BaseCameraUIView(
    private val activity: Activity,
    private val listener: CameraUI.Listener,
    private val qrListener: ((ParsedResult) -> Unit)?
) : FrameLayout(activity), CameraUI.View, BaseView<CameraUI.Presenter> {
    override val presenter = CameraUI.Presenter()

    val lockedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

    init {
        setBackgroundColor(Color.BLACK)
    }

    /** Reads a code from a picture the user picks; once at a time. */
    fun startCodeReader() {
        if (presenter.state.isStarted()) return
        presenter.state = CameraUI.State.STARTED
        activity.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_FRAME)
    }

    fun stopCodeReader() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != PICK_FRAME) return
        presenter.state = CameraUI.State.IDLE
        val uri = data?.data?.takeIf { resultCode == Activity.RESULT_OK } ?: return listener.onCameraClose(false)
        val code = CameraBuilder.CodeReader.readCode(activity, uri)
        if (code == null) {
            ToastUtils.showToast(R.string.qr_not_found)
            return listener.onCameraClose(false)
        }
        qrListener?.invoke(ResultParser.parseResult(code))
    }

    override fun deliverResult(finish: Boolean, resultCode: Int, data: Intent?) {
        listener.onCameraResult(resultCode, data)
    }

    fun onBackPressed(): Boolean {
        listener.onCameraClose(false)
        return true
    }

    /** No device camera: nothing asks for its permission, opens or closes it. */
    fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }

    fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    }

    fun onStart() {
    }

    fun onResume() {
    }

    fun onPause() {
    }

    fun onStop() {
    }

    fun onDestroy() {
    }

    companion object {
        private const val PICK_FRAME = 7
    }
}
