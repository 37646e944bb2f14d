/*
 * Shows a push's content as an alert dialog, or, for a device check, opens the push's link at once
 * and closes. The activity has no layout of its own, and every path ends in finish, either
 * directly or when the dialog is dismissed.
 */
package com.vk.pushes

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.vk.common.links.LinkProcessor

/**
 * Opened by a push's notification: a message (title, text, and a button that opens its link), or
 * a device check, whose link opens at once.
 */
class PushOpenActivity : Activity() {
    /**
     * Packs the push's key, source, type, stat and tracking flag as string extras; source_type is
     * the one that onCreate checks.
     */
    object IntentBuilder {
        fun build(context: Context, notificationKey: String, sourceType: String, type: String?, stat: String?, trackInteraction: String?): Intent =
            Intent(context, PushOpenActivity::class.java)
                .putExtra("notification_key", notificationKey)
                .putExtra("source_type", sourceType)
                .putExtra("type", type)
                .putExtra("stat", stat)
                .putExtra("need_track_interaction", trackInteraction)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing url extra becomes an empty string, which the dialog's button treats as nothing
        // to open.
        val url = intent.getStringExtra("url").orEmpty()
        if (intent.getStringExtra("source_type") == "validate_device") {
            LinkProcessor.open(this, url)
            finish()
            return
        }
        // However the dialog closes, by its button or by back, the dismiss listener finishes the
        // activity.
        AlertDialog.Builder(this)
            .setTitle(intent.getStringExtra("title"))
            .setMessage(intent.getStringExtra("text"))
            .setPositiveButton(intent.getStringExtra("button")) { _, _ -> if (url.isNotEmpty()) LinkProcessor.open(this, url) }
            .setOnDismissListener { finish() }
            .show()
    }
}
