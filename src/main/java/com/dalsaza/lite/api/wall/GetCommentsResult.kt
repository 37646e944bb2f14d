package com.dalsaza.lite.api.wall

import com.dalsaza.lite.NewsComment

/** A page of comments: those given, from offset, of count in all. */
class GetCommentsResult(val comments: MutableList<NewsComment>, val count: Int, val offset: Int)
