package com.vk.dto.money

/** A bank card of the user's for money transfers: its id and how it is shown (its masked number). */
class MoneyCard(val id: String, val title: String)
