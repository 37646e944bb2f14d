package com.vk.reef.dto

/** A player error, sent in the next snapshot. */
data class ErrorState(val errorCode: Int, val errorMessage: String) : ReefState(null)
