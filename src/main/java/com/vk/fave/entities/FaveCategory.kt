package com.vk.fave.entities

/** A tab of the bookmarks. */
enum class FaveCategory { POST, ARTICLE, LINK, COMMUNITY }
