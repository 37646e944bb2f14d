package com.vk.im.ui.core

/** Stand-in for the messenger module (not in this program): a screen about one chat. */
interface PeerRelatedFragment
