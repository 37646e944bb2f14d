/*
 * Opens an article as a VkUiFragment page: open starts a Navigator for this class with the
 * article's url under KEY_URL.
 */
package com.vk.articles

import android.content.Context
import com.vk.dto.articles.Article
import com.vk.navigation.Navigator
import com.vk.webapp.VkUiFragment

/** An article, in its shortest form: its page. */
class ArticleFragment : VkUiFragment() {
    companion object {
        fun open(context: Context, article: Article) = Navigator(ArticleFragment::class.java).apply {
            args.putString(KEY_URL, article.url)
        }.open(context)
    }
}
