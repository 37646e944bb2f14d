package com.vk.lists

/** What an empty list shows. */
class EmptyViewConfiguration
