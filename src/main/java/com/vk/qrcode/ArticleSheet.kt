package com.vk.qrcode

import android.app.Activity

/** An article sheet's activity and link, which its actions (ArticleOpenAuthorAction, ArticleOpenAction, ArticleFaveAction) use. */
internal class ArticleSheet(val activity: Activity, val parser: LinkQrAction)
