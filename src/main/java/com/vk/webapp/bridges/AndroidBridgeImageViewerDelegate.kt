package com.vk.webapp.bridges

import com.vk.bridges.ImageViewer

// Uses the default implementations of every ImageViewer.Callback member.
class AndroidBridgeImageViewerDelegate internal constructor() : ImageViewer.Callback
