/*
 * Data class whose equality and copy cover the comment, ownerId and itemId together.
 */
package com.vk.wall

import com.dalsaza.lite.Comment

data class CommentChangedEvent(val comment: Comment, val ownerId: Int, val itemId: Int)
