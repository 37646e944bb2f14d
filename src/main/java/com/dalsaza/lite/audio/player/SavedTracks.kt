package com.dalsaza.lite.audio.player

/** A queue kept between runs of the player; the player keeps none, so PlayerConnection answers null. */
class SavedTracks
