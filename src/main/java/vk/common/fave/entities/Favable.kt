package vk.common.fave.entities

/** Something the user can add to bookmarks. */
interface Favable {
    fun setFavorite(b: Boolean)

    fun isFavorite(): Boolean
}
