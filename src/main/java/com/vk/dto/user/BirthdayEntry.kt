package com.vk.dto.user

/** A friend's birthday, as the birthdays widget shows it. */
data class BirthdayEntry(val uid: Int, val fullName: String, val photo: String?, val birthdayText: String?, val canSendGift: Boolean)
