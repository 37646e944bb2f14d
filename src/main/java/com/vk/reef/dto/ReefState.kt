package com.vk.reef.dto

/** One part of a snapshot, put there by a tracker; [name] is given by none of them yet. */
abstract class ReefState(val name: String?)
