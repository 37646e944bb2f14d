package com.vk.common.links

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.vk.im.ui.bridges.ImBridgeProvider

/** The dialer with the tel: URI's number. */
fun callPhone(context: Context, uri: String) = context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(uri)))

/** An e-mail app with a new letter. */
fun sendEmail(context: Context, address: String, subject: String?, body: String?) =
    context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address")).putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, body))

/** A messaging app with a new SMS. */
fun sendSms(context: Context, phone: String, text: String?) =
    context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$phone")).putExtra("sms_body", text))

/** The chat with peer (a community's is negative); trackData: where it was opened from. */
fun openChat(context: Context, peer: Int, clearTop: Boolean, trackData: String? = null) =
    ImBridgeProvider.get().launcher().openChat(context, peer, trackData.orEmpty(), "qr", "qr")

/** A narrative's page of the site, in the app's web page (where no story viewer can open it). */
fun openNarrative(context: Context, narrative: com.vk.dto.narratives.Narrative, sourceType: com.vk.stories.StoriesController.SourceType) =
    com.dalsaza.lite.general.fragments.WebViewFragment.Builder("https://${com.vk.webapp.VkUiFragment.getVkUiHost()}/narrative${narrative.getOwnerId()}_${narrative.id}").open(context)
