/*
 * Carries the status bar color, icon style and nav bar color as one value.
 */
package com.vk.webapp.q.a

/**
 * A null statusColor makes the controller reset the status color to 0, and a null navColor leaves
 * the nav bar unchanged.
 */
data class StatusNavBarConfig constructor(val statusColor: Int?, val style: String?, val navColor: Int?)
