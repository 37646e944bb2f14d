/*
 * A bottom-sheet scroll view that shows a generated QR bitmap, lets the user save it to storage or
 * share it, and logs analytics events along the way. showQr renders the bitmap asynchronously into
 * qr_view. saveQR asks for storage permissions, writes that image, keeps the resulting file Uri,
 * then either shares it or shows a toast. The share button reuses the kept Uri when there is one;
 * otherwise it saves with sharing and fires the close listener. Every event goes through logEvent,
 * which derives both the ref and the sharing type from the ref stored by openWithRef.
 */
package com.vk.qrcode

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import com.vk.bridges.SharingBridge
import com.vk.core.extensions.TextViewExt
import androidx.lifecycle.LifecycleOwner
import com.vk.extensions.bind
import com.vk.core.ui.themes.MilkshakeHelper
import com.vk.core.util.ToastUtils
import com.vk.core.util.toActivity
import com.vk.permission.PermissionHelper

import com.vk.log.L

import base.core.util.files.FileUtils

import java.io.File

class QRSharingView : ScrollView {
    /**
     * Null until openWithRef runs; while null, events other than save and share log a null ref,
     * and the sharing type falls back to "my_qr".
     */
    private var ref: String? = null
    /**
     * Set only after a save produces a file; from then on, share clicks send this file directly
     * instead of saving again.
     */
    private var fileUri: Uri? = null
    private var closeListener: (() -> Unit)? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)

    init {
        LayoutInflater.from(context).inflate(R.layout.qr_layout_modal_bottom_sheet, this)

        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<View>(R.id.save_qr_code).setOnClickListener(SaveClickListener(this))
        findViewById<View>(R.id.share_qr_code).setOnClickListener(ShareClickListener(this))
        findViewById<View>(R.id.information).setOnClickListener(InfoClickListener(this))
        val content = findViewById<View>(R.id.content)
        // Posting defers requestLayout on the content view until a later pass of the UI thread,
        // after this initializer has finished.
        content.post(RelayoutRunnable(content))

        // When MilkshakeHelper reports enabled, both action labels drop all-caps, use 15sp text
        // and get icons tinted with icon_secondary.
        if (MilkshakeHelper.isEnabled()) {
            findViewById<TextView>(R.id.share_text).apply {
                isAllCaps = false
                textSize = 15f
                TextViewExt.setDrawableWithTint(
                    this,
                    R.drawable.ic_more_horizontal_shadow,
                    R.attr.icon_secondary
                )
            }

            findViewById<TextView>(R.id.save_text).apply {
                isAllCaps = false
                textSize = 15f
                TextViewExt.setDrawableWithTint(
                    this,
                    R.drawable.qr_save,
                    R.attr.icon_secondary
                )
            }
        }
    }

    private class SaveClickListener(private val view: QRSharingView) : View.OnClickListener {
        override fun onClick(v: View?) {
            view.saveQR()
        }
    }

    private class ShareClickListener(private val view: QRSharingView) : View.OnClickListener {
        override fun onClick(v: View?) {
            val fileUri = view.fileUri
            if (fileUri != null) view.shareFile(fileUri)
            else {
                view.saveQR(true)
                // Runs as soon as saveQR returns; the permission result, file write and share all
                // happen later in saveQR's callbacks.
                view.closeListener?.invoke()
            }
        }
    }

    private class InfoClickListener(private val view: QRSharingView) : View.OnClickListener {
        override fun onClick(v: View?) {
            QRViewUtils.show(view.context)
            view.logEvent("information")
        }
    }

    fun openWithRef(ref: String) {
        this.ref = ref
        logEvent("open")
    }

    fun showQr(link: String, title: String, isRound: Boolean) {
        // The subscription is bound to the activity only when that activity is a LifecycleOwner;
        // otherwise it stays unbound.
        val subscription = QRUtils.Builder(context)
            .apply {
                setText(link)
                setTitle(title)
                setRound(isRound)
            }
            .rxBitmap()
            .subscribe {
                findViewById<ImageView>(R.id.qr_view).setImageBitmap(it)
            }
        (context?.toActivity() as? LifecycleOwner)?.let { subscription.bind(it) }
    }

    private fun saveQR(needShare: Boolean = false) {
        PermissionHelper.requestPermissions(
            context,
            PermissionHelper.storagePermissions(),
            R.string.qr_do_not_allow, R.string.qr_do_not_allow, {
                val imageView = findViewById<ImageView>(R.id.qr_view)
                val subscription = QRUtils
                    .saveQR(imageView)
                    .subscribe { file: File? ->
                        file?.let {
                            // A null file from saveQR leaves fileUri unchanged and shows nothing.
                            fileUri = FileUtils.toUri(it)

                            if (needShare) shareFile(fileUri!!)
                            else ToastUtils.show(R.string.qr_share_saved_qr)
                        }
                    }
                (context?.toActivity() as? LifecycleOwner)?.let { subscription.bind(it) }

                // Logged once permissions are granted, right after the save subscription starts,
                // without waiting for the file to be written.
                logEvent(if (needShare) "share" else "save")
            }, { permissions ->
                L.log(TAG, "User denied access to permissions: $permissions")
            }
        )
    }

    private fun logEvent(event: String) {
        val ref = resolveRef(event)
        val type = getSharingTypeFromRef()
        QRUtils.logEvent(ref, type, event)
    }

    /**
     * Save and share always report "my_qr" as their ref, whatever was opened. For example, with
     * ref "post", a share logs ref "my_qr" with type "post", while "open" logs ref "post" with
     * type "post".
     */
    private fun resolveRef(event: String): String? = when (event) {
        "save", "share" -> "my_qr"
        else -> ref
    }

    /**
     * Only the six listed refs pass through as the sharing type; any other value, including null,
     * becomes "my_qr".
     */
    private fun getSharingTypeFromRef(): String = when (ref) {
        "vk_app", "article", "chat", "post", "group", "channel" -> ref!!
        else -> "my_qr"
    }

    private fun shareFile(uri: Uri) {
        SharingBridge.instance().shareFile(context, "$uri")
    }

    override fun onDetachedFromWindow() {
        // Logged on every detach, so a sheet that is attached several times logs several closes.
        logEvent("close")
        super.onDetachedFromWindow()
    }

    private class RelayoutRunnable(private val view: View) : Runnable {
        override fun run() {
            view.requestLayout()
        }
    }

    companion object {
        private val TAG: String = QRSharingView::class.java.simpleName
    }

    /**
     * Replaces any earlier listener; it is invoked only from the share button when no file has
     * been saved yet.
     */
    fun setCloseListener(closeListener: () -> Unit) {
        this.closeListener = closeListener
    }
}
