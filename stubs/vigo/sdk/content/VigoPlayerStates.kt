package vigo.sdk.content

/** Stand-in (Vigo SDK, see VigoSession): the player's states. */
enum class VigoPlayerStates { STATE_IDLE, STATE_BUFFERING, STATE_READY, STATE_ENDED }
