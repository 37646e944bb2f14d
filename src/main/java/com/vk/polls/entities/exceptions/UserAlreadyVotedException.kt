package com.vk.polls.entities.exceptions

/** A vote the server refused: the user had voted already. */
class UserAlreadyVotedException(message: String) : Exception(message)
