package com.vk.newsfeed.posting.item.presenter

/** What a list's posting rows ask of the screen: its empty row's retry. */
interface PostingItemPresenter {
    fun onEmptyStateClick()
}
