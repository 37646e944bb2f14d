/*
 * Vertical view showing a payment QR code, with a switch that chooses between a regular and a
 * big-amount variant. prepareQrCodes builds both payment strings and renders each one
 * asynchronously through QRUtils with its own logo. Each rendered bitmap is cached in its own
 * field. The switch listener and each finished render call updateImage, which shows the cached
 * bitmap that matches the switch.
 */
package com.vk.qrcode

import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.LifecycleOwner
import com.vk.core.util.toActivity
import com.vk.extensions.bind
import com.dalsaza.lite.R

class VkPayQRView(context: Context): LinearLayout(context) {

    private val qrImage: ImageView
    private val bigAmountSwitch: SwitchCompat
    /**
     * Both stay null until their render delivers, so updateImage may set a null bitmap and leave
     * the image empty.
     */
    private var regularBitmap: Bitmap? = null
    private var bigAmountBitmap: Bitmap? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.vkpay_qr_layout, this)
        orientation = LinearLayout.VERTICAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        gravity = Gravity.CENTER_HORIZONTAL
        qrImage = findViewById(R.id.iv_qr)
        bigAmountSwitch = findViewById(R.id.switch_big_amount)

        // Only swaps between the cached bitmaps; toggling never starts a new render.
        bigAmountSwitch.setOnCheckedChangeListener { _, isChecked ->
            updateImage(isChecked)
        }
    }

    private fun generateQrCode(data: String, bigAmount: Boolean, function: ((Bitmap) -> Unit)?){
        val logo = if (bigAmount) R.drawable.vkpay_big_amount else R.drawable.vkpay_regular

        val disposable = QRUtils.Builder(context).apply {
            setText(data)
            addLogo(logo)
        }
                .rxBitmap()
                .subscribe(function?.let { VkPayQRViewSubscriber(it) })

        (context?.toActivity() as? LifecycleOwner)?.let {
            // Passes the subscription to bind with the activity as owner, only when the activity
            // implements LifecycleOwner.
            disposable.bind(it)
        }

    }

    private fun updateImage(isChecked: Boolean) {
        qrImage.setImageBitmap(if (isChecked) bigAmountBitmap else regularBitmap)
    }

    fun prepareQrCodes(vkId: Long, phone: String, name: String) {
        val regular = QRCodeData.buildPaymentString(phone, name, vkId, false)
        val big = QRCodeData.buildPaymentString(phone, name, vkId, true)
        // The two renders may finish in either order. Each callback reads the switch's current
        // state, so the visible image is refreshed whenever its matching bitmap arrives.
        generateQrCode(regular, false) {
            regularBitmap = it
            updateImage(bigAmountSwitch.isChecked)
        }
        generateQrCode(big, true) {
            bigAmountBitmap = it
            updateImage(bigAmountSwitch.isChecked)
        }
    }
}
