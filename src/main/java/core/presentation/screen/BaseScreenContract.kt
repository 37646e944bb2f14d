package core.presentation.screen

/** The presenter of a screen. */
interface BaseScreenContract
