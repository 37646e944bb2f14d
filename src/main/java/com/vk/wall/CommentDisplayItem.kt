/*
 * One list row: a comment, its row type, an optional parent and a free tag.
 */
package com.vk.wall

import com.dalsaza.lite.Comment

class CommentDisplayItem(val comment: Comment, parentComment: Comment? = null, val type: Int) {
    var parentComment: Comment? = parentComment

    var tag: Any? = null
}
