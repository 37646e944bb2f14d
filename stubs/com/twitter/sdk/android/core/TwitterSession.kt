package com.twitter.sdk.android.core

/** Stand-in for twitter-core's session (the library is not served; Twitter sign-in is not rebuilt): the signed-in Twitter user. */
class TwitterSession(val userId: Long, val userName: String)
