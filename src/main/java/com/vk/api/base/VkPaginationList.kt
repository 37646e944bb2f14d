package com.vk.api.base

/** A page of items of an API list. */
class VkPaginationList<T>(val items: List<T>)
