package com.vk.im.engine.models

/** Where the messenger engine stand-in answers from: its cache of the last answers, the API, or the API with the cache as fallback. */
enum class Source { CACHE, NETWORK, ACTUAL }
