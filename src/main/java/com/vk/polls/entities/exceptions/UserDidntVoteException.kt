package com.vk.polls.entities.exceptions

/** A vote to take back that the server refused: the user had not voted. */
class UserDidntVoteException(message: String) : Exception(message)
