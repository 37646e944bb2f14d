package com.vk.qrcode

import android.app.Activity

/** An article sheet's activity and link, which its actions (QRViewUtilsForArticle1Lambda1-3) use. */
internal class QRViewUtilsForArticle1(val activity: Activity, val parser: LinkQrAction)
