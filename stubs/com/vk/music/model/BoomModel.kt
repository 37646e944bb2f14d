package com.vk.music.model

/**
 * Stands in for the link to the Boom music app, a program of its own that isn't here: the music
 * sheets take it as their callers pass it and offer nothing of it.
 */
class BoomModel
