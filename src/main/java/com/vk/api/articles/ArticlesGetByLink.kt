/*
 * Resolves one link to an article. The extended flag lets extendedOwner build the owner from the
 * same answer.
 */
package com.vk.api.articles

import com.vk.api.base.ApiRequest
import com.vk.api.wall.extendedOwner
import com.vk.dto.articles.Article
import org.json.JSONObject

/** The article at a link, with its owner. */
class ArticlesGetByLink(link: String) : ApiRequest<Article>("articles.getByLink") {
    init {
        addParam("links", link)
        addParam("extended", true)
    }

    override fun parse(json: JSONObject): Article {
        val response = json.getJSONObject("response")
        // Only the first item is used; an empty items array makes getJSONObject throw.
        return Article(response.getJSONArray("items").getJSONObject(0), extendedOwner(response))
    }
}
