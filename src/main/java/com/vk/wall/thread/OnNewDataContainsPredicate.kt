/*
 * Tests whether a comment is already among the captured comment's replies.
 */
package com.vk.wall.thread

import com.dalsaza.lite.NewsComment

internal class OnNewDataContainsPredicate(private val comment: NewsComment): (NewsComment) -> Boolean {
    override fun invoke(it: NewsComment) = comment.replies.contains(it)
}
