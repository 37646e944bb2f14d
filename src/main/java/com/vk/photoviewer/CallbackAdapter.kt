package com.vk.photoviewer

/** A viewer delegate that hands each call on to another; a subclass adds what its items of type T need. */
abstract class CallbackAdapter<T>(delegate: PhotoViewer.ViewerDelegate) : PhotoViewer.ViewerDelegate by delegate
