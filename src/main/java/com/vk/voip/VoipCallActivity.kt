package com.vk.voip

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import b.h.v.RxBus
import com.dalsaza.lite.R

/**
 * The call's screen: the full call view, over the lock screen. Back (or its button) leaves the call
 * going in its floating view; the screen closes when the call ends.
 */
class VoipCallActivity : AppCompatActivity() {
    /** The screen was shown or hidden. */
    class VisibilityEvent(val isVisible: Boolean)

    /** The call is to go on in its floating view. */
    class PipRequestEvent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (VoipViewModel.isIdle()) return finish()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        }
        val callView = VoipCallView(this, false)
        callView.closeCallback = { finish() }
        callView.pipCallback = { minimize() }
        callView.showShieldCallback = { AlertDialog.Builder(this).setTitle(R.string.voip_shield_title).setMessage(it).setPositiveButton(android.R.string.ok, null).show() }
        callView.ensureMasksPermissionsCallback = { done ->
            val granted = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
            if (!granted) ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 0)
            done(granted)
        }
        setContentView(callView)
    }

    override fun onStart() {
        super.onStart()
        updateVisibility(true)
    }

    override fun onStop() {
        updateVisibility(false)
        super.onStop()
    }

    @Deprecated("the call goes on in its floating view")
    override fun onBackPressed() = minimize()

    private fun minimize() {
        updateVisibility(false)
        RxBus.getInstance().publish(PipRequestEvent())
        finish()
    }

    private fun updateVisibility(visible: Boolean) {
        if (isVisible == visible) return
        isVisible = visible
        RxBus.getInstance().publish(VisibilityEvent(visible))
    }

    companion object {
        /** Whether the call's screen shows. */
        var isVisible = false
            private set
    }
}
