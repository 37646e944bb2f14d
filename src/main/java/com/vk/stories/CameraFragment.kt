/*
 * Hosts a camera view in a full-screen fragment and forwards lifecycle, permission, back-press and
 * activity-result events to it. In onCreate it reads CameraParams from the arguments, builds the
 * view and registers itself with the activity's ResulterProvider. When the params are in
 * code-reader mode, a scan listener wraps each non-blank result in an intent and passes it to the
 * view's deliverResult. onCameraResult and onCameraClose end the fragment. The companion's
 * navigator stores the params under the argument key that onCreate reads, and scannedCode reads
 * the text back from a result intent.
 */
package com.vk.stories

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.zxing.client.result.ParsedResult
import com.vk.cameraui.BaseCameraUIView
import com.vk.cameraui.CameraUI
import com.vk.cameraui.builder.CameraBuilder
import com.vk.cameraui.builder.CameraParams
import com.vk.cameraui.mvp.BaseView
import com.vk.core.extensions.setupWindow
import com.vk.core.fragments.FragmentImpl
import com.vk.navigation.ActivityResulter
import com.vk.navigation.Navigator
import com.vk.navigation.ResulterProvider
import com.vk.navigation.markers.FragmentWithCustomOrientation
import com.vk.navigation.markers.FragmentWithCustomStatusBar
import com.vk.navigation.markers.FragmentWithoutBottomMenuBar
import com.vk.navigation.markers.FragmentWithoutStatusBar
import pub.devrel.easypermissions.EasyPermissions

class CameraFragment :
    FragmentImpl(),
    FragmentWithoutBottomMenuBar,
    FragmentWithoutStatusBar,
    FragmentWithCustomStatusBar,
    FragmentWithCustomOrientation,
    CameraUI.Listener,
    EasyPermissions.PermissionCallbacks,
    ActivityResulter {

    companion object {
        /**
         * Reads the extra under the same key that createResultIntent writes, so it returns null
         * for any intent that this fragment did not build.
         */
        val Intent.scannedCode: String?
            get() {
                return getStringExtra("CODE_READER_RESULT")
            }

        /**
         * Puts the scanned text into a blank intent under the key that scannedCode reads; if the
         * two keys differ, callers get null.
         */
        private fun createResultIntent(s: String): Intent {
            val resultIntent = Intent()
            resultIntent.putExtra("CODE_READER_RESULT", s)
            return resultIntent
        }

        /**
         * The navigator puts these QR-mode params into its arguments, and onCreate reads them from
         * there.
         */
        fun newNavigator(): CameraFragmentNavigator {
            return CameraFragmentNavigator(CameraBuilder("", "").apply { enableQrMode() }.build())
        }
    }

    /**
     * Created in onCreate; every other override reads it, so none of them may run before onCreate.
     */
    private lateinit var cameraUIView: BaseCameraUIView
    /**
     * Set once in onCreate and kept so that later callbacks can re-read the mode, sub-mode and
     * code-reader flag.
     */
    private var params: CameraParams? = null
    /**
     * Used only to defer mode setup in onResume; onDestroy clears its queue so that no posted
     * block runs against a destroyed view.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val backgroundColor = Color.BLACK

    override fun getOrientation(): Int {
        // The orientation comes from the view rather than from a value fixed here.
        return cameraUIView.lockedOrientation
    }

    override fun getStatusBarColor(): Int {
        return backgroundColor
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        cameraUIView.onPermissionsGranted(requestCode, perms)
    }

    /**
     * A null intent finishes with only the code, otherwise the intent goes back to the caller with
     * the code.
     */
    override fun onCameraResult(resultCode: Int, data: Intent?) {
        if (data == null) {
            finishWithResultCode(resultCode)
        } else {
            finishWithResult(resultCode, data)
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        cameraUIView.onPermissionsDenied(requestCode, perms)
    }

    override fun onBackPressed(): Boolean {
        return cameraUIView.onBackPressed()
    }

    override fun onCameraClose(withResult: Boolean) {
        // prepareClose runs before either exit path; if the fragment cannot finish itself, the
        // activity's back press closes it.
        prepareClose(withResult)
        if (this.canFinish()) {
            finish()
        } else {
            activity?.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        cameraUIView.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was started without arguments; CameraFragmentNavigator always
        // supplies them.
        val arguments = arguments!!
        params = arguments.getParcelable<CameraParams>("camera_params")
        val params = this.params!!
        // Only code reader mode returns the scanned text as the result
        val qrListener = if (params.isCodeReader()) {
            { result: ParsedResult ->
                val scanResult = result.toString()
                // Blank text such as "  " delivers nothing. The cast to CameraUI.View only happens
                // when a scan arrives, after cameraUIView has been assigned below.
                if (!scanResult.isBlank()) {
                    (cameraUIView as CameraUI.View).deliverResult(
                        true, Activity.RESULT_OK,
                        createResultIntent(scanResult)
                    )
                }
            }
        } else null
        // qrListener is null outside code-reader mode, so no scan callback is installed. After
        // creation, the presenter, if present, gets the take-photo mode from the params.
        cameraUIView = CameraUI.createView(
            activity!!,
            params,
            false,
            false,
            this,
            qrListener
        ).apply {
            ((this as BaseView<*>).presenter as CameraUI.Presenter?)?.setTakePhotoMode(params.getMode())
        }
        (activity as? ResulterProvider)?.addResulter(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Returns the view already built in onCreate instead of inflating one, which relies on
        // onCreate having run first.
        return cameraUIView
    }

    override fun onDestroy() {
        ((cameraUIView as BaseView<*>).presenter as CameraUI.Presenter?)
            ?.run { setTakePhotoMode(params!!.getMode()) }

        (activity as? ResulterProvider)?.removeResulter(this)
        // A null token removes every pending callback and message, including the mode-setup block
        // posted in onResume.
        mainHandler.removeCallbacksAndMessages(null)
        // The view is destroyed after the handler is cleared and before super.onDestroy, so no
        // queued work reaches it afterwards.
        cameraUIView.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        cameraUIView.onPause()
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        cameraUIView.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        cameraUIView.onResume()
        activity?.setupWindow()
        // Mode setup is posted to the next main-loop pass. It runs only when a presenter exists
        // and its state is not yet started, so a running camera keeps its current mode.
        mainHandler.post {
            val presenter = (cameraUIView as BaseView<*>).presenter as CameraUI.Presenter?

            if (presenter != null && !presenter.state.isStarted()) {
                presenter.setModes(params?.getMode(), params?.getSubMode())
            }
        }

    }

    override fun onStart() {
        super.onStart()
        cameraUIView.onStart()
        // Starting the code reader here pairs with stopping it in onStop; a null params gives
        // false, so nothing starts.
        if (params?.isCodeReader() == true) {
            cameraUIView.startCodeReader()
        }
    }

    override fun onStop() {
        super.onStop()
        cameraUIView.onStop()
        if (params?.isCodeReader() == true) {
            cameraUIView.stopCodeReader()
        }
    }

    /**
     * Stores the params in the navigator's arguments under "camera_params", the key that onCreate
     * reads back.
     */
    class CameraFragmentNavigator(params: CameraParams) :
        Navigator(CameraFragment::class.java) {
        init {
            args.putParcelable("camera_params", params)
        }
    }
}
